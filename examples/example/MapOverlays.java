package example;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.platform.comapi.wnplatform.a_2;
import com.baidu.platform.comapi.wnplatform.h.a;
import com.baidu.platform.comapi.wnplatform.h.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map overlays of the walking navigation: route-guide markers (a) and waypoint markers (c),
 * drawn on a plain Activity, each marker printed with its position and icon size.
 * Run with `mvn -q test -Dtest=MapOverlays`.
 */
@RunWith(RobolectricTestRunner.class)
public class MapOverlays {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a.b().a(activity, new int[]{116, 117, 118}, new int[]{39, 40, 41}, new int[]{0, 3, 99});
        print("route guide (kind 99 is skipped)", a.b());
        c.b().a(activity, new int[]{116, 117}, new int[]{39, 40}, new int[]{1, 2});
        print("waypoints, label 途", c.b());
        a_2.a().setH(2);
        c.b().a(activity, new int[]{120}, new int[]{30}, new int[]{7});
        print("waypoints in mode 2, label 7 (replaces the first set)", c.b());
        a_2.a().setH(1);
    }

    private static void print(String title, ItemizedOverlay overlay) {
        System.out.println(title + ":");
        for (MarkerOptions m : overlay.getAllItem()) {
            Bitmap icon = m.getIcon().getBitmap();
            System.out.println("  lat " + m.getPosition().latitude + ", lng " + m.getPosition().longitude
                    + ", icon " + icon.getWidth() + "x" + icon.getHeight());
        }
    }
}
