/*
 * Loading dialog made only through show, which applies the Custom_Progress theme and the
 * progress_custom layout. show displays the dialog at once and returns it, so the caller can
 * dismiss it later.
 */
package com.ixnevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnevex.jzb.R;

/**
 * 加载中对话框
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shows the loading dialog with message (the text line is hidden when message is empty).
     */
    public static CustomProgress show(Context context, CharSequence message) {
        CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
        // The content view has to be set before findViewById; otherwise the message view is not
        // found.
        dialog.setContentView(R.layout.progress_custom);
        TextView messageView = (TextView) dialog.findViewById(R.id.message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.show();
        return dialog;
    }
}
