/*
 * Collects an invite code and a nickname to finish a sign-up whose phone number, SMS code and
 * registration token arrive in the launching intent's extras. initData reads those extras, and the
 * next button checks the typed values before calling register, which posts a Register request
 * while a loading dialog is shown. On code 100, showRegisterSuccess turns that same dialog into a
 * success notice, then after one second saves the account details to preferences and opens
 * ContentActivity. The inherited dialog field is shared: showLoading must assign it before the
 * request callbacks dismiss it.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lj.tjs.util.ErrorMessages;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText inviteCodeEdit, nickEdit;
    private ImageButton backButton;
    private Button nextButton;
    /**
     * phone, code and regToken are set in initData; inviteCode and nickName are set by the next
     * button before register reads them.
     */
    private String phone, code, regToken, inviteCode, nickName;
    /**
     * The same Bundle later receives the checked invite code and nickname under "invitcode" and
     * "nick".
     */
    private Bundle extras;

    /**
     * Reuses the loading dialog rather than making a new one, and sets dialogreKey before the
     * one-second delay starts.
     */
    private void showRegisterSuccess(LoginBack loginBack) {
        PrefsUtil.put(PrefKeys.dialogreKey, "true");
        dialog.dismiss();
        dialog.setContentView(R.layout.successdialog);
        dialog.show();
        // With a 1000 ms total and a 1000 ms interval, onFinish runs about one second after start,
        // so the success layout stays up that long; onTick is left empty.
        CountDownTimer timer = new CountDownTimer(1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dialog.dismiss();

                // The phone number comes from the intent extras, while the invite code and
                // nickname are taken from the server reply, not from the typed fields.
                PrefsUtil.put(PrefKeys.phoneKey, phone);
                PrefsUtil.put(PrefKeys.invitecodeKey, loginBack.getInviteCode());
                PrefsUtil.put(PrefKeys.nicknameKey, loginBack.getNickName());
                Application.instance.finishAllActivities();
                // ContentActivity is started after finishAllActivities, so it is not among the
                // activities that call finishes.
                jumpTo(RegisterActivity.this , ContentActivity.class,null);
            }
        };
        timer.start();
    }

    /**
     * showLoading runs first so that the dialog field holds the loading dialog that every callback
     * path dismisses.
     */
    private void register(){
        showLoading();
        JsonObject mJSON = AppUtils.buildCommonParams();
        mJSON.addProperty("Method", "Register");
        mJSON.addProperty("MobilePhone",phone);
        // SmsId is read from the static PrefKeys.smsId, not from this screen's extras.
        mJSON.addProperty("SmsId", PrefKeys.smsId);
        mJSON.addProperty("Code",code);
        mJSON.addProperty("NickName",nickName);
        mJSON.addProperty("Invited",inviteCode);
        mJSON.addProperty("RegToken", regToken);
        ApiClient.getInstance().fetchRegister(mJSON.toString(), new CallbackSubscriber<>(new ResultCallback<LoginBack>() {
            @Override
            public void onSuccess(LoginBack loginBack) {
                // This local code hides the field code, the SMS code; inside this callback it is
                // the server's result code.
                int code = loginBack.getCode();
                // Only 100 moves on. 103, 1004 and 1005 show a message, the other listed codes
                // show nothing, and unlisted codes show theirs; all but 100 close the loading dialog.
                switch (code) {
                    case 100:
                        showRegisterSuccess(loginBack);
                        break;
                    case 101:
                    case 102:
                        break;
                    case 103:
                        showToast("无数据");
                        break;
                    case 1004:
                        showToast("账号被封禁");
                        break;
                    case 1005:
                        showToast("发送频率过快");
                        break;
                    case 1003:
                    case 1006:
                        break;
                    default:
                        showToast(ErrorMessages.getErrorInfo(code).message);
                        break;
                }
                // On 100 the dialog is left alone because showRegisterSuccess has already taken it
                // over and its timer dismisses it.
                if (code != 100) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                // Closing the dialog lets the user tap next again to retry.
                showToast(error);
                dialog.dismiss();
            }
        }));
    }

    /**
     * Makes a new Dialog on each call and stores it in the shared field: a 120 dp square, centred,
     * with a transparent background.
     */
    private void showLoading(){
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loadingdialog);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FormatUtils.dpToPx(getResources(), 120);
        params.height = FormatUtils.dpToPx(getResources(), 120);
        // A negative y with CENTER gravity lifts the window 50 dp above the centre.
        params.y = -FormatUtils.dpToPx(getResources(), 50);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close it, so only the request callbacks or the
        // success timer end it.
        dialog.setCancelable(false);
    }
    @Override
    protected void initData() {
        // Expects a launching intent that carries extras with "phone", "code" and "token"; a
        // missing key gives null for that field.
        extras = getIntent().getExtras();
        phone = (String) extras.get("phone");
        code = (String) extras.get("code");
        regToken = (String) extras.get("token");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        inviteCodeEdit = findViewById(R.id.etinvicode);
        nickEdit = findViewById(R.id.etnick);
        backButton = findViewById(R.id.btnback);
        nextButton = findViewById(R.id.btnnext);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btnnext:
                // Strips every space, not only leading and trailing ones, before the checks; for
                // example "ab 12 34" becomes "ab1234", six characters, which passes the length
                // check.
                inviteCode = inviteCodeEdit.getText().toString().replace(" ", "");
                nickName = nickEdit.getText().toString().replace(" ", "");

                // The checks run in order and stop at the first failure: empty invite code, empty
                // nickname, invite code length outside 6–10, nickname shorter than 2, nickname
                // longer than 10. For example, "12345" gives the invalid-invite-code message.
                if (inviteCode.length() == 0) {
                    showToast("请输入邀请码");
                } else if (nickName.length() == 0) {
                    showToast("请输入昵称");
                } else if (inviteCode.length() < 6 || inviteCode.length() > 10) {
                    showToast("无效的邀请码");
                } else if (nickName.length() < 2) {
                    showToast("昵称过短");
                } else if (nickName.length() > 10) {
                    showToast("昵称过长");
                } else {
                    extras.putString("invitcode", inviteCode);
                    extras.putString("nick", nickName);
                    register();
                }
                break;
        }
    }
}
