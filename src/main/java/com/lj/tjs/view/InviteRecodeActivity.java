/*
 * Shows the people the user has invited in a single list with no paging. initData sets up the
 * layout manager, adapter and divider and loads the list once. The server's response then replaces
 * the adapter's data as a whole.
 */
package com.lj.tjs.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.DividerItemDecoration;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.adapter.InviteRecodeAdapter;
import com.lj.tjs.bean.InviteRecodeBean;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

import java.util.ArrayList;

public class InviteRecodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private InviteRecodeAdapter adapter;
    /**
     * Empty backing list for the adapter until the first response arrives.
     */
    private ArrayList<InviteRecodeBean> inviteList=new ArrayList<>();


    private void loadInviteList() {

        JsonObject uparams = AppUtils.buildCommonParams();
        uparams.addProperty("Method", "GetInviteList");
        // No page index is sent; the whole result comes back in one call.
        ResultCallback<ArrayList<InviteRecodeBean>> callback = new ResultCallback<ArrayList<InviteRecodeBean>>() {
            @Override
            public void onSuccess(final ArrayList<InviteRecodeBean> data) {

                // setNewData replaces whatever the adapter held with the response, so a repeated
                // call would not duplicate entries.
                adapter.setNewData(data);
            }

            @Override
            public void onFailure(String msg) {
                // On failure the list keeps its previous contents, which are empty on the first
                // load, and a toast shows the message.
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchInviteRecode(uparams.toString(),new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(Application.getAppContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new InviteRecodeAdapter(R.layout.inviterecodeitem,inviteList);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(

                this, LinearLayoutManager.VERTICAL));
        loadInviteList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inviterecode;
    }

    @Override
    protected void initViews() {
        backButton=findViewById(R.id.btnback);
        recyclerView=findViewById(R.id.jsrecycle);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click closes the screen, and only the back button has this listener.
        closeSelf();
    }
}
