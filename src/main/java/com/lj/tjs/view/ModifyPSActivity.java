/*
 * Lets the user change a six-digit extended password, confirmed by an SMS code. Tapping the code
 * button first runs a captcha check. Once it passes, a 60-second countdown starts and an SMS
 * request is sent for the stored phone number. The server's reply sets smsId, which stays "0"
 * until a request succeeds. Tapping OK validates the inputs and submits smsId, the code and MD5
 * hashes of both passwords. A success result shows a dialog, and its OK button closes the screen.
 */
package com.lj.tjs.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.CodeId;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.CaptchaManager;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

public class ModifyPSActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button codeButton;
    private Button okButton;
    private EditText codeInput;
    private TextView phoneText;

    private String phone;
    /**
     * Kept in a field so onDestroy can cancel it; each code-button tap replaces it with a new
     * timer.
     */
    CountDownTimer timer;
    /**
     * "0" means no SMS code has been requested yet; validateAndSubmit refuses to submit while it
     * still holds this value.
     */
    private String smsId = "0";
    private EditText firstPwdInput;
    private EditText secondPwdInput;
    private EditText oldPwdInput;

    /**
     * Passwords are hashed with FormatUtils.md5 before they go into the request, so plain
     * passwords are never sent. Only result code 100 shows the success dialog; any other code
     * reaching onSuccess shows nothing.
     */
    private void changeExtPassword(String code, String oldPassword, String newPassword) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "ChangeExtPW");
        params.addProperty("SmsId", smsId);
        params.addProperty("Code", code);
        params.addProperty("OldExtPW", FormatUtils.md5(oldPassword));
        params.addProperty("NewExtPW", FormatUtils.md5(newPassword));

        ResultCallback<ReMessage> callback = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(ReMessage reMessage) {
                if (reMessage.getCode() == 100) {
                    showDialog(0, "提交成功", null, false);
                }
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };

        ApiClient.getInstance().fetchExtPw(params.toString(), new CallbackSubscriber<>(callback));
    }

    private void startCountdown() {
        // 60000 ms in total with a tick every 1000 ms. The label shows the whole seconds left, so
        // 59999 ms displays "59s". The button stays disabled through the ticks and is re-enabled
        // with a retry label at the end.
        timer = new CountDownTimer(60000, 1000) {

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

    /**
     * Checks run in order, and the first one that fails shows its toast and stops the submit.
     */
    private void validateAndSubmit() {
        if (smsId.equals("0")) {
            showToast("请先获取验证码");
            return;
        }

        // Spaces are stripped only from the code, so "12 345" counts as five characters; the
        // password fields are taken as typed.
        String code = codeInput.getText().toString().replace(" ", "");
        String firstPwd = firstPwdInput.getText().toString();
        String secondPwd = secondPwdInput.getText().toString();
        String oldPwd = oldPwdInput.getText().toString();

        if (code.length() != 5) {
            showToast("请输入五位验证码");
        } else if (firstPwd.length() != 6) {
            showToast("请输入六位密码");
        } else if (!firstPwd.equals(secondPwd)) {
            showToast("两次密码不一致");
        } else if (oldPwd.length() != 6) {
            showToast("请输入六位旧密码");
        } else if (oldPwd.equals(firstPwd)) {
            showToast("新旧密码不能相同");
        } else {
            changeExtPassword(code, oldPwd, firstPwd);
        }
    }


    /**
     * Validate carries the captcha token. smsId changes only on success, so a failed request
     * leaves any earlier id in place.
     */
    public void sendSmsCode(String validate) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("MobilePhone", phone);
        params.addProperty("Method", "SendSmsVeri");
        params.addProperty("SmsType", 1);
        params.addProperty("Validate", validate);

        ResultCallback<CodeId> callback = new ResultCallback<CodeId>() {
            @Override
            public void onSuccess(CodeId codeId) {
                smsId = codeId.getSmsId() + "";
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchCodeId(params.toString(), new CallbackSubscriber<>(callback));
    }


    @Override
    protected void initData() {
        // Uses "***" when no phone is stored. The masked form is only for display; the raw value
        // goes into the SMS request.
        phone = (String) PrefsUtil.get(PrefKeys.phoneKey, "***");
        phoneText.setText(FormatUtils.maskPhone(phone));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        codeButton = (Button) findViewById(R.id.btncode);
        okButton = (Button) findViewById(R.id.btnok);
        codeInput = (EditText) findViewById(R.id.etcode);
        phoneText = (TextView) findViewById(R.id.tvphone);
        firstPwdInput = (EditText) findViewById(R.id.etfirst);
        secondPwdInput = (EditText) findViewById(R.id.etsecond);
        oldPwdInput = (EditText) findViewById(R.id.etold);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * Reached from the dialog shown after a successful password change, so confirming it leaves
     * the screen.
     */
    @Override
    protected void onDialogOkClick() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btncode:
                // The countdown and SMS request start only after the captcha passes. Both are
                // posted to the UI thread because they touch views. The countdown begins before
                // the SMS result is known.
                CaptchaManager captchaManager = new CaptchaManager(this, new CaptchaManager.ValidateCallback() {
                    @Override
                    public void onValidated(String token) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountdown();
                                sendSmsCode(token);
                            }
                        });
                    }
                });
                captchaManager.startVerification();
                break;
            case R.id.btnok:
                validateAndSubmit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from updating the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
