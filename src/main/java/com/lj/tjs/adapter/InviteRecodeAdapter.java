/*
 * Shows each invite record as a row with the nickname, the shortened creation time and a masked
 * phone number.
 */
package com.lj.tjs.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.InviteRecodeBean;
import com.lj.tjs.util.DateUtils;

import java.util.List;

public class InviteRecodeAdapter extends BaseQuickAdapter<InviteRecodeBean, BaseViewHolder> {

    public InviteRecodeAdapter(int layoutResId, List<InviteRecodeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteRecodeBean item) {
        String mobilePhone = item.getMobilePhone();
        // Keeps the first three and last four characters around four asterisks, so an 11-digit
        // number stays 11 characters long. The phone must have at least four characters, or
        // substring throws.
        String maskedPhone = mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(mobilePhone.length() - 4, mobilePhone.length());
        helper.setText(R.id.name, item.getNickName() +"")
                .setText(R.id.tvtime, DateUtils.shortenDateTime(item.getCreateTime().replace("T", " ")))
                .setText(R.id.phone,maskedPhone);
    }
}
