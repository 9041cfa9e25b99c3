package com.lj.tjs.util;

import android.app.Activity;

import captcha.CaptchaService;

/**
 * Runs the captcha check before an SMS code is sent. The token comes to ValidateCallback off the
 * main thread, so callers switch back to it themselves.
 */
public class CaptchaManager {

    public interface ValidateCallback {
        void onValidated(String token);
    }

    private ValidateCallback callback;

    /**
     * The activity is not kept.
     */
    public CaptchaManager(Activity activity, ValidateCallback callback) {
        this.callback = callback;
    }

    public void startVerification() {
        new CaptchaService().verify(new CaptchaService.Listener() {
            @Override
            public void onVerified(String token) {
                callback.onValidated(token);
            }
        });
    }
}
