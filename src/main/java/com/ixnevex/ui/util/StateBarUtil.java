/*
 * Colours the status bar and reads its height from the platform's status_bar_height dimension.
 * setColor clears the translucent-status flag and asks the window to draw system bar backgrounds
 * before setting the blended colour.
 */
package com.ixnevex.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：着色与高度
 */
public class StateBarUtil {

    /**
     * Colours the status bar (API 21+) with color darkened by alpha (0 keeps it, 255 gives black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blend(color, alpha));
    }

    private static int blend(int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255. Example: alpha 51 gives a = 0.8, so red 200
        // becomes (int)(160 + 0.5) = 160, where the 0.5 rounds to nearest. Color.rgb makes the
        // result opaque, so the input colour's own alpha is dropped.
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a + 0.5f),
                (int) (Color.green(color) * a + 0.5f),
                (int) (Color.blue(color) * a + 0.5f));
    }

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such system resource exists, which gives a height of 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
