/*
 * Binds ranking rows: the rank number, the nickname, a balance formatted to four decimals, and a
 * medal image for the top three.
 */
package com.lj.tjs.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.PhBean;
import com.lj.tjs.util.FormatUtils;

import java.util.List;

public class PhAdapter extends BaseQuickAdapter<PhBean, BaseViewHolder> {
    public PhAdapter(int layoutResId, List<PhBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhBean item) {
        // Concatenating with "" turns the int rank and the nickname into text, and a null nickname
        // shows as null.
        helper.setText(R.id.index, item.getRankNo() + "")
                .setText(R.id.nickname, item.getNickName() + "")
                .setText(R.id.count, FormatUtils.formatFourDecimals(item.getJDBalance()));

        // Rows are recycled, so every branch sets the medal view's visibility. Without the GONE in
        // default, a row reused from rank 1 would keep its medal.
        switch (item.getRankNo()) {
            case 1:
                helper.setImageDrawable(R.id.iv_ph, mContext.getResources().getDrawable(R.drawable.first));
                helper.getView(R.id.iv_ph).setVisibility(View.VISIBLE);
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_ph, mContext.getResources().getDrawable(R.drawable.second));
                helper.getView(R.id.iv_ph).setVisibility(View.VISIBLE);
                break;
            case 3:
                helper.setImageDrawable(R.id.iv_ph, mContext.getResources().getDrawable(R.drawable.third));
                helper.getView(R.id.iv_ph).setVisibility(View.VISIBLE);
                break;
            default:
                helper.getView(R.id.iv_ph).setVisibility(View.GONE);
        }
    }
}
