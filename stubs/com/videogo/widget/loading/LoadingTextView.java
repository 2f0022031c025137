// Plain stand-in of the camera SDK's loading indicator: a text that says it is loading.
package com.videogo.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("加载中...");
        }
    }
}
