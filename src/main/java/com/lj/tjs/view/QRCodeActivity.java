/*
 * Shows the user's invite code, lets it be copied, and renders a QR code of an invite URL built
 * from it. It also fetches the remaining invite count from the server. The share icon and the
 * invite link both pass a saved image to the system share sheet. showQrCode reads the code from
 * codeText, which initViews fills from preferences.
 */
package com.lj.tjs.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FileUtil;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.util.QrCodeUtils;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button copyButton;
    private TextView codeText;
    private TextView countText;
    private ImageView qrImage;
    private TextView inviteCodeText;
    private ClipboardManager clipboard;
    private ImageView shareButton;


    /**
     * Returns without action if the Uri is null. Subject and text extras are added only when
     * non-empty. A non-empty title wraps the intent in a chooser with that title; otherwise the
     * intent is started directly.
     */
    private void shareImage(String title, String content, String tips, Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (content != null && !"".equals(content)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, content);
        }
        if (tips != null && !"".equals(tips)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, tips);
        }
        if (title != null && !"".equals(title)) {
            shareIntent = Intent.createChooser(shareIntent, title);
            startActivity(shareIntent);
        } else {
            startActivity(shareIntent);
        }
    }

    private void showQrCode() {
        // The URL uses the code text shown on screen. The QR side is 110 dp converted to pixels
        // for this device.
        String inviteUrl = "http://www.invite.example/mobile.html?code=" + codeText.getText().toString();
        Bitmap bitmap = QrCodeUtils.createQrCode(inviteUrl, FormatUtils.dpToPx(getResources(), 110));
        qrImage.setImageBitmap(bitmap);
    }

    private void loadInviteCount() {
        // Requests only the ISCount field; a failure shows the server message as a toast.
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "GetUserInfo");
        params.addProperty("Fields", "ISCount");

        ResultCallback<UserInfo> callback = new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                countText.setText("你剩余邀请次数" + userInfo.getISCount() + "次");
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };

        ApiClient.getInstance().fetchUserInfo(params.toString(), new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        // Stored here so the copy button can use it later.
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        loadInviteCount();
        showQrCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        copyButton = (Button) findViewById(R.id.btncopy);
        codeText = (TextView) findViewById(R.id.tvcode);
        countText = (TextView) findViewById(R.id.tvcount);
        qrImage = (ImageView) findViewById(R.id.item3);
        inviteCodeText = (TextView) findViewById(R.id.inviterecode);
        shareButton = (ImageView) findViewById(R.id.share);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        inviteCodeText.setOnClickListener(this);
        // Falls back to "CODECO" when no invite code is stored; the QR code is built from whatever
        // this sets.
        codeText.setText((String) PrefsUtil.get(PrefKeys.invitecodeKey, "CODECO"));


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btncopy:
                ClipData clipData = ClipData.newPlainText("invicode", codeText.getText().toString());
                clipboard.setPrimaryClip(clipData);
                showToast("复制成功");
                break;
            case R.id.share:
            case R.id.inviterecode:
                // FileUtil.shareFile is given the file name "invitecode.jpg" and reports a Uri
                // through onSaved, which feeds shareImage.
                FileUtil.shareFile(this, "invitecode.jpg", new FileUtil.ShareCallback() {
                    @Override
                    public void onSaved(Uri uri) {
                        shareImage("分享", "淘金砂HDW", "欢迎使用淘金砂", uri);
                    }
                });
                break;
        }
    }


}
