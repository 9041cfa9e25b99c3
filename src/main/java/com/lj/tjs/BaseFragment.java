/*
 * Gives tab fragments shared UI helpers: one reused toast, a loading dialog made on first use, and
 * a centred dialog whose ok button reports to onDialogButtonClick. contentView is set in
 * onCreateView before initViews runs, so findView works inside initViews and afterwards.
 */
package com.lj.tjs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.view.mview.LoadingDialog;

/**
 * Base of the tab fragments, in the manner of BaseActivity: the layout comes from getLayoutId and
 * initViews runs once it is inflated.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Null until onCreateView, and findView dereferences it, so calling findView earlier throws.
     */
    protected View contentView;
    protected Toast toast;
    protected Dialog dialog;
    private LoadingDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return contentView;
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    protected void showToast(String text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    protected void showToast(String text, int duration) {
        // One toast is reused, so quick successive calls replace its text.
        if (toast == null) {
            // Built on the application context, so the toast does not keep a reference to the
            // fragment's activity.
            toast = Toast.makeText(Application.getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    protected void showLoading() {
        // Created once, with the activity current at first use, then reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    protected void hideLoading() {
        // The check makes the call harmless when nothing was shown or the dialog is already
        // dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Layout 0 uses the built-in dialog with msg as its text and buttonText, when given, on its button.
     * The R.id.ok view of the dialog calls onDialogButtonClick with id.
     */
    protected void showDialog(Context context, int layoutId, String msg, String buttonText, boolean cancelable, final int id) {
        // Each call builds a new Dialog and overwrites the field.
        dialog = new Dialog(context);
        if (layoutId == 0) {
            dialog.setContentView(R.layout.normaldialog);
            ((TextView) dialog.findViewById(R.id.tvcontent)).setText(msg);
            if (buttonText != null) {
                ((TextView) dialog.findViewById(R.id.ok)).setText(buttonText);
            }
        } else {
            dialog.setContentView(layoutId);
        }

        dialog.show();
        dialog.setCancelable(cancelable);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = FormatUtils.dpToPx(getResources(), 280);
        params.height = FormatUtils.dpToPx(getResources(), 145);
        // With centre gravity, a negative y moves the dialog up from the middle of the screen.
        params.y = -FormatUtils.dpToPx(getResources(), 50);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A custom layout must contain R.id.ok as well, otherwise findViewById returns null and
        // this line throws.
        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onDialogButtonClick(id);
            }
        });
    }

    /**
     * Does nothing by default, and the dialog stays open on click unless an override dismisses it.
     */
    protected void onDialogButtonClick(int id) {
    }
}
