/*
 * Shows a paged list of records fetched from the server. loadRecodes sends a GetJSFlowing request
 * with the current pageIndex and appends each returned page to the adapter. It then advances the
 * page and tells the adapter whether more can be loaded. The first page is requested from
 * initData, and later pages whenever the adapter's load-more listener fires while the list
 * scrolls. The invite text opens InviteRecodeActivity and the back button closes the screen.
 */
package com.lj.tjs.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.DividerItemDecoration;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.adapter.RecodeAdapter;
import com.lj.tjs.bean.RecodeBean;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class JSRecodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private TextView inviteRecodeView;
    private RecodeAdapter adapter;
    /**
     * Backing list handed to the adapter; pages reach it through adapter.addData rather than being
     * added here directly.
     */
    private ArrayList<RecodeBean> recodeList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it moves forward only inside onSuccess.
     */
    private int pageIndex = 1;

    private void loadRecodes() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetJSFlowing");
        params.addProperty("PageIndex", pageIndex);

        ResultCallback<ArrayList<RecodeBean>> callback = new ResultCallback<ArrayList<RecodeBean>>() {
            @Override
            public void onFailure(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(ArrayList<RecodeBean> list) {
                adapter.addData(list);
                // A failed request leaves pageIndex unchanged, so the next load-more asks for the
                // same page again; for example, page 3 failing is requested as page 3 on the
                // retry.
                pageIndex++;
                // An empty page takes the loadMoreEnd() branch and any other page the loadMoreComplete() branch. In both
                // cases pageIndex has already moved on.
                if (list.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        };
        ApiClient.getInstance().fetchJsRecode(params.toString(), new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(Application.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, and initListeners registers the load-more listener on it,
        // so initData has to run before initListeners.
        adapter = new RecodeAdapter(R.layout.recodeitem, recodeList, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        loadRecodes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jsrecode;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        recyclerView = (RecyclerView) findViewById(R.id.jsrecycle);
        inviteRecodeView = (TextView) findViewById(R.id.inviterecode);
        inviteRecodeView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecodes();
            }
        }, recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.inviterecode: {
                jumpTo(this, InviteRecodeActivity.class, null);
                break;
            }
            default:
                break;
        }
    }
}
