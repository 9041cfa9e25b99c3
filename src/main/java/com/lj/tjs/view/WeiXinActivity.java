/*
 * Asks the user to follow an account and enter the six-character code it provides. Tapping the
 * name text copies it to the clipboard. The OK button sends the code from VerifyCodeView with
 * Method WxFollow, and a successful reply shows the weixindialog layout. Confirming that dialog
 * sets RESULT_OK for the caller before the screen closes.
 */
package com.lj.tjs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.view.mview.VerifyCodeView;

public class WeiXinActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private Button okButton;
    private VerifyCodeView verifyCodeView;
    private ClipboardManager clipboard;
    private TextView weixinNameText;

    @Override
    protected void initData() {
        // The clipboard service is used only when the name text is tapped.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        okButton = (Button) findViewById(R.id.btnok);
        weixinNameText = (TextView) findViewById(R.id.weixinname);

        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        weixinNameText.setOnClickListener(this);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code_view);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDialogOkClick() {
        setResult(RESULT_OK);
        closeSelf();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnback:
                closeSelf();
                break;

            case R.id.weixinname:
                // The copied text is whatever the name view currently shows, stored under the clip
                // label "invicode".
                ClipData clipData = ClipData.newPlainText("invicode",weixinNameText.getText().toString());
                clipboard.setPrimaryClip(clipData);
                showToast("复制成功");
                break;

            case R.id.btnok:
                submitFollowCode();
                break;
        }
    }

    public void submitFollowCode() {
        String veri_code = verifyCodeView.getEditContent();
        // A null or wrong-length entry never reaches the network. For example, five characters
        // give the six-digit toast.
        if (veri_code != null && veri_code.length() == 6) {
            JsonObject params = AppUtils.buildCommonParams();
            params.addProperty("Method", "WxFollow");
            params.addProperty("VeriCode", veri_code);
            ResultCallback<ReMessage> followWxApi = new ResultCallback<ReMessage>() {
                // Any reply delivered to onSuccess opens the dialog, because the reply's code is
                // not read here. Which replies count as success depends on what CallbackSubscriber
                // passes to onSuccess and what it passes to onFailure.
                @Override
                public void onSuccess(ReMessage reMessage) {
                    showDialog(R.layout.weixindialog, null, null, false);
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                }
            };
            // The request goes through fetchUpdateMine, with the WxFollow method set in the
            // parameters.
            ApiClient.getInstance().fetchUpdateMine(params.toString(), new CallbackSubscriber<>(followWxApi));
        } else
            showToast("请输入六位验证码");
    }
}
