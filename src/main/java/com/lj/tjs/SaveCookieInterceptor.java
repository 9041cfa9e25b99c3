package com.lj.tjs;

import android.content.Context;

import com.lj.tjs.util.PrefsUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the session cookie the server sets (the part of Set-Cookie before the first ';') in the
 * preferences under "cookie", where AddCookieInterceptor and the web screens read it.
 */
public class SaveCookieInterceptor implements Interceptor {
    /**
     * The cookie lives in PrefsUtil's preferences, so the context is not kept.
     */
    public SaveCookieInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> cookies = response.headers("Set-Cookie");
        if (!cookies.isEmpty()) {
            PrefsUtil.put("cookie", cookies.get(0).split(";")[0].trim());
        }
        return response;
    }
}
