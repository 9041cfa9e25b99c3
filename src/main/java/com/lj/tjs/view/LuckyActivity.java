/*
 * Shows an invite QR code and a line with the user's nickname and balance, and offers to share a
 * saved picture through the one-key share sheet. The QR code encodes an invite link carrying the
 * stored invite code. Sharing saves the image as lucky.jpg, then opens the share sheet with that
 * file. A completed share sends a DayShare report. The share flow starts by itself the first time
 * the window gains focus, and again whenever the share button or the invite text is tapped.
 */
package com.lj.tjs.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FileUtil;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.util.QrCodeUtils;

import java.util.HashMap;

public class LuckyActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private ImageView qrImage;
    private TextView inviteText;
    private ImageView shareButton;

    /**
     * Set once the automatic share has started, so later focus gains, such as coming back from the
     * share sheet, don't open it again.
     */
    private boolean shared = false;
    private TextView infoText;

    private void shareImage(String path) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();


        oks.setTitle("淘金砂");

        oks.setText("欢迎使用淘金砂");


        oks.setImagePath(path);
        // Only a completed share sends the DayShare report; errors and cancels do nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {

                reportDailyShare();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });
        oks.show(this);
    }

    private void showQrCode() {
        String url = "http://www.invite-host.example/mobile.html?code=" + PrefsUtil.get(PrefKeys.invitecodeKey, "CODECO");
        // The QR bitmap is rendered at 84 dp, converted to pixels through dpToPx.
        Bitmap code = QrCodeUtils.createQrCode(url, FormatUtils.dpToPx(getResources(), 84));

        qrImage.setImageBitmap(code);
    }

    private void saveImageThenShare() {
        FileUtil.saveImage(this, "lucky.jpg", new FileUtil.ShareCallback() {
            @Override
            public void onSaved(Uri uri) {
                // The uri passed back is not used. The path is rebuilt from Urls.sdcardDirPath and
                // the same file name, so the name here must stay equal to the one given to
                // saveImage.
                String directory = Urls.sdcardDirPath;
                String path = directory + "lucky.jpg";
                shareImage(path);
            }
        });
    }

    private void reportDailyShare() {
        JsonObject params = AppUtils.buildCommonParams();
        params.addProperty("Method", "DayShare");

        // Both outcomes are ignored, so the report has no effect on the screen whether it succeeds
        // or fails.
        ResultCallback<ReMessage> callback = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(ReMessage data) {
            }

            @Override
            public void onFailure(String message) {
            }
        };

        ApiClient.getInstance().fetchDayShare(params.toString(), new CallbackSubscriber<>(callback));
    }

    @Override
    protected void initData() {
        showQrCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lucky2;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        qrImage = (ImageView) findViewById(R.id.item3);
        inviteText = (TextView) findViewById(R.id.inviterecode);
        shareButton = (ImageView) findViewById(R.id.share);
        infoText = (TextView) findViewById(R.id.tvshow);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        inviteText.setOnClickListener(this);

        String jd;
        // Keeps only the part before the first dot, so "123.45" becomes "123"; the dot is escaped
        // because split takes a regex. A text with no dot is used whole.
        if (PrefKeys.jdBalanceText.contains(".")) {
            jd = PrefKeys.jdBalanceText.split("\\.")[0];
        } else {
            jd = PrefKeys.jdBalanceText;
        }
        String info = String.format("%s已经在淘金砂赚取%sHDW", PrefsUtil.get(PrefKeys.nicknameKey, ""), jd);
        infoText.setText(info);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
            case R.id.inviterecode: {
                saveImageThenShare();
                break;
            }
            case R.id.btnback:
                closeSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (!shared) {
                shared = true;
                saveImageThenShare();
            }
        }
    }
}
