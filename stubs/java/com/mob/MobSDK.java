// Stand-in for MobSDK: no Mob services here, so init does nothing.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
