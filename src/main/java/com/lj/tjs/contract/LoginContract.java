/*
 * Pairs the login screen's presenter and view: the presenter requests an SMS code and logs in, and
 * the view shows the code result, the login result, or an error.
 */
package com.lj.tjs.contract;

import com.lj.tjs.bean.CodeId;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.dialog.Presenter;
import com.lj.tjs.view.BaseView;

public interface LoginContract {
    interface LoginPresenter extends Presenter{
        void sendSmsCode(String mobile, String validate);
        void login(String mobilePhone, String smsId, String code);
    }
    interface LoginView extends BaseView<LoginPresenter>{
        void showSmsCode(CodeId codeId);
        void showLoginResult(LoginBack loginBack);
        void hideProgress();
        void showError(String msg);
    }
}
