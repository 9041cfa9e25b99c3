/*
 * Shows a fixed layout with a back button and sets the status bar mode with a false flag when data
 * is initialised.
 */
package com.lj.tjs.view;

import android.view.View;
import android.widget.ImageButton;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.util.StatusBarUtil;

public class SecretActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    @Override
    protected void initData() {
        StatusBarUtil.setStatusBarMode(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret;
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.btnback);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener, so any click closes the screen
        // without checking the id.
        closeSelf();
    }
}
