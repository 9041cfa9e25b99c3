/*
 * Binds each CjBean to a list row, showing its prize name and its creation time with every T
 * replaced by a space before DateUtils.shortenDateTime formats it, so CreateTime must not be null.
 */
package com.lj.tjs.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.CjBean;
import com.lj.tjs.util.DateUtils;

import java.util.List;

public class CjAdapter extends BaseQuickAdapter<CjBean, BaseViewHolder> {
    public CjAdapter(int layoutResId, List<CjBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CjBean item) {
        helper.setText(R.id.content, item.getPrizeName())
                .setText(R.id.tvtime,DateUtils.shortenDateTime(item.getCreateTime().replace("T", " ")));
    }
}
