/*
 * Shows one of three ranking lists in a vertical RecyclerView, chosen by the integer argument
 * "which": 2 for the PhBean list, 1 for the PhJSBean list, and any other value for the PhDayJs
 * list. initViews creates only the adapter for that type, sets the header label and starts the
 * matching load. Each loader sends a request built from AppUtils.buildCommonParams plus a Method
 * name through ApiClient. On success it swaps the stored list and hands it to the adapter. The
 * lists load again through refreshData and whenever the fragment is shown after being hidden.
 */
package com.lj.tjs.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseFragment;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.adapter.PhAdapter;
import com.lj.tjs.adapter.PhDayJsAdapter;
import com.lj.tjs.adapter.PhJsAdapter;
import com.lj.tjs.bean.PhBean;
import com.lj.tjs.bean.PhDayJs;
import com.lj.tjs.bean.PhJSBean;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class RankingFragment extends BaseFragment {
    /**
     * Set once in initViews from the "which" argument; it picks the adapter, the loader and which
     * reload runs later.
     */
    private int rankType;
    /**
     * Only the adapter matching rankType is created and the other two stay null, so each update
     * method may only be called for the current type.
     */
    private PhAdapter phBeanAdapter;
    private PhJsAdapter phJsAdapter;
    private PhDayJsAdapter phDayJsAdapter;
    private RecyclerView recyclerView;
    private TextView totalCountView;
    /**
     * Each list starts empty so the adapter has data before the first response; a successful load
     * replaces the field with the response object.
     */
    private ArrayList<PhBean> phBeans = new ArrayList<>();
    private ArrayList<PhJSBean> phJsBeans = new ArrayList<>();
    private ArrayList<PhDayJs> phDayJsBeans = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ph_fragment;
    }

    public void updatePhBeans(ArrayList<PhBean> data) {
        this.phBeanAdapter.setNewData(data);
    }

    @Override
    protected void initViews() {
        // Falls back to 1 when the key is absent; getArguments() must be non-null, so the fragment
        // has to be created with an arguments bundle.
        rankType = getArguments().getInt("which", 1);
        recyclerView = (RecyclerView) findView(R.id.recycle);
        totalCountView = (TextView) findView(R.id.tvallcount);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Application.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The else branch catches every value except 1 and 2, so 3 and any unexpected number both
        // get the PhDayJs list.
        if (rankType == 2) {
            totalCountView.setText("累计HDW");
            phBeanAdapter = new PhAdapter(R.layout.jdphitem, phBeans);
            recyclerView.setAdapter(phBeanAdapter);
            loadHdwRanking();
        } else if (rankType == 1) {
            totalCountView.setText("累计金砂");
            phJsAdapter = new PhJsAdapter(R.layout.jdphitem, phJsBeans);
            recyclerView.setAdapter(phJsAdapter);
            loadJsRanking();
        } else {
            totalCountView.setText("今日金砂");
            phDayJsAdapter = new PhDayJsAdapter(R.layout.jdphitem, phDayJsBeans);
            recyclerView.setAdapter(phDayJsAdapter);
            loadDayJsRanking();
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is true only when the list is not at its top, so the home
                // fragment is told only about stops below the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.canScrollVertically(-1)) {
                    ((ContentActivity) RankingFragment.this.getActivity()).homeFragment.onListScrollStopped();
                }
            }
        });
    }

    public void updatePhJsBeans(ArrayList<PhJSBean> data) {
        this.phJsAdapter.setNewData(data);
    }

    public void updatePhDayJsBeans(ArrayList<PhDayJs> data) {
        this.phDayJsAdapter.setNewData(data);
    }

    /**
     * Reloads only for types 1 and 2; for any other value, including the PhDayJs list, the switch
     * returns without a request.
     */
    public void refreshData() {
        switch (rankType) {
            case 1:
                loadJsRanking();
                return;
            case 2:
                loadHdwRanking();
                return;
            default:
                return;
        }
    }

    /**
     * Builds the shared request fields, names the GetUJDRanking method and sends the call; the
     * response arrives later through the callback, so the list on screen stays as it was until
     * then.
     */
    public void loadHdwRanking() {
        JsonObject json = AppUtils.buildCommonParams();
        json.addProperty("Method", "GetUJDRanking");
        // On failure the returned message is shown as a toast and the current list is kept; on
        // success the response replaces phBeans and is pushed to phBeanAdapter, which exists only
        // when rankType is 2.
        ResultCallback<ArrayList<PhBean>> resultCallback = new ResultCallback<ArrayList<PhBean>>() {
            @Override
            public void onFailure(String msg) {
                RankingFragment.this.showToast(msg);
            }

            @Override
            public void onSuccess(ArrayList<PhBean> response) {
                RankingFragment.this.phBeans = response;
                RankingFragment.this.updatePhBeans(RankingFragment.this.phBeans);
            }
        };
        ApiClient.getInstance().fetchPhBeanList(json.toString(), new CallbackSubscriber<>(resultCallback));
    }

    /**
     * Same flow as loadHdwRanking with the GetUJSRanking method, filling phJsBeans and
     * phJsAdapter; it needs rankType 1.
     */
    public void loadJsRanking() {
        JsonObject json = AppUtils.buildCommonParams();
        json.addProperty("Method", "GetUJSRanking");
        ResultCallback<ArrayList<PhJSBean>> resultCallback = new ResultCallback<ArrayList<PhJSBean>>() {
            @Override
            public void onFailure(String msg) {
                RankingFragment.this.showToast(msg);
            }

            @Override
            public void onSuccess(ArrayList<PhJSBean> response) {
                RankingFragment.this.phJsBeans = response;
                RankingFragment.this.updatePhJsBeans(RankingFragment.this.phJsBeans);
            }
        };
        ApiClient.getInstance().fetchPhJsBean(json.toString(), new CallbackSubscriber<>(resultCallback));
    }

    /**
     * Same flow with GetDayJSRanking, filling phDayJsBeans and phDayJsAdapter, which initViews
     * creates for any type other than 1 and 2.
     */
    public void loadDayJsRanking() {
        JsonObject json = AppUtils.buildCommonParams();
        json.addProperty("Method", "GetDayJSRanking");
        ResultCallback<ArrayList<PhDayJs>> resultCallback = new ResultCallback<ArrayList<PhDayJs>>() {
            @Override
            public void onFailure(String msg) {
                RankingFragment.this.showToast(msg);
            }

            @Override
            public void onSuccess(ArrayList<PhDayJs> response) {
                RankingFragment.this.phDayJsBeans = response;
                RankingFragment.this.updatePhDayJsBeans(RankingFragment.this.phDayJsBeans);
            }
        };
        ApiClient.getInstance().fetchPhDayJs(json.toString(), new CallbackSubscriber<>(resultCallback));
    }

    /**
     * Fires on both hide and show, and only the show case triggers a reload. Unlike refreshData,
     * type 3 reloads here too, while values other than 1, 2 and 3 load nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        if (rankType == 2) {
            loadHdwRanking();
        } else if (rankType == 1) {
            loadJsRanking();
        } else if (rankType == 3) {
            loadDayJsRanking();
        }
    }
}
