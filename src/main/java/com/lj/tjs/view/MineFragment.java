/*
 * Shows the user's profile page: nickname, avatar, balance, real-name status and a row of task
 * cards (daily sign-in, daily share, invite, WeChat binding, verification), each switching between
 * a pending and a done view. refresh() starts two independent requests. loadUserInfo fills the
 * profile and verification state; loadMineInfo fills the task flags and the sign-in day. Both save
 * parts of their results to PrefsUtil, which initViews and refresh read back to paint cached
 * values before the network answers. Clicks are throttled and either open another screen or run an
 * action here. The actions are the seven-day sign-in dialog (showSignDialog, then signIn) and the
 * real-name check (startCertify).
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.lj.tjs.BaseFragment;
import com.lj.tjs.CallbackSubscriber;
import com.lj.tjs.R;
import com.lj.tjs.ResultCallback;
import com.lj.tjs.bean.BaseMine;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;
import com.lj.tjs.dialog.RealNameVerifier;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.PrefsUtil;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout certifiedLayout;
    private RelativeLayout uncertifiedLayout;
    private LinearLayout inviteLayout;
    private LinearLayout weixinLayout;
    private ImageView settingImage;
    private ImageView codeImage;
    private ImageView photoImage;
    private LinearLayout signCompleteLayout;
    private TextView uncompleteSigninText;
    private TextView uncompleteInviteText;
    private TextView hdwCountText;
    private TextView nickText;
    private Dialog signDialog;
    private boolean weixinBound;
    private TextView uncompleteShareText;
    private LinearLayout completeInviteLayout;
    private LinearLayout completeWeixinLayout;
    private TextView uncompleteWeixinText;
    private RelativeLayout jdCardLayout;
    private LinearLayout dayLoginLayout;
    private LinearLayout dayShareLayout;
    private LinearLayout completeDayShareLayout;
    private TextView uncompleteRenzhenText;
    private LinearLayout renzhenLayout;
    private LinearLayout completeRenzhenLayout;
    private TextView uncompleteQiandaoText;
    /**
     * True until the first setUserVisibleHint call; while true, refresh skips painting cached
     * values and onResume does not refresh.
     */
    private boolean firstLoad = true;

    private boolean signedToday = false;
    /**
     * Verification state; 1 is treated as verified everywhere in this class, and the starting
     * value of 1 hides the verify action until loadUserInfo or the prefs say otherwise.
     */
    private int idState = 1;
    private int dayNo = 0;//第几天签到

    /**
     * Filled by showSignDialog with the dialog's seven day dots and labels, index 0 being the
     * first day; signIn indexes them by dayNo, so they must be filled before it runs.
     */
    ArrayList<ImageView> dayDots = new ArrayList<>();
    ArrayList<TextView> dayLabels = new ArrayList<>();

    /**
     * Switches both verification views together: the header pair (certified vs uncertified layout)
     * and the task card pair (done layout vs pending text).
     */
    private void setCertifiedView(boolean certified) {
        if (certified) {
            certifiedLayout.setVisibility(View.VISIBLE);
            completeRenzhenLayout.setVisibility(View.VISIBLE);
            uncertifiedLayout.setVisibility(View.GONE);
            uncompleteRenzhenText.setVisibility(View.GONE);
        } else {
            certifiedLayout.setVisibility(View.GONE);
            completeRenzhenLayout.setVisibility(View.GONE);
            uncertifiedLayout.setVisibility(View.VISIBLE);
            uncompleteRenzhenText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog each call, so signDialog always refers to the latest one, which signIn
     * later dismisses; days is the zero-based day index and must be 0 to 6, as the lists hold
     * seven entries.
     */
    private void showSignDialog(int days) {
        signDialog = new Dialog(getActivity());
        signDialog.setContentView(R.layout.dialog_day_qd);
        signDialog.show();
        Window dialogWindow = signDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        signDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        Button btnGo = (Button) signDialog.findViewById(R.id.btngo);
        ImageView iv1 = (ImageView) signDialog.findViewById(R.id.iv1);
        TextView tv1 = (TextView) signDialog.findViewById(R.id.tv1);
        ImageView iv2 = (ImageView) signDialog.findViewById(R.id.iv2);
        TextView tv2 = (TextView) signDialog.findViewById(R.id.tv2);
        ImageView iv3 = (ImageView) signDialog.findViewById(R.id.iv3);
        TextView tv3 = (TextView) signDialog.findViewById(R.id.tv3);
        ImageView iv4 = (ImageView) signDialog.findViewById(R.id.iv4);
        TextView tv4 = (TextView) signDialog.findViewById(R.id.tv4);
        ImageView iv5 = (ImageView) signDialog.findViewById(R.id.iv5);
        TextView tv5 = (TextView) signDialog.findViewById(R.id.tv5);
        ImageView iv6 = (ImageView) signDialog.findViewById(R.id.iv6);
        TextView tv6 = (TextView) signDialog.findViewById(R.id.tv6);
        ImageView iv7 = (ImageView) signDialog.findViewById(R.id.iv7);
        TextView tv7 = (TextView) signDialog.findViewById(R.id.tv7);
        // Cleared first so repeated openings do not append past seven entries and leave indexes
        // pointing at views of an old dialog.
        dayDots.clear();
        dayLabels.clear();
        dayDots.add(iv1);
        dayDots.add(iv2);
        dayDots.add(iv3);
        dayDots.add(iv4);
        dayDots.add(iv5);
        dayDots.add(iv6);
        dayDots.add(iv7);
        dayLabels.add(tv1);
        dayLabels.add(tv2);
        dayLabels.add(tv3);
        dayLabels.add(tv4);
        dayLabels.add(tv5);
        dayLabels.add(tv6);
        dayLabels.add(tv7);

        // Past days are green; today's day is yellow until signed in
        for (int i = 0; i <= days; i++) {
            // Example: days = 2 and not signed today gives days 0 and 1 green and day 2 yellow,
            // then stops; if already signed, days 0 through 2 are all green.
            if (i == days && !signedToday) {
                dayDots.get(i).setImageResource(R.drawable.pointyellow);
                dayLabels.get(i).setTextColor(getActivity().getResources().getColor(R.color.startcolor));
                break;
            }
            dayLabels.get(i).setTextColor(getActivity().getResources().getColor(R.color.qdgreen));
            dayDots.get(i).setImageResource(R.drawable.pointgreen);
        }

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same throttle as onClick, so a double tap cannot send two sign-in requests.
                if (ClickThrottle.isTooFrequent()) {
                    return;
                }
                signIn();
            }
        });
    }

    /**
     * Requests the task flags; on success each task card shows either its done layout or its
     * pending text, and the invite and WeChat flags are cached for initViews on the next creation.
     */
    private void loadMineInfo() {
        JsonObject param = new JsonObject();
        param.addProperty("Method", "GetBasicsMineInfo");
        ResultCallback<BaseMine> callback = new ResultCallback<BaseMine>() {
            @Override
            public void onSuccess(BaseMine result) {
                boolean inviteComplete = result.getInvComplete() == 1;
                // A flag value of 1 means complete; any other value counts as not done.
                weixinBound = result.getWxComplete() == 1;
                signedToday = result.getDaySignin().getDSigComplete() == 1;
                boolean dayShareComplete = result.getDSComplete() == 1;
                dayNo = result.getDaySignin().getDayNo();
                // Reward text grows 10 per day from 50: dayNo = 3 gives "+80g", dayNo = 0 gives
                // "+50g".
                uncompleteSigninText.setText("+" + (dayNo * 10 + 50) + "g");
                if (dayShareComplete) {
                    completeDayShareLayout.setVisibility(View.VISIBLE);
                    uncompleteShareText.setVisibility(View.GONE);
                } else {
                    completeDayShareLayout.setVisibility(View.GONE);
                    uncompleteShareText.setVisibility(View.VISIBLE);
                }
                if (inviteComplete) {
                    completeInviteLayout.setVisibility(View.VISIBLE);
                    uncompleteInviteText.setVisibility(View.GONE);
                } else {
                    completeInviteLayout.setVisibility(View.GONE);
                    uncompleteInviteText.setVisibility(View.VISIBLE);
                }
                if (weixinBound) {
                    uncompleteWeixinText.setVisibility(View.GONE);
                    completeWeixinLayout.setVisibility(View.VISIBLE);
                } else {
                    uncompleteWeixinText.setVisibility(View.VISIBLE);
                    completeWeixinLayout.setVisibility(View.GONE);
                }
                if (signedToday) {
                    signCompleteLayout.setVisibility(View.VISIBLE);
                    uncompleteSigninText.setVisibility(View.GONE);
                } else {
                    uncompleteSigninText.setVisibility(View.VISIBLE);
                    signCompleteLayout.setVisibility(View.GONE);
                }
                PrefsUtil.put(PrefKeys.invitecompleteKey, result.getInvComplete());
                PrefsUtil.put(PrefKeys.weixincompleteKey, result.getWxComplete());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
        // The answer arrives asynchronously through CallbackSubscriber, so dayNo and signedToday
        // keep their old values until onSuccess runs.
        ApiClient.getInstance().fetchBaseMine(param.toString(), new CallbackSubscriber<>(callback));
    }

    /**
     * Hands the current idState to the verifier and starts it by loading its token; the outcome
     * comes back through the two callbacks.
     */
    private void startCertify() {
        RealNameVerifier certifier = new RealNameVerifier(getActivity(), idState, new RealNameVerifier.VerifyCallback() {
            @Override
            public void showFailure(int state, String idStateLabel, String error) {
                // A state of 500 leaves idState as it was; any other failure state replaces it,
                // which changes what the next startCertify passes in.
                if (state != 500)
                    idState = state;
                showToast(error);
            }

            @Override
            public void showMessage(String value) {
                showToast(value);
                // refresh only starts requests, so idState = 1 takes effect at once and is later
                // replaced by the IdState from loadUserInfo's response.
                refresh();
                idState = 1;
            }
        });
        certifier.loadVerifyToken();
    }

    /**
     * Requests only the listed fields, then caches the nickname and IdState for refresh and
     * repaints the header, avatar and verification views.
     */
    private void loadUserInfo() {
        JsonObject param = new JsonObject();
        param.addProperty("Method", "GetUserInfo");
        param.addProperty("Fields", "JDBalance,RealName,NickName,IdState,HeadPortrait");
        ResultCallback<UserInfo> callback = new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                AppUtils.updateJdBalance(result);
                PrefsUtil.put(PrefKeys.nicknameKey, result.getNickName());
                PrefsUtil.put(PrefKeys.checkcompleteKey, result.getIdState());
                // The avatar path is stored only while the cached one is empty, so later responses
                // reuse the first stored path and its timestamp suffix.
                if (PrefsUtil.get(PrefKeys.photourlKey, "").equals("") && !TextUtils.isEmpty(result.getHeadPortrait())) {
                    // Timestamp query keeps the avatar from being served from cache
                    PrefsUtil.put(PrefKeys.photourlKey, result.getHeadPortrait() + "?a=" + System.currentTimeMillis());
                }
                // R.drawable.photo is the placeholder while the avatar loads.
                RequestOptions option = new RequestOptions().placeholder(R.drawable.photo);
                // Loads the base URL plus the cached path; with nothing cached, only the base URL
                // is requested and the placeholder stays on failure.
                Glide.with(MineFragment.this)
                        .load(Urls.headPortraitUrl + PrefsUtil.get(PrefKeys.photourlKey, ""))
                        .apply(option).into(photoImage);
                idState = result.getIdState();
                if (idState == 1)
                    setCertifiedView(true);
                else
                    setCertifiedView(false);
                // Shows the balance text held in PrefKeys, which AppUtils.updateJdBalance above is
                // called with the result first.
                hdwCountText.setText(PrefKeys.jdBalanceText);
                nickText.setText(result.getNickName());

            }

            // Failures are ignored here, so the header keeps whatever was painted from the cache.
            @Override
            public void onFailure(String msg) {
            }
        };
        ApiClient.getInstance().fetchUserInfo(param.toString(), new CallbackSubscriber<>(callback));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.df_fragment;
    }

    /**
     * Binds views, registers this fragment as the click handler, and paints the nickname and the
     * invite and WeChat states from the prefs, before any request.
     */
    @Override
    protected void initViews() {
        certifiedLayout = (RelativeLayout) findView(R.id.rlyrz);
        uncertifiedLayout = (RelativeLayout) findView(R.id.rlwrz);
        inviteLayout = (LinearLayout) findView(R.id.llinvite);
        weixinLayout = (LinearLayout) findView(R.id.llweixin);
        nickText = (TextView) findView(R.id.tv_nick);
        hdwCountText = (TextView) findView(R.id.hdw_count);
        settingImage = (ImageView) findView(R.id.setting);
        codeImage = (ImageView) findView(R.id.code);
        photoImage = (ImageView) findView(R.id.iv_photo);
        completeInviteLayout = (LinearLayout) findView(R.id.completeinvite);
        completeWeixinLayout = (LinearLayout) findView(R.id.completeweixin);
        jdCardLayout = (RelativeLayout) findView(R.id.rljd_card);
        dayLoginLayout = (LinearLayout) findView(R.id.lldaylogin);
        dayShareLayout = (LinearLayout) findView(R.id.lldayshare);
        renzhenLayout = (LinearLayout) findView(R.id.llrenzhen);
        completeRenzhenLayout = (LinearLayout) findView(R.id.completerenzhen);
        completeDayShareLayout = (LinearLayout) findView(R.id.completedayshare);
        signCompleteLayout = (LinearLayout) findView(R.id.qiancomplete);
        dayShareLayout.setOnClickListener(this);
        renzhenLayout.setOnClickListener(this);
        uncompleteInviteText = (TextView) findView(R.id.uncompleteinvite);
        uncompleteWeixinText = (TextView) findView(R.id.uncompleteweixin);
        uncompleteRenzhenText = (TextView) findView(R.id.uncompleterenzhen);
        uncompleteShareText = (TextView) findView(R.id.uncompleteshare);
        uncompleteSigninText = (TextView) findView(R.id.uncompleteqiandao);
        inviteLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        dayLoginLayout.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        jdCardLayout.setOnClickListener(this);
        uncertifiedLayout.setOnClickListener(this);
        nickText.setText((String) PrefsUtil.get(PrefKeys.nicknameKey, "昵称"));
        // PrefsUtil.get returns a value that is cast to int, so these keys must hold integers, as
        // loadMineInfo stores them.
        boolean inviteComplete = (int) (PrefsUtil.get(PrefKeys.invitecompleteKey, 0)) == 1;
        weixinBound = (int) (PrefsUtil.get(PrefKeys.weixincompleteKey, 0)) == 1;
        // Only one view of each pair is made visible here; the other keeps its layout visibility
        // until loadMineInfo sets both.
        if (inviteComplete) {
            completeInviteLayout.setVisibility(View.VISIBLE);
        } else {
            uncompleteInviteText.setVisibility(View.VISIBLE);
        }
        if (weixinBound) {
            completeWeixinLayout.setVisibility(View.VISIBLE);
        } else {
            uncompleteWeixinText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * After the first visibility, shows the cached balance and verification state at once, then
     * refetches both; on the first call only the requests run.
     */
    public void refresh() {
        if (!firstLoad) {
            hdwCountText.setText(PrefKeys.jdBalanceText);
            idState = (int) (PrefsUtil.get(PrefKeys.checkcompleteKey, 0));
            if (idState == 1)
                setCertifiedView(true);
            else
                setCertifiedView(false);
        }
        loadUserInfo();
        loadMineInfo();
    }

    /**
     * Only the dialog's button calls this, so dayDots and signDialog are already set; on success
     * it marks the day at dayNo green and switches the card to done.
     */
    public void signIn() {
        // Starts from AppUtils.buildCommonParams rather than an empty JsonObject as the other
        // requests do.
        JsonObject param = AppUtils.buildCommonParams();
        param.addProperty("Method", "DaySignin");
        ResultCallback<ReMessage> callback = new ResultCallback<ReMessage>() {
            @Override
            public void onSuccess(ReMessage ret) {
                dayDots.get(dayNo).setImageResource(R.drawable.pointgreen);
                dayLabels.get(dayNo).setTextColor(getActivity().getResources().getColor(R.color.qdgreen));
                showToast("签到成功");
                signedToday = true;
                uncompleteSigninText.setVisibility(View.GONE);
                signCompleteLayout.setVisibility(View.VISIBLE);
                // A single one-second countdown whose onFinish closes the dialog, leaving the
                // green mark and toast on screen for that second.
                CountDownTimer timer = new CountDownTimer(1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        signDialog.dismiss();
                    }
                };
                timer.start();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        };
        ApiClient.getInstance().fetchUpdateMine(param.toString(), new CallbackSubscriber<>(callback));
    }

    /**
     * Cases that set intent and break share the startActivity at the end; cases that navigate
     * themselves or do nothing return early, so intent is never null there.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llinvite:
                intent = new Intent(getContext(), QRCodeActivity.class);
                break;
            case R.id.llweixin:
                if (weixinBound) {
                    intent = new Intent(getContext(), JSRecodeActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(getContext(), WeiXinActivity.class);
                // Started through the activity with request code 1001, so the result is delivered
                // to the activity, not to this fragment.
                getActivity().startActivityForResult(intent, 1001);
                return;
            case R.id.code:
                intent = new Intent(getContext(), QRCodeActivity.class);
                break;
            case R.id.setting:
                intent = new Intent(getContext(), SettingActivity.class);
                break;
            case R.id.iv_photo:
                intent = new Intent(getContext(), SettingActivity.class);
                break;
            case R.id.rljd_card:
                intent = new Intent(getContext(), RecodeActivity.class);
                break;
            case R.id.rlwrz:
                intent = new Intent(getContext(), SettingActivity.class);
                break;
            case R.id.lldaylogin:
                // Once signed today the card opens a record screen; otherwise it opens the sign-in
                // dialog at the current dayNo.
                if (signedToday) {
                    intent = new Intent(getContext(), JSRecodeActivity.class);
                } else {
                    showSignDialog(dayNo);
                    return;
                }
                break;
            case R.id.lldayshare:
                intent = new Intent(getContext(), LuckyActivity.class);
                break;
            case R.id.llrenzhen:
                // Already verified (idState 1) makes the card do nothing.
                if (idState == 1)
                    return;
                startCertify();
                return;
            case R.id.llwjweb:
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Skips the refresh before the first visibility hint, so the initial load comes from
     * setUserVisibleHint alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refresh();
        }
        firstLoad = false;
    }
}
