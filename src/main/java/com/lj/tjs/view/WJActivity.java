/*
 * Shows a static screen from the activity_wj layout, whose only control, the back button, closes
 * it.
 */
package com.lj.tjs.view;

import android.view.View;
import android.widget.ImageButton;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;

public class WJActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wj;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Any click closes the screen, because the back button is the only view registered with this
     * listener.
     */
    @Override
    public void onClick(View view) {
        closeSelf();
    }
}
