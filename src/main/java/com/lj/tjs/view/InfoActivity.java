/*
 * Collects the user's real name and ID number, checks them, and registers the account together
 * with the phone, SMS code, invite code and nickname passed in the intent extras. onClick
 * validates the input and calls register, which shows a loading dialog and posts the request. On
 * code 100, onRegisterSuccess reuses that dialog to show a success layout for one second. It then
 * stores the profile in preferences, finishes every open activity and opens ContentActivity. The
 * loading dialog is created in showLoading, so the success and failure paths rely on register
 * having shown it.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.lj.tjs.util.IdCardUtil;
import com.lj.tjs.util.PrefsUtil;

public class InfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * phone, code, inviteCode and nickName come from the extras in initData. realName and idNumber
     * are filled from the inputs in onClick just before register is called.
     */
    private String phone,code,inviteCode,nickName,realName,idNumber;
    private EditText nameEdit,idCardEdit;
    private ImageButton backButton;
    private Button okButton;
    private Dialog loadingDialog;


    private void onRegisterSuccess(final LoginBack loginBack) {
        loadingDialog.dismiss();
        // The same Dialog is reused: it is hidden, given the success layout and shown again, and
        // it keeps the size and position set in showLoading.
        loadingDialog.setContentView(R.layout.successdialog);
        loadingDialog.show();
        // A 1000 ms timer with a 1000 ms interval just delays onFinish by one second; onTick does
        // nothing.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                // The phone number saved is the one from the extras, while the other four fields
                // come from the server's response.
                PrefsUtil.put(PrefKeys.phoneKey, phone);
                PrefsUtil.put(PrefKeys.invitecodeKey, loginBack.getInviteCode());
                PrefsUtil.put(PrefKeys.realnameKey, loginBack.getRealName());
                PrefsUtil.put(PrefKeys.idcardKey, loginBack.getIdNumber());
                PrefsUtil.put(PrefKeys.nicknameKey, loginBack.getNickName());
                // All open activities are finished before ContentActivity starts, so pressing back
                // from there does not return to the registration screens.
                Application.instance.finishAllActivities();
                jumpTo(InfoActivity.this, ContentActivity.class, null);
            }
        };
        countDownTimer.start();
    }

    private void register(){
        showLoading();
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "Register");
        params.addProperty("MobilePhone", phone);
        // SmsId is read from PrefKeys.smsId, so the step that sent the code must have set it
        // before this request.
        params.addProperty("SmsId", PrefKeys.smsId);
        params.addProperty("Code", code);
        params.addProperty("NickName",nickName);
        params.addProperty("Invited",inviteCode);
        params.addProperty("RealName",realName);
        params.addProperty("IdNumber",idNumber);
        ApiClient.getInstance().fetchRegister(params.toString(),
                new CallbackSubscriber<>(
                        new ResultCallback<LoginBack>() {
                            @Override
                            public void onSuccess(LoginBack data) {
                                // Codes 101, 102, 1003 and 1006 show no message; 103, 1004 and
                                // 1005 show fixed texts; any other code except 100 shows the text
                                // from ErrorMessages.
                                switch (data.getCode()) {
                                    case 100:
                                        onRegisterSuccess(data);
                                        break;
                                    case 101:
                                        break;
                                    case 102:
                                        break;
                                    case 103:
                                        showToast( "无数据");
                                        break;
                                    case 1003:
                                        break;
                                    case 1004:
                                        showToast( "账号被封禁");
                                        break;
                                    case 1005:
                                        showToast( "发送频率过快");
                                        break;
                                    case 1006:
                                        break;
                                    default:
                                        showToast(ErrorMessages.getErrorInfo(data.getCode()).message);
                                        break;
                                }
                                // Every code except 100 closes the loading dialog here. For 100,
                                // onRegisterSuccess closes it instead.
                                if (data.getCode() != 100) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                showToast(msg);
                                loadingDialog.dismiss();
                            }
                        }));


    }

    private void showLoading(){
        loadingDialog=new Dialog(this);
        loadingDialog.setContentView(R.layout.loadingdialog);
        loadingDialog.show();
        Window window=loadingDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        // The dialog is 120 dp square and raised 50 dp from the centre; dpToPx converts each value
        // to pixels.
        layoutParams.width=FormatUtils.dpToPx(getResources(),120);
        layoutParams.height=FormatUtils.dpToPx(getResources(),120);
        layoutParams.y=-FormatUtils.dpToPx(getResources(),50);
        window.setAttributes(layoutParams);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);

    }

    @Override
    protected void initData() {
        Bundle bundle=this.getIntent().getExtras();
        phone=(String)bundle.get("phone");
        code=(String)bundle.get("code");
        inviteCode=(String)bundle.get("invitcode");
        nickName=(String)bundle.get("nick");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initViews() {
        nameEdit=findViewById(R.id.etname);
        idCardEdit=findViewById(R.id.etidcard);
        backButton=findViewById(R.id.btnback);
        okButton=findViewById(R.id.btnok);
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter rejects the whole inserted chunk by returning "" if any character is
                // not Chinese; for example, pasting "张a" inserts nothing. Returning null keeps the
                // input as typed.
                boolean isChinese;
                for (int i = start; i < end; i++) {
                    char character = source.charAt(i);
                    isChinese = FormatUtils.isChineseChar(character);
                    if (!isChinese) {
                        return "";
                    }
                }
                return null;
            }
        };
        nameEdit.setFilters(new InputFilter[] { filter });

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickThrottle treats as too frequent are dropped before any handling, so a
        // quick double tap on the ok button sends only one register request.
        if (ClickThrottle.isTooFrequent()) return;
        switch (view.getId()){
            case R.id.btnback:{
                closeSelf();
                break;
            }
            case R.id.btnok:{
                realName=nameEdit.getText().toString().replace(" ", "");
                idNumber=idCardEdit.getText().toString().replace(" ", "");

                String msg = "";
                // Spaces are stripped first. The checks then run in order and the first failure
                // sets the message: name over 10 characters, empty name, empty ID number, invalid
                // ID number, then an ID number of someone under age.
                if (realName.length() > 10) {
                    msg = "请认真填写姓名";
                }
                else if (realName.length()==0){
                    msg = "请填写姓名";
                }
                else if(idNumber.length()==0) {
                    msg="请填写身份证号码";
                }
                else if (!IdCardUtil.isValidIdCard(idNumber)) {
                    msg="身份证号不匹配";
                }
                else if (!IdCardUtil.isAdult(idNumber)) {
                    msg="禁止未成年人注册";
                }
                else {
                    register();
                    // This break skips the showToast below, so a valid form only triggers
                    // register.
                    break;
                }
                showToast(msg);


                break;
            }
        }
    }
}
