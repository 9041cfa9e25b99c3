/*
 * Lists the user's prize wins in a paged RecyclerView and offers a button that copies a fixed text
 * to the clipboard. initViews finds the views, and initData builds the layout manager, adapter and
 * divider and requests the first page. initListeners then attaches the load-more listener, so the
 * adapter created in initData must exist before initListeners runs. Each scroll to the end calls
 * loadWinPrizes again, which asks the server for the page in pageIndex and appends the result.
 */
package com.lj.tjs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.DividerItemDecoration;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.adapter.CjAdapter;
import com.lj.tjs.bean.CjBean;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class CjRecodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private CjAdapter adapter;
    private Button serviceButton;
    private ClipboardManager clipboardManager;
    private ArrayList<CjBean> prizeList=new ArrayList<>();
    /**
     * The page number starts at 1, is sent as PageIndex, and goes up by one after every successful
     * response, so requests go page 1, page 2 and so on.
     */
    private int pageIndex=1;

    private void loadWinPrizes() {

        JsonObject uparams = AppUtils.buildCommonParams();
        uparams.addProperty("Method", "GetUserWinPrize");
        uparams.addProperty("PageIndex",pageIndex);
        ResultCallback<ArrayList<CjBean>> callback = new ResultCallback<ArrayList<CjBean>>() {
            @Override
            public void onSuccess(final ArrayList<CjBean> data) {
                // Pages are appended, never replaced, so entries build up as the user scrolls. The
                // empty view is set once data has arrived.
                adapter.addData(data);
                adapter.setEmptyView(R.layout.nodata);
                pageIndex=pageIndex+1;
                // An empty page tells the adapter there is nothing more to load; a non-empty page
                // re-arms load-more for the next scroll. For example, pages 1 and 2 with items
                // followed by an empty page 3 end paging, even though pageIndex has already moved
                // on to 4.
                if (data.size()==0){
                    adapter.loadMoreEnd();
                }else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure only a toast is shown and pageIndex is left as it was, so a later
                // request asks for the same page again.
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchCjBean(uparams.toString(),new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        clipboardManager = (ClipboardManager)
                this.getSystemService(Context.CLIPBOARD_SERVICE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Application.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CjAdapter(R.layout.cjrecodeitem,prizeList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(

                this, LinearLayoutManager.VERTICAL));
        loadWinPrizes();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cjrecode;
    }

    @Override
    protected void initViews() {
        backButton=findViewById(R.id.btnback);
        recyclerView=findViewById(R.id.jsrecycle);
        serviceButton=findViewById(R.id.btnkefu);
        serviceButton.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadWinPrizes();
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
            case R.id.btnkefu:{
                // The copied text is a fixed literal under the clip label "qq"; it comes from
                // neither the server nor preferences.
                ClipData clipData = ClipData.newPlainText("qq", "123456789");
                // 把ClipData内容放到系统剪贴板里。
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功");
                break;
            }
        }
    }
}
