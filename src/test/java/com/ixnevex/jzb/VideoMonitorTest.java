/*
 * Robolectric tests of the camera monitor screen and the contract picker, opened as
 * openVideoMonitor opens them. The tests compare PageHost's text rendering of each screen, which
 * rows play, and which positions CustomManager holds players for. CustomManager keeps players
 * across tests in the same JVM, so it is cleared before and after each test. Taps on players are
 * real touch sequences, and their result is read as the host's next started Intent.
 */
package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnevex.jzb.adapter.ListMultiNormalAdapter;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.CustomManager;
import com.ixnevex.ui.MultiSampleVideo;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import example.PageHost;

/** The video monitor list and the contract picker, started as the page starts them. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorTest {
    private PageHost page;

    @Before
    public void start() throws Exception {
        CustomManager.clearAllVideo(); // players left by an earlier test in this JVM
        page = new PageHost();
        page.call("setUrlInfo", PageHost.URL_INFO);
    }

    @After
    public void stop() {
        page.server.stop();
        CustomManager.clearAllVideo();
    }

    private Activity monitor(String user, String com, String cont, boolean jg) throws Exception {
        page.call("openVideoMonitor", "{\"user_id\":\"" + user + "\",\"com_id\":\"" + com + "\",\"cont_id\":\""
                + cont + "\",\"cont_name\":\"滨江一标\",\"IS_JG\":" + jg + "}");
        return page.open();
    }

    private Activity picker(String user, String com, boolean jg) throws Exception {
        // Opens the picker from a monitor whose contract is C4.
        monitor(user, com, "C4", jg).findViewById(R.id.select_contract).performClick();
        return page.open();
    }

    private static MultiSampleVideo player(ListView list, int position) {
        // Converts an adapter position to a child index, because ListView children are only the
        // rows on screen.
        return (MultiSampleVideo) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.video_item_player);
    }

    /** Each row in view as position + play/pause/stop, then the keys (positions) that CustomManager holds. */
    private static String rows(Activity monitor) {
        ListView list = (ListView) monitor.findViewById(R.id.video_list);
        StringBuilder sb = new StringBuilder();
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            MultiSampleVideo v = player(list, i);
            // Not in playing state gives stop; playing with the start button visible gives pause;
            // otherwise play.
            sb.append(i).append(!v.isInPlayingState() ? "stop " : v.getStartButton().getVisibility() == View.VISIBLE ? "pause " : "play ");
        }
        // Keys are the adapter's TAG plus a position. Stripping TAG leaves the positions, which
        // the TreeSet sorts, for example "[0, 1, 2]".
        return sb.append(new TreeSet<>(CustomManager.instance().keySet())).toString().replace(ListMultiNormalAdapter.TAG, "");
    }

    private Intent tap(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at (20,20) is delivered through dispatchTouchEvent,
        // so the player handles it through its own touch code.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        page.settle();
        // The next Intent the host started, or null if there was none.
        return shadowOf(page.host).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void monitorListsTheStoredContractsCamerasPlaysThemAndOpensTheTappedOne() throws Exception {
        Activity monitor = monitor("1002", "101", "C1", false);
        assertEquals("screen ListMultiVideoActivity \"视频监控\" | 合同段： | 滨江一标 | 选择合同段 >\n    row 0: 一标大门"
                + "\n    row 1: 一标钢筋棚\n    row 2: 一标拌合站", PageHost.describe(monitor));
        assertEquals("0play 1play 2play [0, 1, 2]", rows(monitor));
        ListView list = (ListView) monitor.findViewById(R.id.video_list);
        // Row 0's camera opens VideoPlayActivity with an m3u8 URL. Row 1 opens the live view with
        // the parts of its six-field id as extras.
        Intent lechange = tap(player(list, 0));
        assertEquals(VideoPlayActivity.class.getName(), lechange.getComponent().getClassName());
        assertEquals(page.server.url("/lechange/cam1.m3u8"), lechange.getStringExtra("url"));
        Intent ez = tap(player(list, 1));
        assertEquals(EZRealPlayActivity.class.getName(), ez.getComponent().getClassName());
        assertEquals("EZ0002 1 一标钢筋棚 ez-token-2 ez-key-0001 C1", ez.getStringExtra("DeviceSerial") + " "
                + ez.getStringExtra("ChannelNo") + " " + ez.getStringExtra("ChannelName") + " " + ez.getStringExtra("AccessToken")
                + " " + ez.getStringExtra("appKey") + " " + ez.getStringExtra("cont_id"));
        // C3's camera id has four fields: no app key, and the live view still opens.
        page.call("setContToNull", "{}");
        // setContToNull comes first because a contract already stored wins over the call's C3.
        list = (ListView) monitor("1002", "101", "C3", false).findViewById(R.id.video_list);
        ez = tap(player(list, 0));
        assertEquals(EZRealPlayActivity.class.getName() + " null", ez.getComponent().getClassName() + " " + ez.getStringExtra("appKey"));
    }

    @Test
    public void pickedContractComesBackIsStoredAndItsCamerasAreListed() throws Exception {
        // No company is passed to this monitor.
        Activity monitor = monitor("1002", "", "C1", false);
        monitor.findViewById(R.id.select_contract).performClick();
        Activity picker = page.open();
        assertEquals("screen ContractActivity \"合同段选择\" | 滨江大道工程\n    row 0: 滨江一标\n    row 1: 滨江二标 北环隧道工程"
                + "\n    row 0: 北环二标", PageHost.describe(picker));
        View project = ((ViewGroup) picker.findViewById(R.id.contract_sv_ll)).getChildAt(0);
        // Expanding the first project fills the ListView with id 6000, and clicking its row 1
        // picks C2.
        project.findViewById(R.id.person_lv_ll).performClick();
        page.settle();
        ((ListView) project.findViewById(6000)).getChildAt(1).findViewById(R.id.person_lv_ill).performClick();
        page.settle();
        // A single click returns the result; there is no confirm button.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("C2 滨江二标", result.getStringExtra("cont_id") + " " + result.getStringExtra("cont_name"));
        assertSame(monitor, page.top());
        // The pick is stored, and the monitor reloads with C2's cameras.
        assertEquals("C2 滨江二标", AppConfig.getContId(monitor) + " " + AppConfig.getContName(monitor));
        assertEquals("screen ListMultiVideoActivity \"视频监控\" | 合同段： | 滨江二标 | 选择合同段 >\n    row 0: 二标桥墩",
                PageHost.describe(monitor));
    }

    @Test
    @Config(qualifiers = "h2200dp")
    public void rowsInViewPlayRowsOutOfViewAreReleasedAndTheLifecycleDrivesThem() throws Exception {
        Activity monitor = monitor("1002", "101", "C1", false);
        ListView list = (ListView) monitor.findViewById(R.id.video_list);
        ListMultiNormalAdapter adapter = (ListMultiNormalAdapter) list.getAdapter();
        List<VideoInfoData> cameras = adapter.getList();
        // Copying the three cameras gives six, and adding the first two again gives eight rows.
        cameras.addAll(new ArrayList<>(cameras));
        cameras.addAll(new ArrayList<>(cameras.subList(0, 2)));
        adapter.notifyDataSetChanged();
        page.settle();
        // Eight rows in view on this tall screen; only the first show started rows.
        assertEquals("0play 1play 2play 3stop 4stop 5stop 6stop 7stop [0, 1, 2]", rows(monitor));
        // The list's own listener is read by reflection so scroll callbacks can be driven with
        // chosen positions.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 4, one row visible, eight in total: once idle, only row 4 plays and rows
        // 0..2 are released.
        scroll.onScroll(list, 4, 1, 8);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        page.settle();
        assertEquals("0stop 1stop 2stop 3stop 4play 5stop 6stop 7stop [4]", rows(monitor));
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnPause(monitor);
        // Rows 3..6 in view with row 4 held by its manager: [3, 5, 6] start and row 4 is left paused.
        scroll.onScroll(list, 3, 4, 8);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        page.settle();
        assertEquals("0stop 1stop 2stop 3play 4pause 5play 6play 7stop [3, 4, 5, 6]", rows(monitor));
        lifecycle.callActivityOnResume(monitor);
        // Rows 1..3 in view: row 3 is kept, the rows past the last (4..6) released (checked before a
        // rebind, which on this tall screen would restart rows still listed to play).
        scroll.onScroll(list, 1, 3, 8);
        assertEquals("0stop 1stop 2stop 3play 4stop 5stop 6stop 7stop [3]", rows(monitor));
        MultiSampleVideo row3 = player(list, 3);
        // Full screen swaps in another player. Back then returns to the row's player instead of
        // finishing the activity.
        row3.getFullscreenButton().performClick();
        assertNotSame(row3, row3.getCurrentPlayer());
        monitor.onBackPressed();
        assertSame(row3, row3.getCurrentPlayer());
        assertFalse(monitor.isFinishing());
        monitor.findViewById(R.id.btn_back).performClick();
        // btn_back destroys the monitor, which releases every player and stops row 3.
        page.settle();
        assertTrue(monitor.isDestroyed());
        assertEquals("[]", CustomManager.instance().keySet().toString());
        assertFalse(row3.isInPlayingState());
    }

    @Test
    public void pickerTakesTheJgRequestShowsTheErrorAndEmptyLists() throws Exception {
        // The stored contract C4 has no cameras.
        Activity monitor = monitor("1001", "102", "C4", true);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, monitor.findViewById(R.id.video_list).getVisibility());
        // JG: all the user's contracts, whatever the company.
        monitor.findViewById(R.id.select_contract).performClick();
        Activity picker = page.open();
        assertEquals("screen ContractActivity \"合同段选择\" | 滨江大道工程\n    row 0: 滨江一标 北环隧道工程\n    row 0: 北环一标",
                PageHost.describe(picker));
        // The bar of block 1; its sibling person_lv_rl holds the block's sections.
        View bar = ((ViewGroup) picker.findViewById(R.id.contract_sv_ll)).getChildAt(1).findViewById(R.id.person_lv_ll);
        View sections = ((View) bar.getParent()).findViewById(R.id.person_lv_rl);
        ImageView arrow = (ImageView) bar.findViewById(R.id.person_lv_iv);
        // Expanding shows the sections, shades the bar and points the arrow up; a second click
        // restores all three.
        bar.performClick();
        assertEquals(View.VISIBLE, sections.getVisibility());
        assertEquals(picker.getResources().getColor(R.color.gray_light_bg), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(R.drawable.playback_more_up1, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        bar.performClick();
        assertEquals(View.GONE, sections.getVisibility());
        assertEquals(picker.getResources().getColor(R.color.white), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(R.drawable.playback_more_down1, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        // An unknown user: eMsg in a dialog whose button closes the picker.
        picker = picker("9999", "", false);
        // The message is the backend's eMsg for an unknown user.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户不存在", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        page.settle();
        // Confirming the dialog destroys the picker.
        assertTrue(picker.isDestroyed());
        // None of the user's contracts is the company's: ll_noData.
        picker = picker("1001", "102", false);
        // User 1001's contracts include none of company 102's, so the list is empty.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.contract_sv_ll).getVisibility());
        // A camera answer without a data list, or one that is no JSON, shows ll_noData too.
        for (String url : new String[]{"{base}/takePhoto", "{base}/pic/EZ0002.png"}) {
            // Each URL points the camera request at a server path whose answer is not a camera
            // list.
            page.call("setUrlInfo", "{\"GET_VIDEO_MONITOR_DATE\":\"" + url + "\"}");
            monitor = monitor("1001", "102", "C4", true);
            assertEquals(View.VISIBLE, monitor.findViewById(R.id.ll_noData).getVisibility());
        }
    }
}
