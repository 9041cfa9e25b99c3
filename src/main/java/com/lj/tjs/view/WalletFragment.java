/*
 * Runs a home screen with up to ten collectable pack slots, two balances, a scrolling notice and
 * three ranking tabs, driven by a HomeContract presenter. When the fragment resumes while visible
 * to the user, it asks the presenter for the furnace, user info and notices, and showFurnace,
 * showUserInfo and showNotices fill the views. Tapping a slot animates it out, sends the extract
 * request, credits hdwBalance and drops the pack from jdPacks; showErrorCode then reacts to the
 * returned code. The radio group swaps which of three RankingFragments is shown in main_content,
 * and the scroll view moves between the top and the bottom of the page.
 */
package com.lj.tjs.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lj.tjs.BaseFragment;
import com.lj.tjs.R;
import com.lj.tjs.bean.Jd;
import com.lj.tjs.bean.NoticeBean;
import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.contract.HomeContract;
import com.lj.tjs.dialog.HomePresenterImpl;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.util.TypefaceCache;
import com.lj.tjs.view.mview.MarqueeTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WalletFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, HomeContract.HomeView {
    private ImageView ivbg, jdImage1, jdImage2, jdImage3, jdImage4, jdImage5, jdImage6, jdImage7, jdImage8, jdImage9, jdImage10, jdingImage, jsImage, bookImage, luckyImage;
    /**
     * Slot containers 1 to 10. Each is both the click target and the view that showFurnace shows
     * or hides, with its pack value text as child 1.
     */
    private RelativeLayout jdLayout1,jdLayout2,jdLayout3,jdLayout4,jdLayout5,jdLayout6,jdLayout7,jdLayout8,jdLayout9,jdLayout10;
    private RelativeLayout jding, rlmj,rlgetjs;
    private NestedScrollView scrollView;
   
    private TextView tv_jd1,tv_jd2,tv_jd3,tv_jd4,tv_jd5,tv_jd6,tv_jd7,tv_jd8,tv_jd9,tv_jd10,tv_jding,count_hdw,count_js;
    /**
     * Holds the ten slots in order, so the slot for pack id n sits at index n-1. showFurnace looks
     * slots up this way.
     */
    private LinkedList<RelativeLayout> jdLayouts = new LinkedList<>();
    private LinearLayout llhdw, lljs, llnotice;
    private MarqueeTextView scrolltext;
    private RadioButton radio1, radio2, radio3;
    private ImageView ivinvite;
    /**
     * currentFragment is the tab last shown by switchFragment, and it gets refreshData on each
     * visible resume.
     */
    private RankingFragment currentFragment, fragmentFirst, fragmentSecond, fragmentThird;
    /**
     * The order is first, third, second, so index 0 carries which 2, index 1 carries which 3 and
     * index 2 carries which 1.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private RadioGroup radiogroup;
    /**
     * hdwBalance starts from the stored balance, since packs can be collected before showUserInfo
     * runs; jsBalance stays null until then.
     */
    private Double hdwBalance = PrefKeys.jdBalance, jsBalance;
    /**
     * Null until the first showFurnace call; collectJdPack iterates it and showErrorCode reads its
     * size.
     */
    private List<Jd.JDPackBean> jdPacks;
    /**
     * Each animation object is shared by several views, so one object drives all ten slots and the
     * jding view.
     */
    Animation jdAnim;
    Animation bookAnim;
    Animation luckyAnim;
    /**
     * Set to false after the first visible resume; later visible resumes write the stored balance
     * text right away.
     */
    private boolean isFirst = true;
    /**
     * Id of the notice last shown. It starts at 0, so any notice with another id shows once.
     */
    private int lastId = 0;
    private HomeContract.HomePresenter homePresenter;
    private FrameLayout main_content;

    @Override
    protected int getLayoutId() {
        return R.layout.js_fragment;
    }

    @Override
    protected void initViews() {
        jdAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_jd);
        bookAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_book);
        luckyAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_cj);
        scrollView = (NestedScrollView) findView(R.id.scroll);
        ivbg = (ImageView) findView(R.id.ivbg);
        jdImage1 = (ImageView) findView(R.id.iv_jd1);
        jdImage2 = (ImageView) findView(R.id.iv_jd2);
        jdImage3 = (ImageView) findView(R.id.iv_jd3);
        jdImage4 = (ImageView) findView(R.id.iv_jd4);
        jdImage5 = (ImageView) findView(R.id.iv_jd5);
        jdImage6 = (ImageView) findView(R.id.iv_jd6);
        jdImage7 = (ImageView) findView(R.id.iv_jd7);
        jdImage8 = (ImageView) findView(R.id.iv_jd8);
        jdImage9 = (ImageView) findView(R.id.iv_jd9);
        jdImage10 = (ImageView) findView(R.id.iv_jd10);
        jdingImage = (ImageView) findView(R.id.iv_jding);
        jsImage = (ImageView) findView(R.id.iv_js);
        bookImage = (ImageView) findView(R.id.iv_book);
        jdLayout1 = (RelativeLayout) findView(R.id.jd1);
        jdLayout2 = (RelativeLayout) findView(R.id.jd2);
        jdLayout3 = (RelativeLayout) findView(R.id.jd3);
        jdLayout4 = (RelativeLayout) findView(R.id.jd4);
        jdLayout5 = (RelativeLayout) findView(R.id.jd5);
        jdLayout6 = (RelativeLayout) findView(R.id.jd6);
        jdLayout7 = (RelativeLayout) findView(R.id.jd7);
        jdLayout8 = (RelativeLayout) findView(R.id.jd8);
        jdLayout9 = (RelativeLayout) findView(R.id.jd9);
        jdLayout10 = (RelativeLayout) findView(R.id.jd10);
        jding = (RelativeLayout) findView(R.id.jding);
        rlmj = (RelativeLayout) findView(R.id.rlmj);
        rlgetjs = (RelativeLayout) findView(R.id.rlgetjs);
        luckyImage = (ImageView) findView(R.id.rllucky);
        tv_jd1 = (TextView) findView(R.id.tv_jd1);
        tv_jd2 = (TextView) findView(R.id.tv_jd2);
        tv_jd3 = (TextView) findView(R.id.tv_jd3);
        tv_jd4 = (TextView) findView(R.id.tv_jd4);
        tv_jd5 = (TextView) findView(R.id.tv_jd5);
        tv_jd6 = (TextView) findView(R.id.tv_jd6);
        tv_jd7 = (TextView) findView(R.id.tv_jd7);
        tv_jd8 = (TextView) findView(R.id.tv_jd8);
        tv_jd9 = (TextView) findView(R.id.tv_jd9);
        tv_jd10 = (TextView) findView(R.id.tv_jd10);
        tv_jding = (TextView) findView(R.id.tv_jding);
        scrolltext = (MarqueeTextView) findView(R.id.scrolltext);
        main_content = (FrameLayout) findView(R.id.main_content);
        // Added in slot order 1 to 10; the index arithmetic in showFurnace depends on this order.
        jdLayouts.add(jdLayout1);
        jdLayouts.add(jdLayout2);
        jdLayouts.add(jdLayout3);
        jdLayouts.add(jdLayout4);
        jdLayouts.add(jdLayout5);
        jdLayouts.add(jdLayout6);
        jdLayouts.add(jdLayout7);
        jdLayouts.add(jdLayout8);
        jdLayouts.add(jdLayout9);
        jdLayouts.add(jdLayout10);
        llhdw = (LinearLayout) findView(R.id.llhdw);
        lljs = (LinearLayout) findView(R.id.lljs);
        llnotice = (LinearLayout) findView(R.id.llnotice);
        count_hdw = (TextView) findView(R.id.count_hdw);
        count_js = (TextView) findView(R.id.count_js);
        radio1 = (RadioButton) findView(R.id.radio1);
        radio3 = (RadioButton) findView(R.id.radio3);
        radio2 = (RadioButton) findView(R.id.radio2);
        ivinvite = (ImageView) findView(R.id.ivinvite);
        radiogroup = (RadioGroup) findView(R.id.radiogroup);
        // Tab changes arrive here, separate from the click listeners below, which only scroll.
        radiogroup.setOnCheckedChangeListener(this);

        radio1.setOnClickListener(this);
        radio3.setOnClickListener(this);
        radio2.setOnClickListener(this);
        jdLayout1.setOnClickListener(this);
        jdLayout2.setOnClickListener(this);
        jdLayout3.setOnClickListener(this);
        jdLayout4.setOnClickListener(this);
        jdLayout5.setOnClickListener(this);
        jdLayout6.setOnClickListener(this);
        jdLayout7.setOnClickListener(this);
        jdLayout8.setOnClickListener(this);
        jdLayout9.setOnClickListener(this);
        jdLayout10.setOnClickListener(this);
        rlmj.setOnClickListener(this);
        rlgetjs.setOnClickListener(this);
        luckyImage.setOnClickListener(this);

        ivbg.setOnClickListener(this);
        ivinvite.setOnClickListener(this);

        main_content.setOnClickListener(this);
        count_hdw.setOnClickListener(this);
        count_js.setOnClickListener(this);
        lljs.setOnClickListener(this);
        llhdw.setOnClickListener(this);
        llnotice.setOnClickListener(this);

        setupContent();
    }

    private void setupContent() {
        // Fragments must exist before startAnimations, whose radio1.toggle() triggers
        // switchFragment(0).
        createFragments();
        startAnimations();
        ivinvite.setFocusable(true);
        ivinvite.setFocusableInTouchMode(true);
        ivinvite.requestFocus();
    }

    private void startAnimations() {
        jdLayout1.startAnimation(jdAnim);
        jdLayout2.startAnimation(jdAnim);
        jdLayout3.startAnimation(jdAnim);
        jdLayout4.startAnimation(jdAnim);
        jdLayout5.startAnimation(jdAnim);
        jdLayout6.startAnimation(jdAnim);
        jdLayout7.startAnimation(jdAnim);
        jdLayout8.startAnimation(jdAnim);
        jdLayout9.startAnimation(jdAnim);
        jdLayout10.startAnimation(jdAnim);
        jding.startAnimation(jdAnim);
        jsImage.startAnimation(bookAnim);
        bookImage.startAnimation(bookAnim);
        ivinvite.startAnimation(bookAnim);
        luckyImage.startAnimation(luckyAnim);
        // Checks radio1, which fires onCheckedChanged and shows the fragment at index 0 as the
        // starting tab.
        radio1.toggle();
    }

    /**
     * Only the entry at index key goes through show() or is put into main_content. Other entries
     * already added go through hide(). A key outside 0..size-1 touches only those and leaves
     * currentFragment as it was.
     */
    public void switchFragment(int key) {
        Fragment to = null;
        // Uses the hosting activity's fragment manager, with the container main_content from this
        // fragment's layout.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            to = fragments.get(i);
            if (i == key) {
                if (to.isAdded()) {
                    transaction.show(to);
                } else {
                    // First display adds the fragment to main_content; later displays only show it
                    // again, so each tab's fragment is kept between switches.
                    transaction.add(R.id.main_content, to);
                }
                currentFragment = (RankingFragment) to;
            } else {
                if (to.isAdded()) {
                    transaction.hide(to);
                }
            }


        }
        // All show, add and hide steps are committed together as one transaction.
        transaction.commit();
    }

    public void scrollToContent() {

        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * A ranking list stopped below its top: the page scrolls down so the whole list shows.
     */
    public void onListScrollStopped() {
        scrollToContent();
    }

    /**
     * Each fragment gets its list kind through the which argument: first 2, second 1, third 3.
     */
    public void createFragments() {
        Bundle hdwRankBundle = new Bundle();
        Bundle jsRankBundle = new Bundle();
        Bundle dayJsRankBundle = new Bundle();
        hdwRankBundle.putInt("which", 2);
        jsRankBundle.putInt("which", 1);
        dayJsRankBundle.putInt("which", 3);
        fragmentFirst = new RankingFragment();
        fragmentSecond = new RankingFragment();
        fragmentThird = new RankingFragment();
        fragmentFirst.setArguments(hdwRankBundle);
        fragmentSecond.setArguments(jsRankBundle);
        fragmentThird.setArguments(dayJsRankBundle);
        fragments.add(fragmentFirst);
        fragments.add(fragmentThird);
        fragments.add(fragmentSecond);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio1) {
            switchFragment(0);
            updateTabFonts(1);
        }
        if (checkedId == R.id.radio3) {
            switchFragment(2);
            updateTabFonts(2);
        }
        if (checkedId == R.id.radio2) {
            switchFragment(1);
            updateTabFonts(2);
        }
    }
    /**
     * Applies the regular typeface from TypefaceCache to each of the three tab buttons.
     */
    private void updateTabFonts(int selectedTab) {
        // 更新字体逻辑
        radio1.setTypeface(TypefaceCache.loadTypeface(getContext().getString(R.string.fontregular), getContext()));
        radio3.setTypeface(TypefaceCache.loadTypeface(getContext().getString(R.string.fontregular), getContext()));
        radio2.setTypeface(TypefaceCache.loadTypeface(getContext().getString(R.string.fontregular), getContext()));
    }
    @Override
    public void onClick(View view) {
        // Clicks that arrive too soon after the previous one are dropped for every view here. Tab
        // switching is not affected, because it goes through onCheckedChanged.
        if (ClickThrottle.isTooFrequent()) { return; }
        Intent intent = null;
        switch (view.getId()) {
            case R.id.radio1:
            case R.id.radio3:
            case R.id.radio2:
                scrollToContent();
                break;
            case R.id.ivbg:
                // Tapping the background image scrolls back to the top of the page.
                scrollView.fullScroll(View.FOCUS_UP);
                break;
            case R.id.jd1:
                // Each slot passes its own number. That number is the pack id used both by the
                // server request and by the jdPacks lookup.
                collectJdPack(view, 1);
                break;
            case R.id.jd2:
                collectJdPack(view, 2);
                break;
            case R.id.jd3:
                collectJdPack(view, 3);
                break;
            case R.id.jd4:
                collectJdPack(view, 4);
                break;
            case R.id.jd5:
                collectJdPack(view, 5);
                break;
            case R.id.jd6:
                collectJdPack(view, 6);
                break;
            case R.id.jd7:
                collectJdPack(view, 7);
                break;
            case R.id.jd8:
                collectJdPack(view, 8);
                break;
            case R.id.jd9:
                collectJdPack(view, 9);
                break;
            case R.id.jd10:
                collectJdPack(view, 10);
                break;
            case R.id.rlmj:
                intent = new Intent(getContext(), SecretActivity.class);
                break;
            case R.id.rlgetjs:
                ((ContentActivity)getActivity()).setCurrentPage(2);
                break;
            case R.id.rllucky:
                intent = new Intent(getContext(), WebActivity.class);
                break;
            // Consumes clicks on the ranking container without any action.
            case R.id.main_content:
                break;
            case R.id.ivinvite:
                intent = new Intent(getContext(), QRCodeActivity.class);
                break;
            case R.id.count_hdw://红豆武
            case R.id.llhdw://红豆武
                intent = new Intent(getContext(), RecodeActivity.class);
                break;
            case R.id.count_js://金沙
            case R.id.lljs://金沙
                intent = new Intent(getContext(), JSRecodeActivity.class);
                break;
            case R.id.llnotice:
                intent = new Intent(getContext(), NoticeActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }

    }

    /**
     * Hides the slot and credits the balance locally before the server answers. A failing answer
     * reaches showErrorCode, which reloads the furnace. Requires jdPacks to be set.
     */
    private void collectJdPack(View view, int id) {
        // The out animation replaces the slot's shared jdAnim, which showFurnace puts back when
        // the slot is shown again.
        Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_jd_out);
        view.startAnimation(out);
        view.setVisibility(View.GONE);
        // The request carries the slot number as a string.
        homePresenter.extractJd(id+"");
        // 从列表中移除已摘取的京豆包
        for (java.util.Iterator<Jd.JDPackBean> iterator = jdPacks.iterator(); iterator.hasNext();) {
            Jd.JDPackBean pack = iterator.next();
            if (pack.getId() == id) {
                hdwBalance += pack.getJDValue();
                count_hdw.setText(FormatUtils.formatDecimal(hdwBalance));
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is created once. The loads below run only while the fragment is marked
        // visible to the user, so a hidden page makes no requests.
        if(homePresenter==null) {
            new HomePresenterImpl(this);
        }
        if(getUserVisibleHint()) {
            homePresenter.loadFurnace();
            homePresenter.loadUserInfo();
            homePresenter.loadNotices();
            if (currentFragment != null)
                currentFragment.refreshData();
            // Skipped on the first visible resume; later ones show the stored balance text before
            // showUserInfo answers.
            if (!isFirst) {
                count_hdw.setText(PrefKeys.jdBalanceText);
            }
            isFirst = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume runs on every hint change, so becoming visible reloads all data, while a hidden
        // hint only makes sure the presenter exists.
        onResume();
    }

    @Override
    public void showFurnace(Jd data) {
        // jdPacks is replaced on every load, which discards the local removals made by
        // collectJdPack.
        jdPacks=data.getJDPack();
        // All slots are hidden first, so only the slots named in the new list end up visible.
        for (View v : jdLayouts) {
            v.setVisibility(View.GONE);
        }
        // A surplus of 0 shows only the jding view and leaves all slots hidden, whatever the pack
        // list holds.
        if (data.getJDSurplus() == 0) {
            jding.setVisibility(View.VISIBLE);
        } else {
            jding.clearAnimation();
            jding.setVisibility(View.GONE);
            PrefsUtil.put(PrefKeys.refreshtimeKey, data.getSettleDate());
            for (int i = 0; i < jdPacks.size(); i++) {
                Jd.JDPackBean bean = jdPacks.get(i);
                // Pack ids run from 1 to 10, so id 3 shows the slot at index 2; an id outside that
                // range makes get throw.
                int index = bean.getId() - 1;
                RelativeLayout layout = jdLayouts.get(index);
                layout.setVisibility(View.VISIBLE);
                // Puts the shared jdAnim back on slots whose animation was replaced, such as by
                // the out animation in collectJdPack.
                if (layout.getAnimation() != jdAnim) {
                    layout.setAnimation(jdAnim);
                }
                // Child 1 of each slot layout is its value text.
                TextView text = (TextView) (jdLayouts.get(index).getChildAt(1));
                text.setText(FormatUtils.formatDecimal(bean.getJDValue()));
            }
        }
    }

    @Override
    public void showUserInfo(UserInfo data) {
        // hdwBalance restarts from the balance just stored by AppUtils.updateJdBalance
        // (PrefKeys.jdBalance). Packs collected after this point add to it.
        hdwBalance = PrefKeys.jdBalance;
        // The gram balance goes to formatWeight as a BigDecimal with the unit g, while count_hdw
        // takes the stored text rather than a value from data.
        jsBalance = Double.valueOf(data.getJSBalance());
        count_hdw.setText(PrefKeys.jdBalanceText);
        count_js.setText(FormatUtils.formatWeight(new BigDecimal(jsBalance), "g"));
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        homePresenter=presenter;
    }

    @Override
    public void showNotices(ArrayList<NoticeBean> beans) {
        // Only the first notice is considered, and it shows only when its id differs from the last
        // one shown. For example, ids 5 then 5 show once, while ids 5 then 6 show twice. An empty
        // list changes nothing.
        if (beans.size() > 0) {
            NoticeBean data = beans.get(0);
            if (data.getNotId() != lastId) {
                showNotice(beans.get(0).getNotContent());
                lastId = data.getNotId();
            }
        }
    }

    @Override
    public void showErrorCode(int errCode) {
        // Code 100 shows a toast and, once jdPacks is empty after the last collection, brings back
        // the jding view with jdAnim. Every other code shows a different toast and reloads the
        // furnace, which rebuilds jdPacks and the slots from the server's answer.
        if(errCode==100) {
            showToast("摘取成功");
            if (jdPacks.size() == 0) {
                jding.setAnimation(jdAnim);
                jding.setVisibility(View.VISIBLE);
            }
        }
        else {
            showToast("系统已结算刷新数据");
            homePresenter.loadFurnace();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message,Toast.LENGTH_SHORT);
    }

    private void showNotice(String content) {
        // The content goes to prepareScroll with the window manager, and the visible text is
        // cleared before the scroll starts.
        scrolltext.prepareScroll(getActivity().getWindowManager(), content, 2f);
        scrolltext.setText("");
        scrolltext.startScroll();
    }
}
