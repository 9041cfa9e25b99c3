/*
 * Pairs the home screen's presenter and view: each presenter method starts one request, and the
 * view gets the matching result or an error.
 */
package com.lj.tjs.contract;

import com.lj.tjs.bean.Jd;
import com.lj.tjs.bean.NoticeBean;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.dialog.Presenter;
import com.lj.tjs.view.BaseView;

import java.util.ArrayList;

public interface HomeContract {
    interface HomePresenter extends Presenter{
        void loadFurnace();
        void extractJd(String jdId);
        void loadUserInfo();
        void loadNotices();
    }
    interface HomeView extends BaseView<HomePresenter>{
        void showFurnace(Jd jdInfo);
        void showUserInfo(UserInfo userInfo);
        void showNotices(ArrayList<NoticeBean> noticeList);
        /**
         * Takes a numeric result code rather than failure text; showErrorMessage receives the
         * text.
         */
        void showErrorCode(int errorCode);
        void showErrorMessage(String errorMessage);
    }
}
