/*
 * Shows flow records whose amount text depends on a mode fixed at construction: mode 1 formats
 * JDValue with a sign, and mode 2 appends g to JSValue.
 */
package com.lj.tjs.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.RecodeBean;
import com.lj.tjs.util.DateUtils;
import com.lj.tjs.util.FormatUtils;

import java.util.List;

public class RecodeAdapter extends BaseQuickAdapter<RecodeBean, BaseViewHolder> {
    /**
     * Any mode other than 1 or 2 leaves the amount view empty.
     */
    private int mode;

    public RecodeAdapter(int layoutResId, List<RecodeBean> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecodeBean item) {
        String flag="";
        if(mode==1){
            // JDType 2 gives a minus sign and every other JDType a plus, followed by JDValue to
            // four decimals.
            flag= item.getJDType()==2?"-":"+";
            flag+= FormatUtils.formatFourDecimals(item.getJDValue());
        }
        if(mode==2){
            flag="+"+item.getJSValue()+"g";
        }
        helper.setText(R.id.type, item.getFloName() +"")
                .setText(R.id.tvtime, DateUtils.shortenDateTime(item.getCreateTime().replace("T", " ")))
                .setText(R.id.count,flag);
    }
}
