/*
 * One selectable cell with name and price labels whose colors and background follow an integer
 * state code. setstate stores the code and restyles at once through updateStyle, which picks two
 * colors and a background drawable and hands them to applyColors. The starting text comes from XML
 * attributes, and setData replaces it with bound data.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lj.tjs.R;
import com.lj.tjs.bean.HfBean;

public class HfItemView extends ConstraintLayout {
    private Context context;
    private TextView nameView;
    private TextView priceView;
    private TextView labelView;
    private TextView noMoreView;
    /**
     * These hold the last chosen style, so an unknown state code reapplies them unchanged.
     */
    private int primaryTextColor;
    private int secondaryTextColor;
    private int backgroundRes;
    /**
     * Starts at 1, the grey style, and updateStyle runs in initView so a fresh cell shows that
     * style at once.
     */
    private int state = 1;

    public HfItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HfItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * The name uses the primary color, while the label and price share the secondary color.
     */
    private void applyColors(int primaryTextColor, int secondaryTextColor, int backgroundRes) {
        this.nameView.setTextColor(primaryTextColor);
        this.labelView.setTextColor(secondaryTextColor);
        this.priceView.setTextColor(secondaryTextColor);
        setBackgroundResource(backgroundRes);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hfitem, this);
        nameView = (TextView) findViewById(R.id.tvcount);
        priceView = (TextView) findViewById(R.id.tvmoney);
        labelView = (TextView) findViewById(R.id.tv1);
        noMoreView = (TextView) findViewById(R.id.nomore);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HfItemView);
        // The hfName attribute gives the name text and hfPrice gives the price text.
        nameView.setText(a.getText(R.styleable.HfItemView_hfName));
        priceView.setText(a.getText(R.styleable.HfItemView_hfPrice));
        a.recycle();
        updateStyle();
    }

    private void updateStyle() {
        // States 1 and 5 share one grey style; 2 and 3 share text colors and differ only in
        // background; 4 uses the primary color for both texts. Any other value keeps the previous
        // style values.
        switch (state) {
            case 1:
            case 5:
                primaryTextColor = context.getResources().getColor(R.color.editlinecolor);
                secondaryTextColor = context.getResources().getColor(R.color.editlinecolor);
                backgroundRes = R.drawable.bg_hfview;
                break;
            case 2:
                primaryTextColor = context.getResources().getColor(R.color.getcodecolor);
                secondaryTextColor = context.getResources().getColor(R.color.radiouncheck);
                backgroundRes = R.drawable.bg2_hfview;
                break;
            case 3:
                primaryTextColor = context.getResources().getColor(R.color.getcodecolor);
                secondaryTextColor = context.getResources().getColor(R.color.radiouncheck);
                backgroundRes = R.drawable.bg3_hfview;
                break;
            case 4:
                primaryTextColor = context.getResources().getColor(R.color.colorPrimary);
                secondaryTextColor = context.getResources().getColor(R.color.colorPrimary);
                backgroundRes = R.drawable.bg4_hfview;
                break;
            default:
                break;
        }
        applyColors(primaryTextColor, secondaryTextColor, backgroundRes);
    }

    public int getstate() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The price gets HDW appended straight after the value, so a price of 30 shows as 30HDW.
     */
    public void setData(HfBean.PESDataBean data) {
        nameView.setText(data.getPESName());
        priceView.setText(data.getJDPrice() + "HDW");
    }

    /**
     * Any integer is accepted, and the view restyles on every call, even when the state is
     * unchanged.
     */
    public void setstate(int state) {
        this.state = state;
        updateStyle();
    }
}
