/*
 * Sends the two login-screen requests, SMS code and login, through the shared ApiClient and
 * reports each outcome to the view captured at construction. Both build on the common parameters
 * with their own Method name and fields, and both route failure text to showError.
 */
package com.lj.tjs.dialog;

import com.google.gson.JsonObject;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.CodeId;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.contract.LoginContract;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {
    private LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        super(view);
        this.view = getView();
    }

    @Override
    public void sendSmsCode(String mobile, String validate) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("MobilePhone", mobile);
        params.addProperty("Method", "SendSmsVeri");
        // SmsType is always 0 here; the phone number and the validate string are passed through
        // unchanged.
        params.addProperty("SmsType", 0);
        params.addProperty("Validate", validate);
        ResultCallback<CodeId> resultCallback = new ResultCallback<CodeId>() {
            @Override
            public void onSuccess(CodeId codeId) {
                view.showSmsCode(codeId);
            }

            @Override
            public void onFailure(String msg) {
                view.showError(msg);
            }
        };
        ApiClient.getInstance().fetchCodeId(params.toString(), new CallbackSubscriber<CodeId>(resultCallback));
    }

    @Override
    public void login(final String mobile, String smsId, String code) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "Login");
        params.addProperty("MobilePhone", mobile);
        // smsId and code are sent exactly as given alongside the phone number; no local check is
        // made on either.
        params.addProperty("SmsId", smsId);
        params.addProperty("Code", code);
        ResultCallback<LoginBack> resultCallback = new ResultCallback<LoginBack>() {

            @Override
            public void onSuccess(LoginBack back) {
                // hideProgress runs first on both success and failure, so the progress indicator
                // is dismissed whatever the outcome; sendSmsCode never calls it.
                view.hideProgress();
                view.showLoginResult(back);
            }

            @Override
            public void onFailure(String msg) {
                view.hideProgress();
                view.showError(msg);
            }
        };
        ApiClient.getInstance().fetchLogin(params.toString(), new CallbackSubscriber<LoginBack>(resultCallback));
    }
}
