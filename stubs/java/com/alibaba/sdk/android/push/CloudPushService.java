// Stand-in for Alibaba push's CloudPushService: there is no push service here, so register fails.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    public void register(Context context, CommonCallback callback) {
        callback.onFailed("-1", "no push service here");
    }
}
