/*
 * A fixed grid of six HfItemView cells whose click handling follows each cell's state code.
 * setkccont binds the data list to the cells and marks those with zero stock as state 5.
 * setHighlight resets every cell around one highlighted index. Clicks go through onItemSelected
 * and selectItem, which move state 4 to the clicked cell and restore the previous one, while cells
 * in state 1 or 5 ignore clicks. Call order matters: setHighlight rewrites every cell's state and
 * so replaces any state 5 set earlier.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lj.tjs.R;
import com.lj.tjs.bean.HfBean;

import java.util.ArrayList;

public class HfGridView extends ConstraintLayout implements View.OnClickListener {
    private HfItemView hfItem1;
    private HfItemView hfItem2;
    private HfItemView hfItem3;
    private HfItemView hfItem4;
    private HfItemView hfItem5;
    private HfItemView hfItem6;
    /**
     * Holds the six cells in the order hf1 to hf6, so list index i matches the index onClick
     * passes for that view.
     */
    private ArrayList<HfItemView> itemViews = new ArrayList<>();
    private ArrayList<HfBean.PESDataBean> dataList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Index of the cell now in state 4 and the state it had before selection; both start at -1,
     * meaning nothing is selected yet.
     */
    private int selectedIndex = -1;
    private int selectedState = -1;
    /**
     * Index that setHighlight last gave state 2.
     */
    private int highlightIndex = -1;
    private boolean locked = false;

    public interface OnItemClickListener {
        void onItemClick(int index, HfBean.PESDataBean data);
    }

    public HfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HfGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.grid_hf, this);
        hfItem1 = (HfItemView) findViewById(R.id.hf1);
        hfItem2 = (HfItemView) findViewById(R.id.hf2);
        hfItem3 = (HfItemView) findViewById(R.id.hf3);
        hfItem4 = (HfItemView) findViewById(R.id.hf4);
        hfItem5 = (HfItemView) findViewById(R.id.hf5);
        hfItem6 = (HfItemView) findViewById(R.id.hf6);
        itemViews.add(hfItem1);
        itemViews.add(hfItem2);
        itemViews.add(hfItem3);
        itemViews.add(hfItem4);
        itemViews.add(hfItem5);
        itemViews.add(hfItem6);
        hfItem1.setOnClickListener(this);
        hfItem2.setOnClickListener(this);
        hfItem3.setOnClickListener(this);
        hfItem4.setOnClickListener(this);
        hfItem5.setOnClickListener(this);
        hfItem6.setOnClickListener(this);
    }

    /**
     * Clicks on cells in state 1 or 5 are dropped with no callback. For other cells the listener
     * gets dataList at the same index, so setkccont must already have supplied an item for that
     * index.
     */
    private void onItemSelected(int index) {
        if (itemViews.get(index).getstate() == 1 || itemViews.get(index).getstate() == 5) {
            return;
        }
        selectItem(index);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(index, dataList.get(index));
        }
    }

    private void selectItem(int position) {
        // Skipped on the first selection, when both fields are still -1. Otherwise the previous
        // cell gets back its saved state, except that a saved 2 returns as 3.
        if (selectedIndex > 0 || selectedState > 0) {
            if (selectedState == 2) {
                selectedState = 3;
            }
            itemViews.get(selectedIndex).setstate(selectedState);
        }
        selectedIndex = position;
        selectedState = itemViews.get(position).getstate();
        itemViews.get(position).setstate(4);
        // Demotes the highlighted cell to 3 once another cell is chosen; a highlight at index 0 is
        // left alone, since the test needs an index above 0.
        if (highlightIndex > 0 && !locked && highlightIndex != position) {
            itemViews.get(highlightIndex).setstate(3);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Example: count 5 makes cells 0 to 2 state 1, cell 3 state 2 and cells 4 and 5 state 3.
     * Clicking cell 4 then makes it 4 and cell 3 becomes 3. Clicking cell 3 after that returns
     * cell 4 to its saved 3 and makes cell 3 state 4.
     */
    public void setHighlight(int count) {
        int i;
        // Below 3, only the cell at index count is highlighted and all others become 1; a negative
        // count leaves every cell at 1 and highlightIndex unchanged.
        if (count < 3) {
            for (i = 0; i < itemViews.size(); i++) {
                if (i == count) {
                    itemViews.get(i).setstate(2);
                    highlightIndex = i;
                } else {
                    itemViews.get(i).setstate(1);
                }
            }
            return;
        }
        for (i = 0; i < itemViews.size(); i++) {
            if (i < 3) {
                itemViews.get(i).setstate(1);
            } else if (i == 3) {
                itemViews.get(i).setstate(2);
                highlightIndex = i;
            } else {
                itemViews.get(i).setstate(3);
            }
        }
    }

    @Override
    public void onClick(View viewsrc) {
        switch (viewsrc.getId()) {
            case R.id.hf1:
                onItemSelected(0);
                return;
            case R.id.hf2:
                onItemSelected(1);
                return;
            case R.id.hf3:
                onItemSelected(2);
                return;
            case R.id.hf4:
                onItemSelected(3);
                return;
            case R.id.hf5:
                onItemSelected(4);
                return;
            case R.id.hf6:
                onItemSelected(5);
                return;
            default:
                return;
        }
    }

    /**
     * Keeps the list itself, not a copy, for later click callbacks. The list may hold at most six
     * items, since each index also addresses a cell. Cells beyond its size keep their old data and
     * state.
     */
    public void setkccont(ArrayList<HfBean.PESDataBean> pesDataList) {
        dataList = pesDataList;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getStockCount() == 0) {
                itemViews.get(i).setstate(5);
            }
            itemViews.get(i).setData(dataList.get(i));
        }
    }
}
