// Plain stand-in of the camera SDK's title bar: a back button on the left and a centred title.
package com.videogo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds a back button and a centred single-line title in code. Back calls onBackPressed only when
 * the context is an Activity.
 */
public class TitleBar extends RelativeLayout {
    private ImageButton mBack;
    private TextView mTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack = new ImageButton(context);
        mBack.setBackgroundColor(0);
        mBack.setContentDescription("返回");
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(mBack, backLp);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleLp);
    }

    public void setStyle(int textColor, Drawable background, Drawable backDrawable) {
        mTitle.setTextColor(textColor);
        setBackground(background);
        mBack.setImageDrawable(backDrawable);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
