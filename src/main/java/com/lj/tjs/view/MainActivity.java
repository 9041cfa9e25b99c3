/*
 * Runs phone login with an SMS code. Requesting a code checks the phone number and passes a
 * captcha through CaptchaManager. It then starts a 60-second countdown on the button and asks the
 * presenter to send the code, and showSmsCode stores the returned SMS id in PrefKeys.smsId.
 * Logging in needs that id, the agreement box checked, a valid phone and a 5-character code, and
 * it hands all three to the presenter with the loading dialog up. showLoginResult either stores
 * the profile and opens ContentActivity or, for code 1002, opens RegisterActivity with the phone,
 * code and registration token.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.bean.CodeId;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.contract.LoginContract;
import com.lj.tjs.dialog.LoginPresenterImpl;
import com.lj.tjs.util.CaptchaManager;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

//登录
public class MainActivity extends BaseActivity implements View.OnClickListener, LoginContract.LoginView {
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageButton closeButton;
    private Button codeButton;
    private Button startButton;
    private TextView agreementText;
    private CheckBox agreeCheck;
    private TextView agreeLabel;
    /**
     * Kept so onDestroy can cancel a running countdown; each code request replaces it with a new
     * timer.
     */
    CountDownTimer countdownTimer;
    private Dialog loadingDialog;
    /**
     * Copied from the inputs only when submitLogin actually sends a login, so the 1002 branch
     * forwards exactly what was submitted.
     */
    private String phone, smsCode;

    /**
     * Assigned only in setPresenter; submitLogin and requestSmsCode call it without a null check.
     */
    private LoginContract.LoginPresenter presenter;

    /**
     * An SMS id must be present first: "0" in PrefKeys.smsId means showSmsCode has not run.
     * After that come the agreement, the phone, and a 5-character code.
     */
    private void submitLogin() {
        String error=null;
        if(PrefKeys.smsId.equals("0")){
            showToast("请先获取验证码");
            return;
        }else if (agreeCheck.isChecked()) {
            String phoneString = phoneEdit.getText().toString().replace(" ", "");
            String codeString = codeEdit.getText().toString().replace(" ", "");

            if (phoneString.length() == 0) {
                error = "请输入手机号";
            } else if (!FormatUtils.isPhoneNumber(phoneString)) {
                error = "手机号有误";
            } else if (codeString.length() == 5) {
                this.phone = phoneString;
                this.smsCode = codeString;
                showLoadingDialog();
                presenter.login(phoneString,PrefKeys.smsId,codeString);
                return;
            } else {
                error = "请输入五位验证码";
            }
        } else {
            error = "请阅读协议";
        }
        showToast(error);
    }

    private void requestSmsCode() {
        final String phone = phoneEdit.getText().toString().replace(" ", "");

        if (FormatUtils.isPhoneNumber(phone)) {
            // runOnUiThread puts the countdown, which changes codeButton, and the send request on
            // the main thread, whatever thread onValidated arrives on.
            new CaptchaManager(this, new CaptchaManager.ValidateCallback() {
                @Override
                public void onValidated(final String token) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The countdown starts before the send request, so the button is
                            // locked for 60 seconds whether or not the send succeeds.
                            startCountdown();
                            presenter.sendSmsCode(phone,token);
                        }
                    });
                }
            }).startVerification();
        } else {
            String info;

            if (phone.length() == 0) {
                info = "请输入手机号";
            } else {
                info = "手机号有误";
            }
            showToast(info);
        }
    }

    private void startCountdown() {
        // Sixty seconds in one-second ticks; each tick shows the whole seconds left by integer
        // division, so 45300 ms shows "45s". onFinish re-enables the button with a retry label.
        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setEnabled(false);
                codeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText("重新获取");
            }
        }.start();
    }

    private void showLoadingDialog() {
        // Creates a new dialog on each call; hideProgress dismisses the latest one, which exists
        // only once submitLogin has shown it.
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loadingdialog);
        loadingDialog.show();


        WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = FormatUtils.dpToPx(getResources(), 120);
        layoutParams.height = FormatUtils.dpToPx(getResources(), 120);
        layoutParams.y = -FormatUtils.dpToPx(getResources(), 50);

        loadingDialog.getWindow().setAttributes(layoutParams);

        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void showSmsCode(CodeId codeId) {
        // Saving the id here is what lets submitLogin past its first check, and LoginWjActivity
        // reads the same field for Register.
        PrefKeys.smsId=""+codeId.getSmsId();
        showToast("请注意接收语音验证码");
    }

    @Override
    public void showLoginResult(LoginBack loginBack) {
        // Only 100 and 1002 act; the other codes do nothing here, and this method never dismisses
        // the loading dialog.
        int loginCode = loginBack.getCode();

        switch (loginCode) {
            case 100://登录成功
                showToast("登录成功");

                // The profile fields from the answer are written to prefs before leaving;
                // LuckyActivity later reads the nickname and invite code keys.
                PrefsUtil.put(PrefKeys.phoneKey, loginBack.getMobilePhone());
                PrefsUtil.put(PrefKeys.nicknameKey, loginBack.getNickName());
                PrefsUtil.put(PrefKeys.realnameKey, loginBack.getRealName());
                PrefsUtil.put(PrefKeys.idcardKey, loginBack.getIdNumber());
                PrefsUtil.put(PrefKeys.invitecodeKey, loginBack.getInviteCode());
                PrefsUtil.put(PrefKeys.setpasswordKey, loginBack.getExtPW());
                PrefsUtil.put(PrefKeys.checkcompleteKey, loginBack.getIdState());
                jumpTo(MainActivity.this, ContentActivity.class, null);
                // Finishing after jumpTo removes the login screen, so going back from
                // ContentActivity does not return here.
                finish();
                break;
            case 1001:
            case 1003:
                break;
            case 1002://注册
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("code", smsCode);
                // The registration token comes from this answer, while phone and code come from
                // the fields saved in submitLogin.
                bundle.putString("token", loginBack.getRegToken());
                jumpTo(this, RegisterActivity.class, bundle);
                break;
            case 1004:
                break;
            case 1005:
                break;
            case 1006:
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    protected void initData() {
        new LoginPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.etphone);
        codeEdit = (EditText) findViewById(R.id.etcode);
        closeButton = (ImageButton) findViewById(R.id.btnclose);
        codeButton = (Button) findViewById(R.id.btncode);
        startButton = (Button) findViewById(R.id.btnstart);
        agreementText = (TextView) findViewById(R.id.tvagreement);
        agreeCheck = (CheckBox) findViewById(R.id.ckagree);
        agreeLabel = (TextView) findViewById(R.id.agreetext);
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        agreeCheck.setOnClickListener(this);
        agreeLabel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle rejects are dropped before the view id is checked, the close
        // button included.
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnclose:
                Application.instance.exitApp();
                break;
            case R.id.btncode:
                requestSmsCode();
                break;
            case R.id.btnstart: {

                submitLogin();

                break;
            }
            case R.id.tvagreement:
                jumpTo(this, ReadActivity.class, null);
                break;
            case R.id.agreetext:
                // Tapping the label can only check the box, never uncheck it.
                agreeCheck.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until the first code request has started a countdown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super is skipped and false is returned, so exitOnDoubleBack decides what
        // happens instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
