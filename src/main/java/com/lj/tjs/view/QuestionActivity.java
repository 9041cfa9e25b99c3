/*
 * A help screen that greets the user by their stored nickname and lists six question labels.
 * Tapping a label opens a popup at the bottom of the screen. The label text is the popup's title
 * and the matching help string is its body. The popup is created on first use and reused for later
 * taps.
 */
package com.lj.tjs.view;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.mview.HelpPopupWindow;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView helpText1;
    private TextView nicknameText;
    private TextView helpText2;
    private TextView helpText3;
    private TextView helpText4;
    private TextView helpText5;
    private TextView helpText6;
    private HelpPopupWindow helpPopup;


    /**
     * The first call creates the popup and sets its height to 446 dp; later calls only swap the
     * title and body before showing it over contentView.
     */
    private void showHelp(String title, String content) {
        if (helpPopup == null) {
            helpPopup = new HelpPopupWindow(this, this);
            helpPopup.setHeight(FormatUtils.dpToPx(getResources(), 446));
        }
        helpPopup.setContent(title, content);
        helpPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    protected void initData() {
        // With no stored nickname the greeting is just "HI，".
        nicknameText.setText("HI，" + PrefsUtil.get(PrefKeys.nicknameKey, ""));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }


    @Override
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.btnback);
        nicknameText = (TextView) findViewById(R.id.tvnickname);
        helpText1 = (TextView) findViewById(R.id.tjs1);
        helpText2 = (TextView) findViewById(R.id.tjs2);
        helpText3 = (TextView) findViewById(R.id.tjs3);
        helpText4 = (TextView) findViewById(R.id.tjs4);
        helpText5 = (TextView) findViewById(R.id.tjs5);
        helpText6 = (TextView) findViewById(R.id.tjs6);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        helpText1.setOnClickListener(this);
        helpText2.setOnClickListener(this);
        helpText3.setOnClickListener(this);
        helpText4.setOnClickListener(this);
        helpText5.setOnClickListener(this);
        helpText6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each label maps to the string resource with the same number, from help1 to help6.
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            case R.id.tjs1:
                showHelp(helpText1.getText().toString(), getResources().getString(R.string.help1));
                break;
            case R.id.tjs2:
                showHelp(helpText2.getText().toString(), getResources().getString(R.string.help2));
                break;
            case R.id.tjs3:
                showHelp(helpText3.getText().toString(), getResources().getString(R.string.help3));
                break;
            case R.id.tjs4:
                showHelp(helpText4.getText().toString(), getResources().getString(R.string.help4));
                break;
            case R.id.tjs5:
                showHelp(helpText5.getText().toString(), getResources().getString(R.string.help5));
                break;
            case R.id.tjs6:
                showHelp(helpText6.getText().toString(), getResources().getString(R.string.help6));
                break;
        }
    }
}
