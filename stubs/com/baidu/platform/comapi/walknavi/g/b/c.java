// Plain stand-in of the map SDK's route-guide icon table: the app's placeholder up and down icons.
package com.baidu.platform.comapi.walknavi.g.b;

import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.zentania.yuey.R;

public class c {

    /** The up and the down icon of a guide marker; every kind uses the same pair here. */
    public static int[] a(RouteGuideKind kind) {
        return new int[]{R.drawable.wn_guide_up, R.drawable.wn_guide_down};
    }
}
