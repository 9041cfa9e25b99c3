/*
 * A fixed-size loading dialog that Back does not close. The constructor inflates the layout, then
 * sizes and positions the window in pixels, converting dp values with FormatUtils.dpToPx.
 */
package com.lj.tjs.view.mview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.lj.tjs.R;
import com.lj.tjs.util.FormatUtils;

/**
 * The 120dp loading box of R.layout.loadingdialog, 50dp above the centre. Back does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.loadingdialog);
        setCancelable(false);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = FormatUtils.dpToPx(context.getResources(), 120);
        layoutParams.height = FormatUtils.dpToPx(context.getResources(), 120);
        // With CENTER gravity, a negative y moves the window up from the centre. At a density of 2
        // this is (int)(100 + 0.5) = 100 pixels.
        layoutParams.y = -FormatUtils.dpToPx(context.getResources(), 50);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
