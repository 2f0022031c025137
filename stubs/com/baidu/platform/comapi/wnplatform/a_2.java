// Plain stand-in of the map SDK's navigation state: only the navigation mode, set by the host.
package com.baidu.platform.comapi.wnplatform;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private int mMode = 1;

    public static a_2 a() {
        return INSTANCE;
    }

    /** The navigation mode (2 numbers the waypoints). */
    public int h() {
        return mMode;
    }

    public void setH(int mode) {
        mMode = mode;
    }
}
