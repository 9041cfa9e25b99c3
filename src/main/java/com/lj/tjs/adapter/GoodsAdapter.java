/*
 * Renders each product row: the name, the price followed by HDW, a stock line from a string
 * resource, an image loaded by Glide, and a button labelled according to State.
 */
package com.lj.tjs.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lj.tjs.R;
import com.lj.tjs.bean.Goods;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<Goods.ProDataBean, BaseViewHolder> {

    public GoodsAdapter(int layoutResId, List<Goods.ProDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods.ProDataBean item) {
        // The goodscount format receives StockCount first and ExcCount second. Registering btnhf
        // lets the adapter's item-child click listener receive taps on that button.
        helper.setText(R.id.tvname, item.getProName()).setText(R.id.tvvalue, item.getJDPrice() + "HDW")
                .setText(R.id.tvcount, String.format(mContext.getString(R.string.goodscount), item.getStockCount(), item.getExcCount()))
                .addOnClickListener(R.id.btnhf);

        ImageView ivItem = helper.getView(R.id.ivitem);
        // The nopic drawable shows in the image view while MainImg is still loading.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.nopic);
        Glide.with(mContext)
                .load(item.getMainImg())
                .apply(options)
                .into(ivItem);

        // Only State 0 gets the first label; every other State value gets the second.
        helper.setText(R.id.btnhf, item.getState() == 0 ? "即将开放" : "马上兑");
    }
}
