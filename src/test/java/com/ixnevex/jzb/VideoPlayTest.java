/*
 * Drives the camera screens under Robolectric by making page calls through PageHost and checking
 * the activity started, its views and the requests that reach the local BackendServer. Each test
 * starts from a fresh PageHost given PageHost.URL_INFO and ends by stopping its server. PTZ checks
 * compare the controlPTZ requests the server recorded, in arrival order, after each touch has been
 * waited for. Signing is checked twice: Md5Util.md5 directly against a hand-built text, and end to
 * end through the server's accepted flag. Activity starts are read back one at a time from the
 * host's started-intent queue.
 */
package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.ui.realplay.EZRealPlayActivity;
import com.ixnevex.ui.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.PtzRequest;
import example.PageHost;

/** A camera URL opened from the page plays in VideoPlayActivity, with PTZ control. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /**
     * JSON members appended to every open call; its DeviceSerial, ChannelNo and AccessToken come
     * back as deviceId, channelId and token in the PTZ requests, as in "move 0.0 1.5 LC0001 1
     * lc-token-1".
     */
    private static final String CAMERA = "\"DeviceSerial\":\"LC0001\",\"ChannelNo\":\"1\","
            + "\"ChannelName\":\"一标大门\",\"AccessToken\":\"lc-token-1\"";
    private PageHost page;

    @Before
    public void setUp() throws Exception {
        page = new PageHost();
        // Runs before any open call in each test.
        page.call("setUrlInfo", PageHost.URL_INFO);
    }

    @After
    public void tearDown() {
        // Stops at once; without it each test would leave its server port bound.
        page.server.stop();
    }

    private Activity openCamera() throws Exception {
        // {base} is replaced before the screen sees it, since the video URI is later compared with
        // page.server.url.
        page.call("open", "{\"url\":\"{base}/lechange/cam1.m3u8\"," + CAMERA + "}");
        return page.open();
    }

    private void touch(Activity screen, int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, at (10,10) inside the view, with no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        screen.findViewById(id).dispatchTouchEvent(event);
        // MotionEvent.obtain takes a pooled object, so it is handed back once dispatched.
        event.recycle();
    }

    /** Touches and waits for the request: sent together they would reach the server in any order. */
    private List<PtzRequest> send(Activity screen, int id, int action) throws Exception {
        // Counted before the touch so that only a new request ends the wait.
        int before = page.server.ptzRequests().size();
        touch(screen, id, action);
        // Polls every 5 ms, at most 400 times (about 2 s); on timeout it returns the unchanged
        // list and the caller's size or content assertions fail. The list returned is the server's
        // own, which keeps growing.
        for (int w = 0; w < 400 && page.server.ptzRequests().size() == before; w++) Thread.sleep(5);
        return page.server.ptzRequests();
    }

    @Test
    public void openPlaysStopsAndMovesTheCamera() throws Exception {
        Activity screen = openCamera();
        assertTrue(screen instanceof VideoPlayActivity);
        assertEquals("一标大门", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.videoView));
        assertEquals(page.server.url("/lechange/cam1.m3u8"), video.getVideoURIString());
        // Calls the prepared listener directly with a null player, standing in for the stream
        // becoming ready.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, screen.findViewById(R.id.realplay_loading_rl).getVisibility());
        TextView flow = (TextView) screen.findViewById(R.id.realplay_flow_tv);
        // Settles the page up to five times until the flow label reads like "128 kb/s".
        for (int i = 0; i < 5 && !flow.getText().toString().matches("\\d+ kb/s"); i++) page.settle();
        assertTrue(flow.getText().toString(), flow.getText().toString().matches("\\d+ kb/s"));

        // The play button toggles: from playing it stops and shows the centre play image, whose
        // click starts again.
        screen.findViewById(R.id.realplay_play_btn).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.realplay_play_iv).getVisibility());
        screen.findViewById(R.id.realplay_play_iv).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        send(screen, R.id.ptz_top_btn, MotionEvent.ACTION_DOWN);
        // Down gives a move with v 1.5 and up a move with h and v both 0.0, each signed correctly.
        List<PtzRequest> sent = send(screen, R.id.ptz_top_btn, MotionEvent.ACTION_UP);
        assertEquals(2, sent.size());
        assertTrue(sent.get(0).accepted && sent.get(1).accepted);
        assertEquals("move 0.0 1.5 LC0001 1 lc-token-1", describe(sent.get(0)));
        assertEquals("move 0.0 0.0 LC0001 1 lc-token-1", describe(sent.get(1)));
        // Back while playing: the speed updates stop with the screen.
        video.getOnPreparedListener().onPrepared(null);
        screen.onBackPressed();
        page.settle();
        // The handler is private, so it is read by reflection; queued message 10000 is cleared
        // and, after 1.1 s, nothing must have queued it again.
        Handler handler = ReflectionHelpers.getField(screen, "handler");
        handler.removeMessages(10000);
        Thread.sleep(1100);
        assertFalse(handler.hasMessages(10000));
    }

    private static String describe(PtzRequest r) {
        // Values are the strings as signed, so an unsent param reads "null".
        Map<String, String> p = r.params;
        return p.get("operation") + " " + p.get("h") + " " + p.get("v") + " " + p.get("deviceId") + " "
                + p.get("channelId") + " " + p.get("token");
    }

    @Test
    public void signatureIsMd5OfSortedParamsTimeNonceAndSecret() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("z", 0.5);
        params.put("operation", "move");
        params.put("h", -1.5);
        params.put("deviceId", null);
        // Keys sorted by name, the null value written as "null" and doubles as Java prints them,
        // then time, nonce and appSecret; this is the order BackendServer also rebuilds to check a
        // sign.
        String text = "deviceId:null,h:-1.5,operation:move,z:0.5,time:1700000000,nonce:n-1,appSecret:s3cret";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // b & 0xff turns the signed byte into 0..255 so each byte is exactly two lowercase hex
            // digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        assertEquals(hex.toString(), Md5Util.md5(params, 1700000000L, "n-1", "s3cret"));
    }

    @Test
    public void zoomStaysBetweenZeroAndOneAndFailedRequestShowsToast() throws Exception {
        Activity screen = openCamera();
        StringBuilder zooms = new StringBuilder();
        // Twelve zoom-in presses then twelve zoom-out presses; send waits for each, so the list is
        // in press order.
        for (int i = 0; i < 24; i++) {
            send(screen, i < 12 ? R.id.ptz_zoomIn_btn : R.id.ptz_zoomOut_btn, MotionEvent.ACTION_DOWN);
        }
        for (PtzRequest r : page.server.ptzRequests()) {
            assertTrue(r.accepted);
            zooms.append(r.params.get("operation").charAt(0)).append(r.params.get("z")).append(' ');
        }
        // z climbs 0.1 per press and stays at 1.0 for presses 11 and 12, then falls from 0.9 to
        // 0.0 and stays there; the operation starts with 'l' every time.
        assertEquals("l0.1 l0.2 l0.3 l0.4 l0.5 l0.6 l0.7 l0.8 l0.9 l1.0 l1.0 l1.0 "
                + "l0.9 l0.8 l0.7 l0.6 l0.5 l0.4 l0.3 l0.2 l0.1 l0.0 l0.0 l0.0 ", zooms.toString());

        // The server answers any unknown path with 404, so the next PTZ request fails and the
        // toast must appear.
        Consts.LC_HOST = page.server.url("/nowhere/");
        touch(screen, R.id.ptz_left_btn, MotionEvent.ACTION_DOWN);
        page.settle();
        assertEquals("服务器连接失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackErrorShowsItsTextAndPlayReloads() throws Exception {
        Activity screen = openCamera();
        VideoView videoView = (VideoView) screen.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        TextView tip = (TextView) screen.findViewById(R.id.realplay_tip_tv);
        // Pairs of (what, extra) for onError: 100 is MEDIA_ERROR_SERVER_DIED, -1004
        // MEDIA_ERROR_IO, -110 MEDIA_ERROR_TIMED_OUT; for the last two pairs the tip shows the
        // what code in parentheses.
        int[][] codes = {{100, 0}, {1, -1004}, {1, -110}, {1, -5}, {-38, 0}};
        String[] texts = {"网络服务错误", "网络访问失败", "网络超时", "视频播放失败(1)", "视频播放失败(-38)"};
        for (int i = 0; i < codes.length; i++) {
            // Returning true reports the error as handled; each error replaces the tip text.
            assertTrue(video.getOnErrorListener().onError(null, codes[i][0], codes[i][1]));
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals(texts[i], tip.getText().toString());
        }
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        // After an error the play button starts playback again and hides the tip.
        screen.findViewById(R.id.realplay_play_btn).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void fullscreenTurnsLandscapeAndBackTurnsPortrait() throws Exception {
        Activity screen = openCamera();
        // Prepared first so the fullscreen button acts on a playing screen.
        shadowOf((VideoView) screen.findViewById(R.id.videoView)).getOnPreparedListener().onPrepared(null);
        screen.findViewById(R.id.fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // the device turns: the manifest lets the screen handle it
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric does not rotate on its own, so the landscape qualifier is set and the
        // callback is called by hand.
        screen.onConfigurationChanged(screen.getResources().getConfiguration());
        assertEquals(View.GONE, screen.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_bar_landscape).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fullscreen_full_button).getVisibility());
        screen.findViewById(R.id.fullscreen_full_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        // Landscape is requested again, so the back press below is checked to return portrait
        // rather than finish.
        screen.findViewById(R.id.fullscreen_button).performClick();
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void lechangeUrlsGoToVideoPlayOthersToRealPlay() throws Exception {
        String lc = "{base}/lechange/cam1.m3u8";
        // Five ways to open: a lechange url, an Id whose third comma field is that url, an other
        // path, an rtmp url that only names lechange in its host, and an Id with the url in the
        // second field.
        String[] calls = {"\"url\":\"" + lc + "\"", "\"Id\":\"cam1,LC0001," + lc + ",1,C1,k\"",
                "\"url\":\"{base}/other/cam1.m3u8\"", "\"url\":\"rtmp://lechange/live\"",
                "\"Id\":\"cam1," + lc + "\""};
        StringBuilder opened = new StringBuilder();
        for (String call : calls) {
            page.call("open", "{" + call + "," + CAMERA + "}");
            opened.append(started()).append(' ');
        }
        String url = page.server.url("/lechange/cam1.m3u8");
        // Only the first two calls reach VideoPlayActivity, each with the resolved server url.
        assertEquals("VideoPlayActivity " + url + " VideoPlayActivity " + url
                + " EZRealPlayActivity EZRealPlayActivity EZRealPlayActivity ", opened.toString());

        // The list's data is fetched from the server's /getVideoInfo, two cameras of contract C1
        // from offset 0.
        page.call("openVideoList", "{\"x\":0,\"y\":0,\"w\":0,\"h\":0,\"cont_id\":\"C1\",\"com_id_jg\":\"101\","
                + "\"response\":\"@fetch:/getVideoInfo?limit=2&cont_id=C1&offset=0\"}");
        ListView list = find((ViewGroup) page.host.findViewById(android.R.id.content));
        // Row 0 of the list opens the lechange player and row 1 the other player.
        assertEquals("VideoPlayActivity " + url + " EZRealPlayActivity", tapRow(list, 0) + " " + tapRow(list, 1));
    }

    /** A tap on the row's player, which hands it to the adapter's onClickBlank. */
    private String tapRow(ListView list, int position) {
        ViewGroup player = (ViewGroup) list.getChildAt(position).findViewById(R.id.video_item_player);
        // Child 1 of the row's player container is the view whose click reaches onClickBlank.
        player.getChildAt(1).performClick();
        return started();
    }

    private String started() {
        // Each call takes one intent off the host's queue, so it must follow exactly one start.
        Intent intent = shadowOf(page.host).getNextStartedActivity();
        String name = intent.getComponent().getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.equals(VideoPlayActivity.class.getSimpleName())) {
            return name + " " + intent.getStringExtra("url");
        }
        // Any other target must be EZRealPlayActivity, checked by full class name.
        assertEquals(EZRealPlayActivity.class.getName(), intent.getComponent().getClassName());
        return name;
    }

    /**
     * Depth-first search of the view tree; gives the first ListView found or null.
     */
    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
        }
        return null;
    }
}
