/*
 * Hosts the three main tabs in a ViewPager driven by a BottomNavigationView and keeps the two in
 * step both ways. Tapping a menu item moves the pager, and a page change checks the matching menu
 * item and switches the status-bar style. initData may first show a one-time registration dialog
 * whose buttons route through onClick, which closes it through the inherited dialog field. A
 * result with request code 1001 and RESULT_OK refreshes the MineFragment tab, and the back key
 * goes to exitOnDoubleBack.
 */
package com.lj.tjs.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.adapter.MainPagerAdapter;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * The three tab fragments are assigned in initData and are null until it runs.
     * dashboardFragment is the one refreshed in onActivityResult.
     */
    public WalletFragment homeFragment;
    public ExchangeFragment marketFragment;
    public MineFragment dashboardFragment;
    private BottomNavigationView navigationView;
    /**
     * Holds the last checked menu item so onPageSelected can uncheck it. It is null until the
     * first selection, and then the first menu item is treated as the previous one.
     */
    private MenuItem selectedItem;

    private void showRegisterDialog(){
        // The flag is stored as the string "true" or "false". It is reset to "false" before the
        // dialog is built, so each setting of the flag shows the dialog once.
        Object dialogRes= PrefsUtil.get(PrefKeys.dialogreKey,"false");
        if (dialogRes.equals("true")){
            PrefsUtil.put(PrefKeys.dialogreKey,"false");
            Button dialogEnterButton;
            ImageView dialogCloseButton;

            dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_register_hdw);
            dialog.show();
            Window window = dialog.getWindow();
            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Since the dialog can't be cancelled, it closes only through the btclose or btngo
            // cases in onClick.
            dialog.setCancelable(false);
            dialogEnterButton=dialog.findViewById(R.id.btngo);
            dialogCloseButton=dialog.findViewById(R.id.btclose);
            dialogEnterButton.setOnClickListener(this);
            dialogCloseButton.setOnClickListener(this);
        }
    }
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            selectedItem = item;
            // Menu ids map to pages 0, 1 and 2. Any other id returns false, so that item is not
            // shown as selected.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_dashmarket:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(2);
                    return true;
            }
            return false;
        }
    };


    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initData() {
        showRegisterDialog();
        StatusBarUtil.setLightStatusBar(this,false);
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The previous item is unchecked first and then the item at the new position is
                // checked, so exactly the current tab stays checked even when the page was changed
                // by swiping.
                MenuItem item = (selectedItem != null) ? selectedItem :
                        navigationView.getMenu().getItem(0);
                // Uncheck the previous checked item.
                item.setChecked(false);
                // Find the menu item in the BottomNavigationView and set
                // it as checked.
                selectedItem = navigationView.getMenu().getItem(position);
                selectedItem.setChecked(true);
                // Page 0 uses setLightStatusBar(false) and pages 1 and 2 use true. This matches
                // the call in initData for page 0, the page shown first.
                if (position==0){
                    StatusBarUtil.setLightStatusBar(ContentActivity.this,false);
                }
                if (position==1){
                    StatusBarUtil.setLightStatusBar(ContentActivity.this,true);
                }
                if (position==2){
                    StatusBarUtil.setLightStatusBar(ContentActivity.this,true);
                }
            }
        });
        pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every tab's fragment retained from any position.
        viewPager.setOffscreenPageLimit(2);
        List<Fragment> fragments = new ArrayList<>();
        homeFragment = new WalletFragment();
        marketFragment=new ExchangeFragment();
        dashboardFragment=new MineFragment();
        fragments.add(homeFragment);
        fragments.add(marketFragment);
        fragments.add(dashboardFragment);
        // The order of the fragments must match the page indices used by navigationListener and
        // onPageSelected: WalletFragment 0, ExchangeFragment 1, MineFragment 2.
        pagerAdapter.setFragments(fragments);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_content;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        navigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1001) {
            dashboardFragment.refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btclose:{
                break;
            }
            case R.id.btngo:{
                jumpTo(this, RecodeActivity.class, null);
                break;
            }
            default:
                return;
        }
        // Only the btclose and btngo cases get here, and btngo first opens RecodeActivity. Any
        // other click returns in the default branch and leaves the dialog open.
        dialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is never passed to the superclass, so the default back handling does not
        // run; exitOnDoubleBack decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
