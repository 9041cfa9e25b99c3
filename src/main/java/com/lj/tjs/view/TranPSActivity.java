/*
 * Lets a signed-in user set a six-digit secondary password, confirmed by an SMS code sent to the
 * stored phone. Tapping the code button first runs a captcha check. Its token starts a 60-second
 * resend countdown and requests the SMS, and the id returned is kept in smsId. Submitting checks
 * the typed code and both password fields, then sends the id, the code and an MD5 hash of the
 * password. A success code records the password as set and shows a dialog whose OK finishes the
 * screen.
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

public class TranPSActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private Button codeButton,okButton;
    /**
     * smsId holds "0" until an SMS request succeeds, and validateAndSubmit treats "0" as meaning
     * no code has been requested yet.
     */
    private String phone,smsId="0";
    CountDownTimer countdownTimer;
    private EditText codeEdit,firstPwdEdit,secondPwdEdit;

    private TextView phoneText;

    /**
     * Only the MD5 digest of the password is sent. Only reply code 100 marks setpasswordKey as
     * "True" and opens the confirmation dialog. Any other code in a successful reply leaves the
     * screen as it is, while onFailure shows its message as a toast.
     */
    private void setExtPassword(final String text_yzm,String password) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "SetExtPW");
        params.addProperty("SmsId", smsId);
        params.addProperty("Code", text_yzm);
        params.addProperty("ExtPW", FormatUtils.md5(password));
        ResultCallback<ReMessage> setExtPwdApi = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(ReMessage reMessage) {
                if (reMessage.getCode() == 100) {
                    PrefsUtil.put(PrefKeys.setpasswordKey, "True");
                    showDialog(0,"提交成功",null,false);
                }

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchExtPw(params.toString(), new CallbackSubscriber<>(setExtPwdApi));

    }

    private void startCountdown() {
        // Runs for 60 s with 1 s ticks. Each tick shows the whole seconds left by integer
        // division, so 59400 ms left shows "59s". Each tick also keeps the button disabled, so no
        // second request can start until onFinish enables it again.
        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setEnabled(false);
                codeButton.setText(millisUntilFinished / 1000+ "s");
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText("重新获取");
            }
        }.start();
    }

    /**
     * The checks run in order and only the first failure is shown. For example, code "12 345"
     * becomes "12345" and passes the five-character check, and password "123456" passes the
     * six-character check. A confirmation of "123457" then gives the mismatch toast and no request
     * is sent.
     */
    private void validateAndSubmit() {
        if (smsId.equals("0")){
            showToast("请先获取验证码");
            return;
        }
        String text_yzm = codeEdit.getText().toString().replace(" ","");
        String password = firstPwdEdit.getText().toString();
        String confirmPassword = secondPwdEdit.getText().toString();
        String toast = null;
        if (text_yzm.length()!=5) {
            toast = "请输入五位验证码";
        } else if (password.length()!=6) {
            toast = "请输入六位密码";
        } else if (password.equals(confirmPassword)) {
            setExtPassword(text_yzm, password);
            return;
        } else {
            toast = "两次密码不一致";
        }
        showToast(toast);
    }

    public void requestSmsCode(String code) {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("MobilePhone", phone);
        params.addProperty("Method", "SendSmsVeri");
        params.addProperty("SmsType", 1);
        params.addProperty("Validate", code);
        ResultCallback<CodeId> smsCodeApi = new ResultCallback<CodeId>() {
            @Override
            public void onSuccess(CodeId codeid) {
                // Appending "" turns the id into a string. An id of 0 would leave smsId at the "0"
                // sentinel, so submitting would stay blocked.
                smsId = codeid.getSmsId() + "";
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchCodeId(params.toString(), new CallbackSubscriber<>(smsCodeApi));
    }

    @Override
    protected void initData() {
        // When no phone is stored, the "***" default is what gets masked and shown, and it is also
        // what requestSmsCode sends.
        phone = (String) PrefsUtil.get(PrefKeys.phoneKey, "***");
        phoneText.setText(FormatUtils.maskPhone(phone));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tranps;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        codeButton = (Button) findViewById(R.id.btncode);
        okButton = (Button) findViewById(R.id.btnok);
        codeEdit = (EditText) findViewById(R.id.etcode);
        phoneText = (TextView) findViewById(R.id.tvphone);
        firstPwdEdit = (EditText) findViewById(R.id.etfirst);
        secondPwdEdit = (EditText) findViewById(R.id.etsecond);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onDialogOkClick() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnback:
                closeSelf();
                break;

            case R.id.btncode:
                new CaptchaManager(this, new CaptchaManager.ValidateCallback() {
                    @Override
                    public void onValidated(String token) {
                        // The captcha callback is moved onto the UI thread because both calls
                        // below change views or start a CountDownTimer. The countdown starts
                        // before the request, so it runs even if sending the SMS fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startCountdown();
                                requestSmsCode(token);
                            }
                        });

                    }
                }).startVerification();
                break;
            case R.id.btnok:
                validateAndSubmit();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer!=null){
            countdownTimer.cancel();
        }

    }
}
