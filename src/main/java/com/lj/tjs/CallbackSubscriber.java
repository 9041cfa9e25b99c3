package com.lj.tjs;

import com.lj.tjs.util.ApiException;
import com.lj.tjs.util.ErrorMessages;

import java.io.IOException;
import java.net.SocketTimeoutException;

import rx.Subscriber;

/**
 * Hands the data of a call to its ResultCallback and turns every error into a message: an
 * ApiException keeps its own, a timeout gives "连接超时", any other failed connection "连接失败",
 * and the rest the message of code 102 ("请求失败").
 */
public class CallbackSubscriber<T> extends Subscriber<T> {
    private ResultCallback<T> callback;

    public CallbackSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        if (e instanceof ApiException) {
            msg = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            msg = "连接超时";
        } else if (e instanceof IOException) {
            msg = "连接失败";
        } else {
            msg = ErrorMessages.getErrorInfo(102).message;
        }
        callback.onFailure(msg);
    }

    @Override
    public void onNext(T t) {
        callback.onSuccess(t);
    }
}
