/*
 * Robolectric tests of two marker overlays reached through a.b() and c.b(). Each call gets the
 * activity and parallel arrays of longitudes, latitudes and integer values. The tests check the
 * markers' positions, their icon resource ids and the label texts inflated for them. setUp
 * installs a LayoutInflater factory that records every TextView and ImageView created, so the
 * tests can read back the inflated views in order.
 */
package com.baidu.platform.comapi.wnplatform.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.walknavi.model.RouteGuideKind;
import com.baidu.platform.comapi.wnplatform.a_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The walking navigation map's marker overlays, on a plain Activity as the map's host. */
@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {
    private Activity activity;
    /** Every label and icon view the overlays inflate, in order, to read what each marker shows. */
    private final List<View> views = new ArrayList<>();

    @Before
    public void setUp() {
        // Both setUp and tearDown set a_2.a() back to setH(1), so a test that switches it to 2
        // leaves nothing behind for the next test.
        a_2.a().setH(1);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Delegates so that both factory entry points record views the same way.
                return onCreateView(name, context, attrs);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // Returning null for any other tag lets the inflater create that view itself, so
                // only TextView and ImageView instances land in views.
                View v = "TextView".equals(name) ? new TextView(context, attrs)
                        : "ImageView".equals(name) ? new ImageView(context, attrs) : null;
                if (v != null) views.add(v);
                return v;
            }
        });
    }

    @After
    public void tearDown() {
        a_2.a().setH(1);
    }

    @Test
    public void routeGuideMarkersHaveTwoIconsAndSkipUnknownKinds() {
        int count = RouteGuideKind.values().length;
        // Kinds 0 and count - 1 are valid RouteGuideKind ordinals, while count is one past the
        // end. Three points go in but only the first two become markers, and four views are
        // inflated. Views 2 and 3 are ImageViews whose resource ids must equal the ids expected
        // for the last kind.
        a.b().a(activity, new int[]{116, 117, 118}, new int[]{39, 40, 41}, new int[]{0, count - 1, count});
        assertPositions(a.b(), 39, 116, 40, 117);
        int[] want = com.baidu.platform.comapi.walknavi.g.b.c.a(RouteGuideKind.values()[count - 1]);
        assertEquals(4, views.size());
        assertArrayEquals(want, new int[]{iconId(2), iconId(3)});

        // A second call replaces the earlier markers: only the one new marker remains.
        a.b().a(activity, new int[]{120}, new int[]{30}, new int[]{0});
        assertPositions(a.b(), 30, 120);
    }

    @Test
    public void waypointLabelIsIndexOnlyInModeTwo() {
        // With setH(1), the values 3 and 5 do not appear; each of the two labels reads the same
        // fixed text.
        c.b().a(activity, new int[]{116, 117}, new int[]{39, 40}, new int[]{3, 5});
        assertPositions(c.b(), 39, 116, 40, 117);
        assertEquals("途,途", labels());

        // With setH(2), the same values become the labels. views is cleared first so labels()
        // reads only the new markers.
        a_2.a().setH(2);
        views.clear();
        c.b().a(activity, new int[]{120, 121}, new int[]{30, 31}, new int[]{3, 5});
        assertPositions(c.b(), 30, 120, 31, 121);
        assertEquals("3,5", labels());
    }

    /** Markers as (latitude, longitude) pairs, each with a drawn icon. */
    private static void assertPositions(ItemizedOverlay overlay, double... latLng) {
        List<MarkerOptions> items = overlay.getAllItem();
        // The varargs are flattened latitude and longitude pairs, so half their count is the
        // expected number of markers, and a delta of 0 demands exact coordinates.
        assertEquals(latLng.length / 2, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(latLng[2 * i], items.get(i).getPosition().latitude, 0);
            assertEquals(latLng[2 * i + 1], items.get(i).getPosition().longitude, 0);
            // A positive bitmap height shows that each marker's icon was actually rendered.
            assertTrue(items.get(i).getIcon().getBitmap().getHeight() > 0);
        }
    }

    private int iconId(int view) {
        // Robolectric's shadow records the resource id the drawable was created from.
        return shadowOf(((ImageView) views.get(view)).getDrawable()).getCreatedFromResId();
    }

    private String labels() {
        StringBuilder s = new StringBuilder();
        for (View v : views) {
            // Joins the TextView texts with commas and skips the ImageViews; for example, two
            // labels 3 and 5 give "3,5".
            if (v instanceof TextView) s.append(s.length() > 0 ? "," : "").append(((TextView) v).getText());
        }
        return s.toString();
    }
}
