/*
 * Fills a list row for each DhRecode: product name, shortened creation time, the PayJD amount with
 * a leading minus sign, and a text label chosen from the numeric State.
 */
package com.lj.tjs.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.DhRecode;
import com.lj.tjs.util.DateUtils;

import java.util.List;

public class DhRecodeAdapter extends BaseQuickAdapter<DhRecode, BaseViewHolder> {

    public DhRecodeAdapter(int layoutResId, List<DhRecode> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DhRecode item) {
        // Starts empty so that a State outside 0 to 3 goes to the default branch and leaves the
        // state view blank.
        String state = "";
        switch (item.getState()) {
            case 0:         //0-处理中、1-完成、2-不通过、3-撤回
                state = "处理中";
                break;
            case 1:
                state = "完成";
                break;
            case 2:
                state = "不通过";
                break;
            case 3:
                state = "撤回";
                break;
            default:
        }
        // PayJD is a double, so "-" followed by 5 shows as -5.0; each T in CreateTime becomes a
        // space before shortening.
        helper.setText(R.id.type, item.getProName()).setText(R.id.tvtime, DateUtils.shortenDateTime(item.getCreateTime().replace("T", " ")))
                .setText(R.id.count, "-" + item.getPayJD()).setText(R.id.state, state);
    }
}
