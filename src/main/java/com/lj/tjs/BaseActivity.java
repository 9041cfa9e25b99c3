/*
 * Base for the app's screens. onCreate adapts the display density to a fixed design size, makes
 * the status bar translucent with light mode and locks portrait. It then inflates the subclass
 * layout and calls initViews, initData and initListeners in that order, and registers the activity
 * with Application so it can be finished from there. Helpers cover a centred dialog, a reused
 * toast, starting activities and a double back press to exit. Application.instance must already be
 * set by Application.onCreate.
 */
package com.lj.tjs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.StatusBarUtil;
import com.lj.tjs.view.mview.FontTextView;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Zero until the first exit prompt, so the first call to exitOnDoubleBack always shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    public static float density = 0.0F;
    public static float scaledDensity = 0.0F;
    protected Context context;
    protected View contentView;
    protected Toast toast;
    protected Dialog dialog;

    // Scales the display density so layouts match a 375x667 design size
    public static void adaptScreen(final Activity activity, final Application application, boolean adaptWidth) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        // The original values are captured only on the first call, because later calls see metrics
        // this method has already overwritten. The callback refreshes scaledDensity when the font
        // size changes.
        if (density == 0.0F) {
            density = displayMetrics.density;
            scaledDensity = displayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0.0F) {
                        BaseActivity.scaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }

                }

                public void onLowMemory() {
                }
            });
        }

        float targetDensity;
        float screenSize;
        if (adaptWidth) {
            screenSize = displayMetrics.widthPixels;
            targetDensity = 375.0F;
        } else {
            screenSize = displayMetrics.heightPixels;
            targetDensity = 667.0F;
        }

        // Example: with adaptWidth false and heightPixels 1920, density becomes 1920 / 667, about
        // 2.879, so 667 dp fill the height. An original density of 3 with scaledDensity 3.3 gives
        // text scale about 3.166, keeping the 1.1 font ratio, and densityDpi is 160 × 2.879
        // truncated to 460.
        targetDensity = screenSize / targetDensity;
        float targetScaledDensity = targetDensity * (scaledDensity / density);
        int targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);
        displayMetrics.density = targetDensity;
        displayMetrics.scaledDensity = targetScaledDensity;
        displayMetrics.densityDpi = targetDensityDpi;
        // Both application and activity metrics are changed, so resources read through either
        // context use the same adapted density.
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    private void initStatusBar() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
    }

    protected void showDialog(int layoutId, String msg, String buttonText, Boolean cancelable) {
        // Layout 0 selects the built-in layout, sets msg, and sets buttonText only when it is not
        // null. Any layout must contain a FontTextView with id ok, because its click listener, set
        // below, calls onDialogOkClick. cancelable must not be null, since it is unboxed.
        this.dialog = new Dialog(this);
        if (layoutId == 0) {
            this.dialog.setContentView(R.layout.normaldialog);
            ((TextView) this.dialog.findViewById(R.id.tvcontent)).setText(msg);
            if (buttonText != null) {
                ((TextView) this.dialog.findViewById(R.id.ok)).setText(buttonText);
            }
        } else {
            this.dialog.setContentView(layoutId);
        }

        this.dialog.show();
        this.dialog.setCancelable(cancelable);
        // Window attributes are applied after show: a 280 by 145 dp box, centred, raised by 50 dp,
        // on a transparent background.
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FormatUtils.dpToPx(this.getResources(), 280);
        params.height = FormatUtils.dpToPx(this.getResources(), 145);
        params.y = -FormatUtils.dpToPx(this.getResources(), 50);
        this.dialog.getWindow().setAttributes(params);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((FontTextView) this.dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.onDialogOkClick();
            }
        });
    }

    protected void jumpTo(Context target, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(target, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        target.startActivity(intent);
    }

    protected void onDialogOkClick() {
    }

    /**
     * A single toast is reused, so a new message replaces the current text instead of queueing
     * another toast.
     */
    protected void showToast(String text) {
        if (this.toast == null) {
            this.toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            this.toast.setText(text);
        }

        this.toast.show();
    }

    protected void closeSelf() {
        this.finish();
    }

    protected boolean isBackPressEnabled() {
        return true;
    }

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is adapted before the layout is inflated, so dp sizes in the layout are
        // converted with the adapted values.
        adaptScreen(this, Application.instance, false);
        this.initStatusBar();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.contentView = this.getLayoutInflater().inflate(this.getLayoutId(), null);
        this.setContentView(this.contentView);
        this.initViews();
        this.initData();
        this.initListeners();
        // context is assigned only after the three hooks, so it is still null inside initViews,
        // initData and initListeners.
        this.context = Application.getAppContext();
        Application.instance.addActivity(this);
    }

    protected void onDestroy() {
        Application.instance.removeActivity(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isBackPressEnabled() && keyCode == KeyEvent.KEYCODE_BACK) {
            this.closeSelf();
        }

        return super.onKeyDown(keyCode, event);
    }

    // Exits the app only when pressed twice within two seconds
    protected void exitOnDoubleBack() {
        // Example: a press at time t shows the toast and stores t. A second press before t + 2000
        // ms exits, while a press at t + 2500 ms shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            this.showToast(this.getString(R.string.exit));
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            Application.instance.exitApp();
        }

    }
}
