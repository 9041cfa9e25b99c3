package com.lj.tjs.view.mview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lj.tjs.R;

/**
 * Bottom popup with the rows "take photo" (R.id.tvtakephoto) and "choose from gallery"
 * (R.id.tvchoose); their clicks go to the listener given. A touch outside closes it.
 */
public class PhotoPopupWindow extends PopupWindow {

    public PhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_photo, null);
        view.findViewById(R.id.tvtakephoto).setOnClickListener(listener);
        view.findViewById(R.id.tvchoose).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
