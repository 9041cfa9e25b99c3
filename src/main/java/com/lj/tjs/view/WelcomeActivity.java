/*
 * Splash screen that waits for three separate steps before opening the next screen: a permission
 * request, a server version check and an automatic login. Each step sets its own done flag from
 * its callback. A repeating 500 ms timer calls tryProceed, which, once all three flags are set,
 * opens ContentActivity for nextPage 1 or MainActivity for 2 and finishes. The login runs from
 * onResume only when a phone number is stored; otherwise it is marked done with nextPage 2.
 */
package com.lj.tjs.view;

import android.Manifest;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.bean.VersionBean;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    private String phone,downloadUrl;
    private CountDownTimer countdownTimer;
    /**
     * The boxed flags start as false, so unboxing them in tryProceed never meets null, and each
     * one is only ever set to true.
     */
    private Boolean permissionDone = false, loginDone = false, versionDone = false;
    /**
     * nextPage stays 2 unless a login succeeds or fails with one of the connection messages.
     */
    private int nextPage = 2, versionCompareResult;

    private void autoLogin() {
        ResultCallback<LoginBack> loginBackApi = new ResultCallback<LoginBack>() {
            @Override
            public void onSuccess(LoginBack loginBack) {
                // Code 100 caches the profile fields and routes to ContentActivity. Code 1008
                // routes to MainActivity with a toast. Any other code leaves nextPage unchanged.
                // loginDone is set after the switch in every case.
                switch (loginBack.getCode()){
                    case 100:
                        PrefsUtil.put(PrefKeys.phoneKey,loginBack.getMobilePhone());
                        PrefsUtil.put(PrefKeys.nicknameKey,loginBack.getNickName());
                        PrefsUtil.put(PrefKeys.realnameKey,loginBack.getRealName());
                        PrefsUtil.put(PrefKeys.idcardKey,loginBack.getIdNumber());
                        PrefsUtil.put(PrefKeys.invitecodeKey,loginBack.getInviteCode());
                        PrefsUtil.put(PrefKeys.setpasswordKey,loginBack.getExtPW());
                        PrefsUtil.put(PrefKeys.checkcompleteKey,loginBack.getIdState());
                        nextPage = 1;
                        break;

                    case 1008:
                        showToast("在其他设备上登录");
                        nextPage = 2;
                        break;
                }
                loginDone = true;
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                loginDone = true;

                // Only these three connection messages send the user on to ContentActivity after a
                // failed login. Other failure messages keep nextPage as it was.
                if (msg.equals("连接超时") || msg.equals("连接失败") || msg.equals("网络不可用")){
                    nextPage = 1;
                }
            }

        };
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "Login");
        params.addProperty("MobilePhone", phone);
        params.addProperty("SmsId", 0);
        params.addProperty("Code", 0);
        ApiClient.getInstance().fetchLogin(params.toString(), new CallbackSubscriber(loginBackApi));

    }

    private void goMain() {
        jumpTo(this, MainActivity.class, null);
    }

    private void goContent() {
        jumpTo(this, ContentActivity.class, null);
    }

    private void requestPermissions() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)// 申请多个权限
                .permission(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        permissionDone = true;
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is set, the user is sent to the system permission settings.
                        // permissionDone is set either way, so a refusal never holds the splash.
                        if (quick) {
                            Toast.makeText(WelcomeActivity.this, "请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(WelcomeActivity.this);
                        }
                        permissionDone = true;
                    }
                });
    }

    /**
     * tryProceed is called only from onTick, so countdownTimer is never null here. For example,
     * permissions answered, no newer version and login code 100 make all three flags true with
     * nextPage 1, so ContentActivity opens within one 500 ms tick.
     */
    private void tryProceed() {
        if (permissionDone && loginDone && versionDone) {
            countdownTimer.cancel();
            switch (nextPage) {
                case 1:
                    goContent();
                    break;

                case 2:
                    goMain();
                    break;

            }
            finish();
        }
    }

    private void checkVersion() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetNewVersion");
        ResultCallback<VersionBean> versionBeanApi = new ResultCallback<VersionBean>() {
            @Override
            public void onSuccess(VersionBean versionBean) {
                int code = AppUtils.compareVersion(versionBean.getVersion());
                // Only results 1 and 999 show the update dialog. versionDone then waits until that
                // dialog is dismissed, which holds the splash while it is open. Any other result,
                // or a failed request, marks the check done at once.
                if (code == 1 || code == 999) {
                    downloadUrl = versionBean.getDownPack();
                    versionCompareResult = code;
                    showDialog(0, "有新版本发布，点击确定更新！", null, false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            versionDone = true;
                        }
                    });
                } else {
                    versionDone = true;
                }

            }

            @Override
            public void onFailure(String msg) {
                versionDone = true;
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchVersion(params.toString(), new CallbackSubscriber<>(versionBeanApi));
    }

    @Override
    protected void initData() {
        phone = (String) PrefsUtil.get(PrefKeys.phoneKey, "null");
        PrefKeys.jdBalance = (Double) PrefsUtil.get(PrefKeys.countjdKey, 0.0);
        PrefKeys.jdBalanceText = FormatUtils.formatDecimal(PrefKeys.jdBalance);
        requestPermissions();
        checkVersion();

        // 定时检查权限、登录、版本检查是否都已完成
        countdownTimer = new CountDownTimer(15000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

                tryProceed();

            }

            // onFinish restarts the same timer, so polling goes on in 15 s rounds until tryProceed
            // or onDestroy cancels it.
            @Override
            public void onFinish() {
                // A dialog or prompt is still open: keep checking until the user has answered it.
                start();
            }
        }.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Starts the download with the application context, marks the version step done and dismisses
     * the dialog, which also fires the dismiss listener.
     */
    @Override
    protected void onDialogOkClick() {
        AppUtils.downloadApk(Application.getAppContext(), downloadUrl);
        showToast("新版本下载中");
        versionDone = true;
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "null" default, like an empty value, means no phone is stored: login is skipped and
        // the user goes to MainActivity. Because this runs in onResume, autoLogin is sent again on
        // each resume while the splash is showing.
        if (phone.equals("null")||phone.equals("")){
            nextPage = 2;
            loginDone = true;
        }else {
            autoLogin();
        }
    }
}
