/*
 * Collects a name and password, checks them locally and sends them with the stored SMS id in a
 * Register request. A loading dialog covers the wait, and the answer's code decides between the
 * success dialog and a toast that closes the loading dialog. On success the same dialog object
 * shows the success layout for one second. After that every activity is finished and
 * ContentActivity is opened. Clicks pass through ClickThrottle before anything else.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.LoginBack;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.ErrorMessages;
import com.lj.tjs.util.FormatUtils;

public class LoginWjActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText passwordEdit;
    private ImageButton backButton;

    private Button loginButton;
    /**
     * Created anew by showLoadingDialog on each login attempt; showSuccessDialog and the response
     * handlers act on whichever instance was created last.
     */
    private Dialog loadingDialog;

    /**
     * Reuses the current loadingDialog rather than making a new one: it is dismissed, given the
     * success layout and shown again.
     */
    private void showSuccessDialog(LoginBack loginBack) {
        loadingDialog.dismiss();
        loadingDialog.setContentView(R.layout.successdialog);
        loadingDialog.show();
        // One-second timer with a one-second interval: onTick does nothing, and only onFinish
        // matters, firing about a second after start.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                // The finish-all call runs before jumpTo, so ContentActivity is started only after
                // the other activities have been told to finish.
                Application.instance.finishAllActivities();
                jumpTo(LoginWjActivity.this, ContentActivity.class, null);
            }
        }.start();
    }

    private void showLoadingDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.loadingdialog);
        loadingDialog.show();


        // The window is set to 120 by 120 dp and shifted 50 dp from center; with centered gravity,
        // a negative y moves the window upward.
        WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = FormatUtils.dpToPx(getResources(), 120);
        layoutParams.height = FormatUtils.dpToPx(getResources(), 120);
        layoutParams.y = -FormatUtils.dpToPx(getResources(), 50);

        loadingDialog.getWindow().setAttributes(layoutParams);

        // A transparent window background leaves only the dialog layout visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back cannot dismiss it. Only the success timer or the answer's handlers close it.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void initData() {
        getIntent().getExtras();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loginwj;
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.etname);
        passwordEdit = (EditText) findViewById(R.id.etpassword);
        backButton = (ImageButton) findViewById(R.id.btnback);
        loginButton = (Button) findViewById(R.id.btnlogin);

        // Rejects the whole inserted chunk if any character in it fails FormatUtils.isChineseChar:
        // returning "" drops the insertion, while null keeps the input as typed. Pasting three
        // characters with one failing adds none of them. Deletions have an empty source, skip the
        // loop and pass.
        InputFilter nameInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int j = start; j < end; j++) {
                    char codePoint = source.charAt(j);
                    if (!FormatUtils.isChineseChar(codePoint)) {
                        return "";
                    }
                }
                return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{nameInputFilter});
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btnlogin: {
                // Spaces are stripped before checking, so the length rules count only non-space
                // characters; five characters typed with spaces between them still pass the
                // five-character rule.
                String name = nameEdit.getText().toString().replace(" ", "");
                String password = passwordEdit.getText().toString().replace(" ", "");
                String error = null;

                // Checks run in order and only the first failure is reported: empty name, then a
                // name under five characters, then an empty password.
                if (name.length() == 0) {
                    error = "请填写账号";
                } else if (name.length() < 5) {
                    error = "账号长度不得小于五位";
                } else if (password.length() == 0) {
                    error = "请填写密码";
                } else {
                    // The dialog is shown before the request is sent; every non-100 answer and
                    // every failure dismisses it again.
                    showLoadingDialog();

                    JsonObject params = AppUtils.buildCommonParams();

                    params.addProperty("Method", "Register");

                    // SmsId is read from PrefKeys.smsId, which MainActivity.showSmsCode
                    // overwrites with the last SMS id received.
                    params.addProperty("SmsId", PrefKeys.smsId);
                    params.addProperty("RealName", name);
                    // Only the md5 of the password is sent, as with the trading password.
                    params.addProperty("PassWord", FormatUtils.md5(password));
                    ApiClient.getInstance().fetchRegister(params.toString(), new CallbackSubscriber<>(new ResultCallback<LoginBack>() {
                        @Override
                        public void onSuccess(LoginBack data) {
                            int loginCode = data.getCode();
                            // Only 100 moves on. Codes 103, 1004 and 1005 show a toast, the other
                            // listed codes nothing and any unlisted code its message; all but 100
                            // close the loading dialog.
                            switch (loginCode) {
                                case 100:
                                    showSuccessDialog(data);
                                    break;
                                case 101:
                                case 102:
                                    break;
                                case 103:
                                    showToast("无数据");
                                    break;
                                case 1003:
                                case 1006:
                                    break;
                                case 1004:
                                    showToast("账号被封禁");
                                    break;
                                case 1005:
                                    showToast("发送频率过快");
                                    break;
                                default:
                                    showToast(ErrorMessages.getErrorInfo(loginCode).message);
                                    break;
                            }
                            if (loginCode != 100) {
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            showToast(message);
                            loadingDialog.dismiss();
                        }
                    }));
                    // Returning here skips the toast below, which is reached only when one of the
                    // checks above has set error.
                    return;
                }
                showToast(error);

                break;
            }
            default:
                break;
        }
    }
}
