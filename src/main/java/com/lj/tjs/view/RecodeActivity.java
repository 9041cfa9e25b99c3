/*
 * Shows a paged list of JD flow records under a header with the balance, total withdrawn and a
 * transfer button. Every onResume clears the list and reloads the total and the first page. The
 * adapter's load-more callback fetches later pages, with pageIndex shared across requests. The
 * transfer button opens only after identity verification and a set trade password; otherwise the
 * user is redirected. initListeners uses adapter, which initData creates.
 */
package com.lj.tjs.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.PrefsUtil;

import java.util.ArrayList;

public class RecodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView totalCountText;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter and is cleared and reloaded in place.
     */
    private ArrayList<RecodeBean> records = new ArrayList<>();
    private RecodeAdapter adapter;
    private Button zcButton;
    private LinearLayout zcLayout;
    private TextView allZcText;
    /**
     * The 1-based page to request next. It resets to 1 in clearList and goes up after every
     * successful load, including an empty one.
     */
    private int pageIndex = 1;

    View headerView;

    /**
     * Runs before each reload in onResume so returning to the screen does not repeat rows.
     */
    private void clearList() {
        records.clear();
        adapter.setNewData(records);
        pageIndex = 1;
    }

    private void loadOutTotal() {
        JsonObject params = new JsonObject();
        params.addProperty("Method", "GetUserInfo");
        params.addProperty("Fields", "JDOutTotal");

        ResultCallback<UserInfo> callback = new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                double outTotal = userInfo.getJDOutTotal();
                // Only a positive total is shown, with a minus sign, so 12.5 shows "-12.5". Zero
                // or a failed request leaves the text unchanged, and failures show nothing.
                if (outTotal > 0) {
                    allZcText.setText("-" + userInfo.getJDOutTotal());
                }
            }
            @Override
            public void onFailure(String msg) {

            }

        };

        ApiClient.getInstance().fetchUserInfo(params.toString(), new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(Application.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecodeAdapter(R.layout.recodeitem, records, 1);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter.addHeaderView(headerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recode;
    }

    @Override
    protected void initViews() {
        // Inflated with no parent. Its child views are looked up on the header, not on the
        // activity.
        headerView = getLayoutInflater().inflate(R.layout.hdwrecodeheader, null);
        backButton = (ImageButton) findViewById(R.id.btnback);
        totalCountText = (TextView) headerView.findViewById(R.id.tv_hdwcount);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_recode);
        emptyText = (TextView) findViewById(R.id.isnull);
        zcButton = (Button) headerView.findViewById(R.id.btn_zc);
        zcLayout = (LinearLayout) headerView.findViewById(R.id.llzc);
        allZcText = (TextView) headerView.findViewById(R.id.tvallzc);
        zcButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        zcLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords();
            }
        }, recyclerView);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the last one are dropped.
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btn_zc:
                // The verification flag must be exactly 1. The trade-password flag is compared
                // with the string "True"; any other value sends the user to set one.
                if ((int) PrefsUtil.get(PrefKeys.checkcompleteKey, 0) != 1) {
                    showToast("请先实名认证");
                    return;
                } else {
                    if (PrefsUtil.get(PrefKeys.setpasswordKey, "").equals("True")) {
                        Intent intent = new Intent(this, ZcActivity.class);
                        startActivity(intent);
                    } else {
                        showToast("请先设置交易密码");
                        jumpTo(this, TranPSActivity.class, null);
                    }
                }
                break;
            case R.id.llzc:
                jumpTo(this, ZcRecodeActivity.class, null);
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        totalCountText.setText(PrefKeys.jdBalanceText);
        clearList();
        loadOutTotal();
        loadRecords();
    }

    /**
     * For example, page 1 with no rows shows the empty text and ends load-more. A page of 10 rows
     * hides the empty text, completes load-more and moves pageIndex to 2. A failure only shows a
     * toast and leaves pageIndex, so the next request asks for the same page.
     */
    public void loadRecords() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetJDFlowing");
        params.addProperty("PageIndex", pageIndex);

        ResultCallback<ArrayList<RecodeBean>> callback = new ResultCallback<ArrayList<RecodeBean>>() {
            @Override
            public void onSuccess(ArrayList<RecodeBean> recodeBeans) {
                adapter.addData(recodeBeans);
                if (recodeBeans.size() == 0) {
                    if (pageIndex == 1) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    adapter.loadMoreEnd();
                } else {
                    emptyText.setVisibility(View.GONE);
                    adapter.loadMoreComplete();
                }
                pageIndex++;
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };

        ApiClient.getInstance().fetchJdRecode(params.toString(), new CallbackSubscriber<>(callback));
    }
}
