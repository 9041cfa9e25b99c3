/*
 * Lists records using a fixed type label, the shortened creation time, JDValue prefixed with a
 * minus sign, and a state label.
 */
package com.lj.tjs.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.ZcRecodeBean;
import com.lj.tjs.util.DateUtils;

import java.util.List;

public class ZcRecodeAdapter extends BaseQuickAdapter<ZcRecodeBean, BaseViewHolder> {

    public ZcRecodeAdapter(int layoutResId, List<ZcRecodeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZcRecodeBean item) {
       // Empty by default, so a State outside 0 to 3 reaches default and shows a blank state.
       String state="";
        switch (item.getState()){
            //0-处理中、1-完成、2-不通过、3-撤回
            case 0:
                state="处理中";
            break;
            case 1:
                state="完成";
                break;
            case 2:
                state="不通过";
                break;
            case 3:
                state="撤回";
                break;
                default:
        }
        // The type text is the same for every row; only the time, amount and state come from the
        // record.
        helper.setText(R.id.type, "HDW转出").setText(R.id.tvtime,DateUtils.shortenDateTime(item.getCreateTime().replace("T", " ")))
                .setText(R.id.count,"-"+item.getJDValue()).setText(R.id.state,state);
    }
}
