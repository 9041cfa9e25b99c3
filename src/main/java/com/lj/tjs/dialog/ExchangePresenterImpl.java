/*
 * Builds request parameters for the exchange screen, sends them through the shared ApiClient, and
 * forwards each result to the view captured at construction. Each call adds a Method name to the
 * common parameters, wraps a ResultCallback in a CallbackSubscriber, and routes failure text to
 * showErrorMessage.
 */
package com.lj.tjs.dialog;

import com.google.gson.JsonObject;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.bean.DhState;
import com.lj.tjs.bean.Goods;
import com.lj.tjs.contract.ExchangeContract;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;

public class ExchangePresenterImpl extends BasePresenter<ExchangeContract.ExchangeView> implements ExchangeContract.ExchangePresenter {
    /**
     * Read once from the weak reference in the constructor; the callbacks call this field
     * directly.
     */
    private ExchangeContract.ExchangeView view;

    public ExchangePresenterImpl(ExchangeContract.ExchangeView view) {
        super(view);
        this.view = getView();
    }

    @Override
    public void loadExchangeCenter(int page) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "ProExcCen");
        params.addProperty("PageIndex", page);
        com.lj.tjs.ResultCallback<Goods> resultCallback = new com.lj.tjs.ResultCallback<Goods>() {
            @Override
            public void onSuccess(Goods goods) {
                // The goods list is delivered before the take-turns list, so the view receives
                // both from the same response.
                view.showProData(goods.getProData());
                view.showTakeTurns(goods.getTakeTurnsData());
            }

            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }
        };
        ApiClient.getInstance().fetchGoods(params.toString(), new CallbackSubscriber<Goods>(resultCallback));

    }

    @Override
    public void loadQualification(int peId) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetUserExcQua");
        // The id is sent unchanged as PEId, and the parsed reply goes whole to showQualification.
        params.addProperty("PEId", peId);
        com.lj.tjs.ResultCallback<DhState> resultCallback = new com.lj.tjs.ResultCallback<DhState>() {
            @Override
            public void onSuccess(DhState dhState) {
                view.showQualification(dhState);
            }

            @Override
            public void onFailure(String msg) {
                view.showErrorMessage(msg);
            }
        };
        ApiClient.getInstance().fetchDhState(params.toString(), new CallbackSubscriber<DhState>(resultCallback));
    }


}
