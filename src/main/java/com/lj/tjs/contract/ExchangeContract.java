/*
 * Pairs the exchange screen's presenter and view: the presenter loads one page of goods or a
 * qualification by id, and the view receives the goods data, the take-turns data, the
 * qualification state or an error message.
 */
package com.lj.tjs.contract;

import com.lj.tjs.bean.DhState;
import com.lj.tjs.bean.Goods;
import com.lj.tjs.dialog.Presenter;
import com.lj.tjs.view.BaseView;

import java.util.ArrayList;

public interface ExchangeContract {
    interface ExchangePresenter extends Presenter{
        void loadExchangeCenter(int page);
        void loadQualification(int peId);
    }
    interface ExchangeView extends BaseView<ExchangePresenter>{
        void showTakeTurns(ArrayList<Goods.TakeTurnsDataBean> turnsList);
        void showQualification(DhState dhState);
        void showProData(ArrayList<Goods.ProDataBean> goodsList);
        void showErrorMessage(String msg);
    }
}
