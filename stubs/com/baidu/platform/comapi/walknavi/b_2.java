// Plain stand-in of the map SDK's walking-navigation engine: it only gives the (absent) map view.
package com.baidu.platform.comapi.walknavi;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final MapHolder mMapHolder = new MapHolder();

    public static b_2 a() {
        return INSTANCE;
    }

    public MapHolder I() {
        return mMapHolder;
    }

    public static class MapHolder {
        /** No map is drawn here, so there is no map view. */
        public Object a() {
            return null;
        }
    }
}
