/*
 * Shows a name field limited to characters accepted by FormatUtils.isChineseChar, with a back
 * button that closes the screen. Clicks are dropped while ClickThrottle reports them as too
 * frequent.
 */
package com.lj.tjs.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.util.ClickThrottle;
import com.lj.tjs.util.FormatUtils;

public class MessageWjActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private ImageButton backButton;

    private Button okButton;

    @Override
    protected void initData() {
        getIntent().getExtras();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messagewj;
    }

    @Override
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.etname);
        backButton = (ImageButton) findViewById(R.id.btnback);
        okButton = (Button) findViewById(R.id.btnok);


        // An inserted chunk is dropped whole if any of its characters fails the check, since
        // returning "" replaces it with nothing. Returning null keeps it as typed. Deletions have
        // no characters to check and always pass.
        InputFilter nameInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int j = start; j < end; j++) {
                    char codePoint = source.charAt(j);
                    if (!FormatUtils.isChineseChar(codePoint)) {
                        return "";
                    }
                }
                return null;
            }
        };
        nameEdit.setFilters(new InputFilter[]{nameInputFilter});
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Throttled clicks are ignored before the id is checked, the back button included.
        if (ClickThrottle.isTooFrequent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
            default:
                break;
        }
    }
}
