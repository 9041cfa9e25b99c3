package com.lj.tjs.view.mview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lj.tjs.R;

/**
 * Bottom popup showing one help answer under its question. The close button (R.id.btnclose)
 * dismisses it and is then passed to the listener given; a touch outside also closes it.
 */
public class HelpPopupWindow extends PopupWindow {
    private TextView titleText;
    private TextView contentText;

    public HelpPopupWindow(Activity activity, final View.OnClickListener listener) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_help, null);
        titleText = (TextView) view.findViewById(R.id.tvtitle);
        contentText = (TextView) view.findViewById(R.id.tvcontent);
        view.findViewById(R.id.btnclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContent(String title, String content) {
        titleText.setText(title);
        contentText.setText(content);
    }
}
