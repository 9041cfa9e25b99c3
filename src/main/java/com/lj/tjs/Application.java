/*
 * Application subclass that, when the process starts, stores itself in a static field, records
 * screen metrics with portrait orientation, and starts the logger, push registration, RPSDK,
 * MobSDK and hot patch loading. It also keeps a set of live activities, which BaseActivity fills
 * in onCreate and empties in onDestroy. With that set it can finish one class of activity or all
 * of them, restart from MainActivity, or exit the process. The static values keep their defaults
 * of null and -1 until onCreate has run.
 */
package com.lj.tjs;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.security.rp.RPSDK;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.MainActivity;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.taobao.sophix.SophixManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Application extends android.app.Application {

    /**
     * Created lazily by addActivity and null until the first activity registers, so each method
     * that reads it checks for null first.
     */
    private Set<Activity> activities;
    public static Application instance;
    /**
     * -1 marks metrics not yet measured; initScreenMetrics replaces them during onCreate.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static float screenDensity = -1f;
    public static int screenDensityDpi = -1;

    /**
     * Returns null when called before onCreate has set instance.
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.getApplicationContext();
    }

    private void initPush(Context context) {
        PushServiceFactory.init(context);
        // The registration outcome is only logged; a failure does not stop the rest of start-up.
        PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
            public void onSuccess(String response) {
                Log.d("tyt", "init cloudchannel success");
            }

            public void onFailed(String errorCode, String errorMessage) {
                Log.d("tyt", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // Notification channels exist only from API 26. This one has high importance, a red light
        // and vibration, and the pattern alternates wait and vibrate durations in milliseconds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel importantChannel = new NotificationChannel("9999", "通知渠道名字", NotificationManager.IMPORTANCE_HIGH);
            importantChannel.setDescription("通知渠道描述");
            importantChannel.setLightColor(Color.RED);
            importantChannel.enableVibration(true);
            importantChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(importantChannel);
        }
    }

    private void initPatch() {
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    private void initSdks() {
        initScreenMetrics();
        initLogger();
        initPush(this);
        RPSDK.initialize(this);
        MobSDK.init(this);
        initPatch();
    }

    private void initLogger() {
        // All Logger output goes through this one adapter tagged TJS, which shows thread info and
        // one stack frame after an offset of five.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(1).methodOffset(5).tag("TJS").build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    public void addActivity(Activity activity) {
        if (this.activities == null) {
            this.activities = new HashSet();
        }

        this.activities.add(activity);
    }

    /**
     * Matches the exact class only, so running activities of a subclass of cls are not finished.
     */
    public void finishActivity(Class<?> cls) {
        if (this.activities != null) {
            synchronized (this.activities) {
                Iterator iter = this.activities.iterator();

                while (iter.hasNext()) {
                    Activity activity = (Activity) iter.next();
                    if (activity.getClass() == cls) {
                        activity.finish();
                    }
                }

            }
        }

    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Reads the default display; for example, a reading of 1920 by 1080 is stored as width 1080
     * and height 1920.
     */
    public void initScreenMetrics() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.density;
        screenDensityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Always store the portrait orientation: width is the shorter side
        if (screenWidth > screenHeight) {
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
        }

    }

    public void removeActivity(Activity activity) {
        if (this.activities != null) {
            this.activities.remove(activity);
        }

    }

    public void finishAllActivities() {
        if (this.activities != null) {
            synchronized (this.activities) {
                Iterator iter = this.activities.iterator();

                while (iter.hasNext()) {
                    Activity activity = (Activity) iter.next();
                    activity.finish();
                }
            }
        }

    }

    /**
     * Clears stored preferences, finishes each tracked activity, then starts MainActivity.
     * FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the application, not
     * on an activity.
     */
    public void restartApp() {
        PrefsUtil.clearAll(this);
        if (this.activities != null) {
            synchronized (this.activities) {
                Iterator iter = this.activities.iterator();

                while (iter.hasNext()) {
                    Activity activity = (Activity) iter.next();
                    activity.finish();
                }
            }
        }

        PrefsUtil.clearAll(this);
        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
    }

    /**
     * Finishes each tracked activity and then kills the process, so no code after this call runs.
     */
    public void exitApp() {
        if (this.activities != null) {
            synchronized (this.activities) {
                Iterator iter = this.activities.iterator();

                while (iter.hasNext()) {
                    Activity activity = (Activity) iter.next();
                    activity.finish();
                }
            }
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * instance is set before initSdks, so code that reads Application.instance or getAppContext
     * during start-up finds this object.
     */
    public void onCreate() {
        super.onCreate();
        instance = this;
        initSdks();
    }
}
