/*
 * Collects a six-digit numeric password in a dialog anchored to the bottom of the screen and
 * reports it through a callback. The EditText accepts at most six characters. A TextWatcher calls
 * the listener each time the text becomes six digits, and the dialog does not dismiss itself
 * afterwards, so the caller decides what happens next. The window asks for the soft keyboard to be
 * shown whenever it takes focus.
 */
package com.lj.tjs.view.mview;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lj.tjs.R;

/**
 * Trading-password entry at the bottom of the screen. Once six digits are typed they go to the
 * OnPasswordListener; the close button only dismisses.
 */
public class PasswordDialog extends Dialog {
    private OnPasswordListener onPasswordListener;

    public interface OnPasswordListener {
        void onPasswordEntered(String password);
    }

    public PasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_password);
        final EditText passwordEdit = (EditText) findViewById(R.id.etpassword);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input beyond six characters is dropped, so the text can reach the length the watcher
        // waits for but never go past it.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // isDigitsOnly rejects six characters that are not all digits. If a listener is
                // set only after the sixth digit, it misses that entry. Deleting a digit and
                // typing it again calls the listener a second time.
                if (password.length() == 6 && TextUtils.isDigitsOnly(password) && onPasswordListener != null) {
                    onPasswordListener.onPasswordEntered(password);
                }
            }
        });
        findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // MATCH_PARENT width together with BOTTOM gravity stretches the dialog across the foot of
        // the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setOnPasswordListener(OnPasswordListener onPasswordListener) {
        this.onPasswordListener = onPasswordListener;
    }
}
