/*
 * Shows a paged list of records fetched with GetJDOut. initData attaches a vertical RecyclerView
 * to a ZcRecodeAdapter and loads the first page. After that, the adapter's load-more callback
 * calls loadRecords again, and each successful reply appends rows, advances pageIndex and tells
 * the adapter whether to keep paging. Tapping a row opens ZcSuccessActivity with that row's bean.
 */
package com.lj.tjs.view;

import android.os.Bundle;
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
import com.lj.tjs.adapter.ZcRecodeAdapter;
import com.lj.tjs.bean.ZcRecodeBean;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class ZcRecodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private RecyclerView recordRecycler; // 记录列表
	private ZcRecodeAdapter adapter;
	private ArrayList<ZcRecodeBean> records = new ArrayList<>();
	/**
	 * The 1-based page sent as PageIndex. It only grows, by one per successful reply, including
	 * empty ones.
	 */
	private int pageIndex = 1;
	
	private void loadRecords() {
		JsonObject paramsObject = AppUtils.buildCommonParams();
		paramsObject.addProperty("Method", "GetJDOut");
		paramsObject.addProperty("PageIndex", pageIndex);
		String params =paramsObject.toString();

		ResultCallback<ArrayList<ZcRecodeBean>> resultCallback =
			new ResultCallback<ArrayList<ZcRecodeBean>>() {
				// A failure leaves pageIndex unchanged, so the next load asks for the same page
				// again.
				@Override public void onFailure(String errMsg) {
					showToast(errMsg);
				}

				@Override public void onSuccess(ArrayList<ZcRecodeBean> result) {
					// Appends to the adapter's data instead of replacing it, so earlier pages stay
					// on screen.
					adapter.addData(result);
					// The empty layout is set only once a reply has arrived.
					adapter.setEmptyView(R.layout.nodata);
					pageIndex++;
					// 没有更多数据时结束加载更多
					if (result.size() == 0) {
						adapter.loadMoreEnd();
					} else {
						adapter.loadMoreComplete();
					}
				}
			};
		ApiClient.getInstance().fetchZcRecode(params, new CallbackSubscriber<>(resultCallback));
	}

	@Override protected void initData() {
		LinearLayoutManager layout = new LinearLayoutManager(
			Application.getAppContext());
		layout.setOrientation(LinearLayoutManager.VERTICAL);
		recordRecycler.setLayoutManager(layout);
		adapter = new ZcRecodeAdapter(R.layout.hdwrecodeitem, records);
		recordRecycler.setAdapter(adapter);
		recordRecycler.addItemDecoration(
			new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		loadRecords();
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_zcrecode;
	}

	@Override protected void initViews() {
		btnBack = findViewById(R.id.btnback);
		recordRecycler = findViewById(R.id.jsrecycle);
	}


	@Override protected void initListeners() {
		btnBack.setOnClickListener(this);
		
		// adapter is created in initData, so initData must have run before this line.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override public void onLoadMoreRequested() {
				loadRecords();
			}
		}, recordRecycler);
		
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override public void onItemClick(BaseQuickAdapter adapter, View view,
				int position) {
				// getData() holds the rows of every loaded page, so position indexes across all of
				// them.
				ZcRecodeBean bean = (ZcRecodeBean)adapter.getData().get(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("recodebean", bean);
				jumpTo(ZcRecodeActivity.this, ZcSuccessActivity.class, mBundle);
			}
		});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnback:
				closeSelf();
				break;
		}
	}

}
