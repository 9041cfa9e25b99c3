package com.lj.tjs.util;

import android.os.SystemClock;

public class ClickThrottle {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime = -1;

    /**
     * True when called within 500 ms after the last click that was let through; such a click is
     * dropped and does not restart the interval.
     */
    public static synchronized boolean isTooFrequent() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
