/*
 * Shows the user's stored ID number in masked form on a screen whose only action is a back button
 * that closes it. All views are looked up and filled in initViews, while initData and
 * initListeners stay empty.
 */
package com.lj.tjs.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

public class CheckIdActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_checkid;
    }

    @Override
    protected void initViews() {
        backButton=findViewById(R.id.btnback);
        backButton.setOnClickListener(this);
        // If no ID number is stored under idcardKey, the fixed default string is shown instead.
        // Either value goes through FormatUtils.maskPhone before it reaches the TextView.
        String idcard= (String) PrefsUtil.get(PrefKeys.idcardKey,"444444444444444");
        ((TextView) findViewById(R.id.tvidcard)).setText(FormatUtils.maskPhone(idcard));
    }

    @Override
    protected void initListeners() {

    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnback:{
                closeSelf();
                break;
            }
        }
    }
}
