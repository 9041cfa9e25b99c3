package com.lj.tjs;

import android.content.Context;

import com.lj.tjs.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored session cookie back with every call as the Cookie header.
 */
public class AddCookieInterceptor implements Interceptor {
    /**
     * The cookie lives in PrefsUtil's preferences, so the context is not kept.
     */
    public AddCookieInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cookie = (String) PrefsUtil.get("cookie", "");
        if (!cookie.isEmpty()) {
            request = request.newBuilder().header("Cookie", cookie).build();
        }
        return chain.proceed(request);
    }
}
