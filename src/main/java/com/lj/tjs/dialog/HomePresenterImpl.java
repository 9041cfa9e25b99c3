/*
 * Drives the home screen: each method fills the common request parameters with a Method name and
 * its own fields, sends them through the shared ApiClient, and passes the parsed result or failure
 * text to the view. The four requests are independent and share only the view field captured in
 * the constructor, so this class needs no particular call order.
 */
package com.lj.tjs.dialog;

import com.google.gson.JsonObject;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.Jd;
import com.lj.tjs.bean.NoticeBean;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.contract.HomeContract;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.PrefsUtil;

import java.util.ArrayList;

public class HomePresenterImpl extends BasePresenter<HomeContract.HomeView> implements HomeContract.HomePresenter {
    /**
     * Captured once from getView() at construction and used by every callback below.
     */
    private HomeContract.HomeView view;

    public HomePresenterImpl(HomeContract.HomeView view) {
        super(view);
        this.view = getView();
    }

    @Override
    public void loadFurnace() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetUJDFurnace");
        ResultCallback<Jd> resultCallback = new ResultCallback<Jd>() {
            @Override
            public void onSuccess(Jd jdInfo) {
                view.showFurnace(jdInfo);
            }

            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }
        };
        ApiClient.getInstance().fetchJd(params.toString(), new CallbackSubscriber<>(resultCallback));
    }

    @Override
    public void extractJd(final String jdId) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "ExtractJD");
        params.addProperty("Id", jdId);
        // Uses the stored refresh time, or a fixed default timestamp when none is saved; the
        // stored value must be a String or the cast throws ClassCastException.
        params.addProperty("SettleDate", (String) PrefsUtil.get(PrefKeys.refreshtimeKey, "2018-09-14T00:00:00"));
        ResultCallback<ReMessage> resultCallback = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(ReMessage reMessage) {
                // A successful reply still goes to showErrorCode: only its code is passed on, so
                // the view must tell a success code from an error code itself.
                view.showErrorCode(reMessage.getCode());
            }

            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }
        };
        ApiClient.getInstance().fetchExtractJd(params.toString(), new CallbackSubscriber<>(resultCallback));

    }

    @Override
    public void loadUserInfo() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetUserInfo");
        // Limits the reply to the two balance fields named here.
        params.addProperty("Fields", "JSBalance,JDBalance");
        ResultCallback<UserInfo> resultCallback = new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Runs before the view update, so AppUtils.updateJdBalance sees the new info
                // before showUserInfo is called.
                AppUtils.updateJdBalance(userInfo);
                view.showUserInfo(userInfo);
            }

            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }
        };
        ApiClient.getInstance().fetchUserInfo(params.toString(), new CallbackSubscriber<UserInfo>(resultCallback));
    }

    @Override
    public void loadNotices() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetNotices");
        // Page 1 with a page size of 1 requests just the first notice, which still arrives as a
        // list for showNotices.
        params.addProperty("PageIndex", 1);
        params.addProperty("PageSize", 1);
        ResultCallback<ArrayList<NoticeBean>> resultCallback = new ResultCallback<ArrayList<NoticeBean>>() {
            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }

            @Override
            public void onSuccess(ArrayList<NoticeBean> noticeBeans) {
                view.showNotices(noticeBeans);
            }
        };
        ApiClient.getInstance().fetchNotice(params.toString(), new CallbackSubscriber<ArrayList<NoticeBean>>(resultCallback));
    }

}
