/*
 * Shows and edits account settings: profile details, avatar, real-name verification, password,
 * contact shortcuts and sign-out. initViews fills the profile from cached preferences, with
 * placeholder defaults; initData then fetches GetUserInfo, caches the result and repaints, and it
 * runs again after a verification succeeds. To change the avatar, the photo popup's items come
 * back to onClick; takePhoto or pickImageFromGallery start activities with request codes 1 and 2,
 * and onActivityResult resolves a path, loads the bitmap, saves a copy, shows it and uploads it.
 * idState is shared by fetchUserInfo, both verifier callbacks and the id-card button.
 */
package com.lj.tjs.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.lj.tjs.Application;
import com.lj.tjs.BaseActivity;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.UploadimgBean;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;
import com.lj.tjs.dialog.RealNameVerifier;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.FileUtil;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.ImageUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.mview.FontTextView;
import com.lj.tjs.view.mview.PhotoPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView nickView, phoneView, realNameView, idCardView, passwordHintView, userNumView, weixinView, qqView, helpView;
    private Button quitButton, checkIdCardButton;
    private ImageButton backButton;
    private ImageView avatarView, idCardArrow, secondArrow;
    private String phone;
    private LinearLayout callUsLayout, passwordLayout;
    private PhotoPopupWindow photoPopup;
    /**
     * Set by takePhoto only when external storage is mounted, and carried across recreation
     * through the saved instance state.
     */
    private File photoFile;
    private ClipboardManager clipboardManager;

    /**
     * Starts at 1, the value onClick treats as already verified, until fetchUserInfo or a verifier
     * callback replaces it.
     */
    private int idState = 1;
    private String idStateLabel = "A";

    /**
     * The copy is named by the current milliseconds and shown at once, before the upload answers,
     * so the view shows the new image even if the upload fails. The upload sends this saved copy's
     * path, not the source path.
     */
    private void saveAndShowAvatar(Bitmap bitmap) {
        File file = FileUtil.createFile(System.currentTimeMillis() + ".jpg");
        FileUtil.saveBitmap(file, bitmap);
        avatarView.setImageBitmap(bitmap);
        uploadAvatar(file.getAbsolutePath());
    }

    private void showUserInfo(String nick, String phone, String realName, String idNumber) {
        // The ID number is masked with the same maskPhone routine as the phone number.
        phone = FormatUtils.maskPhone(phone);
        idNumber = FormatUtils.maskPhone(idNumber);
        // Keeps only the last character behind a star; a two-character name becomes "*" plus its
        // second character, and a name of length 0 or 1 shows as empty.
        if (realName.length() > 1)
            realName = "*" + realName.substring(realName.length() - 1, realName.length());
        else
            realName = "";
        nickView.setText(nick);
        phoneView.setText(phone);
        realNameView.setText(realName);
        idCardView.setText(idNumber);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo);
        // The avatar is loaded only when a URL is cached, and the placeholder is shown while it
        // loads. A cached value written in this class carries a "?a=<millis>" suffix, so each new
        // upload gives Glide a new URL instead of its cached image.
        if (!PrefsUtil.get(PrefKeys.photourlKey, "").equals(""))
            Glide.with(this)
                    .load(Urls.headPortraitUrl + PrefsUtil.get(PrefKeys.photourlKey, ""))
                    .apply(options)
                    .into(avatarView);
        // Only clears the hint here; onResume sets the masked stars when a password exists.
        if (PrefsUtil.get(PrefKeys.setpasswordKey, "False").equals("False"))
            passwordHintView.setText("");
    }

    // 上传头像
    private void uploadAvatar(String filePath) {

        // The request body is the common parameters plus Method; the image itself goes to
        // uploadImage as a file path.
        JsonObject mJSON = AppUtils.buildCommonParams();
        mJSON.addProperty("Method", "HeadPortraitUpload");
        ResultCallback<ArrayList<UploadimgBean>> callback = new ResultCallback<ArrayList<UploadimgBean>>() {

            @Override
            public void onFailure(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(ArrayList<UploadimgBean> uploadLists) {
                // Reads only the first element of the reply; codes other than 100 and 2002 show no
                // message.
                int code = uploadLists.get(0).getCode();
                switch (code) {
                    case 100:
                        showToast("设置头像成功");
                        // The timestamp suffix makes the cached URL differ after every successful
                        // upload, which showUserInfo relies on to refresh the image.
                        PrefsUtil.put(PrefKeys.photourlKey, uploadLists.get(0).getUrlPath() + "?a=" + System.currentTimeMillis());
                        break;
                    case 2002:
                        showToast("文件大小超出");
                        break;
                }
            }
        };
        CallbackSubscriber<ArrayList<UploadimgBean>> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().uploadImage(mJSON.toString(), filePath, subscriber);
    }

    //查询用户信息
    private void fetchUserInfo() {
        // Unlike the other requests here, this body starts from an empty JsonObject, not from
        // buildCommonParams; Fields names the columns asked for.
        JsonObject mJSON = new JsonObject();
        mJSON.addProperty("Method", "GetUserInfo");
        mJSON.addProperty("Fields", "RealName,NickName,IdState,IdNumber,HeadPortrait,AVID");
        ResultCallback<UserInfo> callback = new ResultCallback<UserInfo>() {
            // On failure the screen keeps the cached values that initViews displayed.
            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                PrefsUtil.put(PrefKeys.realnameKey, userInfo.getRealName());
                PrefsUtil.put(PrefKeys.idcardKey, userInfo.getIdNumber());
                PrefsUtil.put(PrefKeys.nicknameKey, userInfo.getNickName());
                // The server's avatar is stored only when none is cached, so an avatar uploaded
                // from this screen is not overwritten.
                if (PrefsUtil.get(PrefKeys.photourlKey, "").equals("") && !TextUtils.isEmpty(userInfo.getHeadPortrait()))
                    PrefsUtil.put(PrefKeys.photourlKey, userInfo.getHeadPortrait() + "?a=" + System.currentTimeMillis());
                // The phone is not among the requested fields, so the repaint uses the phone field
                // read from preferences in initViews.
                showUserInfo(userInfo.getNickName(), phone, userInfo.getRealName(), userInfo.getIdNumber());
                idState = userInfo.getIdState();
                // A state of 1 hides the verify button and its arrow. Otherwise an AVID of 1 opens
                // the base dialog, and onDialogOkClick, overridden below, is where this screen
                // handles its OK.
                if (idState == 1) {
                    idCardArrow.setVisibility(View.GONE);
                    checkIdCardButton.setVisibility(View.GONE);
                } else if (userInfo.getAVID() == 1) {
                    showDialog(0, "点击确定进行人工认证", "确定",true);
                }
            }
        };
        CallbackSubscriber<UserInfo> subscriber = new CallbackSubscriber<>(callback);
        ApiClient.getInstance().fetchUserInfo(mJSON.toString(), subscriber);
    }

    private void showIdVerifyDialog() {
        // Starts verification from the token step with the current idState.
        RealNameVerifier verifier = new RealNameVerifier(this, idState, new RealNameVerifier.VerifyCallback() {
            @Override
            public void showMessage(String message) {
                showToast(message);
                // initData runs again to refetch and repaint the profile, and idState is then
                // forced to 1.
                initData();
                idState = 1;
            }

            @Override
            public void showFailure(int idState, String idStateLabel, String error) {
                // The outer class is named explicitly because the parameters hide the fields of
                // the same name.
                SettingActivity.this.idState = idState;
                SettingActivity.this.idStateLabel = idStateLabel;
                showToast(error);
            }
        });
        verifier.loadVerifyToken();
    }

    private void pickImageFromGallery() {
        // Request code 2 is matched in onActivityResult, which resolves the returned Uri to a file
        // path.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    private void showQuitDialog() {
        // A local dialog, separate from the shared dialog field: 280×145 dp, lifted 50 dp, and
        // left cancelable, unlike the loading dialog in RegisterActivity.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.quitdialog);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FormatUtils.dpToPx(getResources(), 280);
        params.height = FormatUtils.dpToPx(getResources(), 145);
        params.y = -FormatUtils.dpToPx(getResources(), 50);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontTextView btOk = dialog.findViewById(R.id.ok);
        FontTextView btCancel = dialog.findViewById(R.id.cancel);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app restarts once the server has answered, as the restart clears the session
                // cookie that the sign-out request carries.
                signOut();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void signOut() {
        JsonObject mJSON = AppUtils.buildCommonParams();
        mJSON.addProperty("Method", "SignOut");
        ApiClient.getInstance().fetchSignOut(mJSON.toString(), new CallbackSubscriber<>(new ResultCallback<String>() {
            // Both outcomes restart the app. Signing out locally does not depend on the server reply.
            public void onFailure(String error) {
                Application.instance.restartApp();
            }

            public void onSuccess(String result) {
                onSignOutSuccess(result);
            }

            public void onSignOutSuccess(String json) {
                Application.instance.restartApp();
            }
        }));
    }

    public void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        String mPhoneNumber = "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mPhoneNumber));
        startActivity(intent);
    }

    @Override
    protected void initData() {
        // The clipboard service is needed by the weixin and qq cases in onClick. Because the
        // verifier callbacks rerun this method, the user info is fetched again after verification.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        fetchUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.btnback);
        quitButton = findViewById(R.id.btnquit);
        nickView = findViewById(R.id.tvnick);
        phoneView = findViewById(R.id.tvphone);
        realNameView = findViewById(R.id.tvrealname);
        idCardView = findViewById(R.id.tvidcard);
        callUsLayout = findViewById(R.id.ll_callus);
        passwordLayout = findViewById(R.id.ll_password);
        userNumView = findViewById(R.id.tvusnum);
        passwordHintView = findViewById(R.id.tvword);
        checkIdCardButton = findViewById(R.id.checkidcard);
        idCardArrow = findViewById(R.id.ivgo);
        secondArrow = findViewById(R.id.ivgo2);
        avatarView = findViewById(R.id.ivphoto);
        weixinView = findViewById(R.id.tvweixin);
        qqView = findViewById(R.id.tvqq);
        helpView = findViewById(R.id.tvhelp);
        helpView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        callUsLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        checkIdCardButton.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        qqView.setOnClickListener(this);

        // 加载用户信息
        phone = (String) PrefsUtil.get(PrefKeys.phoneKey, "11111111111");
        String idCard = (String) PrefsUtil.get(PrefKeys.idcardKey, "444444444444444");
        String realName = (String) PrefsUtil.get(PrefKeys.realnameKey, "");
        String nickName = (String) PrefsUtil.get(PrefKeys.nicknameKey, "");
        // The defaults fill the view when nothing is cached and are masked like real values;
        // fetchUserInfo later repaints with server data, and phone keeps the value read here.
        showUserInfo(nickName, phone, realName, idCard);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDialogOkClick() {
        // This path submits a verification result rather than loading a token, and its success
        // toast is a fixed text that ignores the message it receives.
        dialog.dismiss();
        RealNameVerifier verifier = new RealNameVerifier(this, idState, new RealNameVerifier.VerifyCallback() {
            @Override
            public void showMessage(String message) {
                showToast("认证成功");
                initData();
                idState = 1;
            }

            @Override
            public void showFailure(int idState, String idStateLabel, String error) {
                SettingActivity.this.idState = idState;
                SettingActivity.this.idStateLabel = idStateLabel;
                showToast(error);
            }
        });
        verifier.submitVerifyResult();
    }

    /**
     * Keeps the camera's output file, so a result that reaches a recreated screen can still load it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString gives null when no path was saved, and photoFile is then left as it is.
        String savedPath = savedInstanceState.getString("photoFile");
        if (savedPath != null) {
            photoFile = new File(savedPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera and 2 is the gallery; other codes and cancelled results
        // return before any bitmap is loaded.
        String path = "";
        switch (requestCode) {
            case 1:
                // Without mounted storage the camera was given no file, so there is none to load.
                if (resultCode == RESULT_OK && photoFile != null)
                    path = photoFile.getAbsolutePath();
                else
                    return;
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // From KITKAT (API 19) on the gallery may return document URIs, which need a
                    // different path lookup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        path = ImageUtils.getPathFromDocumentIntent(Application.getAppContext(), data);
                    else
                        path = ImageUtils.getPathFromIntent(Application.getAppContext(), data);
                } else
                    return;
                break;
            default:
                return;
        }
        // loadRotatedBitmap reads the image from path; the result is saved as a fresh file and
        // uploaded by saveAndShowAvatar.
        Bitmap bitmap = ImageUtils.loadRotatedBitmap(path);
        saveAndShowAvatar(bitmap);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // When isTooFrequent() is true the click is dropped, for every case below including the
        // popup items.
        if (ClickThrottle.isTooFrequent()) return;
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.btnquit:
                showQuitDialog();
                break;
            case R.id.ll_callus:
                // Dials whatever text userNumView currently shows.
                dialPhone(userNumView.getText().toString());
                break;
            case R.id.checkidcard:
                if (idState == 1) {
                    showToast("已认证");
                } else {
                    showIdVerifyDialog();
                }
                break;
            case R.id.ll_password:
                // When setpasswordKey is "False", which is also the default when unset,
                // TranPSActivity opens to set a password; otherwise ModifyPSActivity opens to
                // change it.
                jumpTo(this, PrefsUtil.get(PrefKeys.setpasswordKey, "False").equals("False") ?
                        TranPSActivity.class : ModifyPSActivity.class, null);
                break;
            case R.id.tvweixin:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("weixin", weixinView.getText().toString()));
                showToast("复制成功");
                break;
            case R.id.tvqq:
                clipboardManager.setPrimaryClip(ClipData.newPlainText("qq", qqView.getText().toString()));
                showToast("复制成功");
                break;
            case R.id.tvhelp:
                jumpTo(this, QuestionActivity.class, null);
                break;
            case R.id.ivphoto:
                // A new popup is built on each tap with this activity passed in; the field keeps
                // the latest one for the dismiss calls in the two cases below.
                photoPopup = new PhotoPopupWindow(this, this);
                photoPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tvtakephoto:
                photoPopup.dismiss();
                takePhoto();
                break;
            case R.id.tvchoose:
                photoPopup.dismiss();
                requestGalleryPermission();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the hint reflects a password set on the screens opened
        // from here.
        if (PrefsUtil.get(PrefKeys.setpasswordKey, "False").equals("False"))
            passwordHintView.setText("");
        else
            passwordHintView.setText("********");
        // The int cast requires the stored value to be an Integer; a value of 1 hides the
        // verification controls.
        if ((int) PrefsUtil.get(PrefKeys.checkcompleteKey, 0) == 1) {
            idCardArrow.setVisibility(View.GONE);
            checkIdCardButton.setVisibility(View.GONE);}
    }


    public void takePhoto() {

        // Without camera permission this tap only asks for it, using request code 1, and takes no
        // photo; a later tap after the grant takes one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    1);
        } else {
            int currentapiVersion = Build.VERSION.SDK_INT;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (AppUtils.isExternalStorageMounted()) {
                // The name has one-second resolution, so two shots within the same second get the
                // same name.
                photoFile = FileUtil.createFile(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".jpg");
                Uri imageUri;
                if (currentapiVersion < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(photoFile);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                    imageUri = SettingActivity.this.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            // The camera starts even when storage was not mounted and no EXTRA_OUTPUT was set; its
            // result arrives in onActivityResult under request code 1.
            startActivityForResult(intent, 1);
        }
    }
    public void requestGalleryPermission() {
        // The gallery opens only after WRITE_EXTERNAL_STORAGE is granted; the permission request
        // reuses request code 1, as the camera's does.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        } else {
            pickImageFromGallery();
        }
    }
}
