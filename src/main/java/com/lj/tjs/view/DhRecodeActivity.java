/*
 * Shows the user's exchange order history in a paged RecyclerView. initViews finds the views, and
 * initData sets up the layout manager, adapter and divider and loads page 1. initListeners then
 * attaches the back and load-more handling, which needs the adapter from initData. Each load-more
 * call fetches the page held in pageIndex and appends it.
 */
package com.lj.tjs.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.DividerItemDecoration;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.adapter.DhRecodeAdapter;
import com.lj.tjs.bean.DhRecode;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class DhRecodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private DhRecodeAdapter adapter;
    private ArrayList<DhRecode> recodeList=new ArrayList<>();
    /**
     * The page number starts at 1, is sent as PageIndex and goes up by one after each successful
     * response, so requests go 1, 2, 3 and so on.
     */
    private int pageIndex=1;

    private void loadRecodes() {

        JsonObject uparams = AppUtils.buildCommonParams();
        uparams.addProperty("Method", "GetExcOrder");
        uparams.addProperty("PageIndex",pageIndex);
        ResultCallback<ArrayList<DhRecode>> callback = new ResultCallback<ArrayList<DhRecode>>() {
            @Override
            public void onSuccess(final ArrayList<DhRecode> data) {
                // Results are appended rather than replacing the list. The empty view is set after
                // the data arrives.
                adapter.addData(data);
                adapter.setEmptyView(R.layout.nodata);
                pageIndex=pageIndex+1;
                // An empty page ends load-more; for example, if page 3 comes back empty, paging
                // stops even though pageIndex has already moved on to 4. A non-empty page re-arms
                // it for the next scroll.
                if (data.size()==0){
                    adapter.loadMoreEnd();
                }else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request only shows a toast and keeps pageIndex, so the next attempt
                // asks for the same page.
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchDhRecode(uparams.toString(),new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(Application.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DhRecodeAdapter(R.layout.hdwrecodeitem,recodeList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(

                this, LinearLayoutManager.VERTICAL));
        loadRecodes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dhrecode;
    }

    @Override
    protected void initViews() {
        backButton=findViewById(R.id.btnback);
        recyclerView=findViewById(R.id.jsrecycle);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecodes();
            }
            },recyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnback:{
                closeSelf();
                break;
            }
        }
    }
}
