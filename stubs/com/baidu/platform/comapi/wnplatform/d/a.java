// Plain stand-in of the map SDK's log helper, handing on to android.util.Log.
package com.baidu.platform.comapi.wnplatform.d;

import android.util.Log;

public class a {

    public static void a(String tag, String text) {
        Log.d(tag, text);
    }
}
