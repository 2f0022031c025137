/*
 * Robolectric tests that drive the module's page calls through PageHost and its local server. They
 * cover the cloud camera's live view, the snapshot taken with btn_catch, and the hazard report
 * sent from SendSecurityActivity to people chosen in PersonActivity. Helpers click a view and then
 * call page.settle before any assertion reads the screen. camera() builds the call's parameters,
 * and an empty token there makes the snapshot fail. The server's recorded reports show what a
 * submit posted.
 */
package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.realplay.EZRealPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import example.PageHost;

/** A cloud camera's live view, its snapshot, and the hazard report to chosen people. */
@RunWith(RobolectricTestRunner.class)
public class HazardReportTest {
    private PageHost page;

    @Before
    public void setUp() throws Exception {
        page = new PageHost();
        // Points the module's endpoints at the local server before any screen opens.
        page.call("setUrlInfo", PageHost.URL_INFO);
    }

    @After
    public void tearDown() {
        page.server.stop();
    }

    /** The page's parameters for camera EZ0002, channel 1, with this token and contract. */
    private static String camera(String token, String contId) {
        // The Id packs six comma-separated fields. DeviceSerial, ChannelNo and appKey repeat some
        // of them as separate keys.
        return "{\"Id\":\"cam2,EZ0002,ez0002stream,1,C1,ez-key-0001\",\"DeviceSerial\":\"EZ0002\",\"ChannelNo\":\"1\",\"ChannelName\":\"一标钢筋棚\","
                + "\"AccessToken\":\"" + token + "\",\"appKey\":\"ez-key-0001\",\"cont_id\":\"" + contId + "\"}";
    }

    private void tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        page.settle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialog() {
        // Reads the message of the most recently shown AlertDialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void confirm() throws Exception {
        // Presses the dialog's positive button, then settles so whatever the button does has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        page.settle();
    }

    /** The live view opened by the page's open call, then SendSecurityActivity from its capture button. */
    private Activity sendSecurity(String token, String contId) throws Exception {
        page.call("open", camera(token, contId));
        tap(page.open(), R.id.btn_catch);
        return page.open();
    }

    /** PersonActivity from SendSecurityActivity's people row, every company block expanded. */
    private Activity people(Activity send) throws Exception {
        tap(send, R.id.select_person_ll);
        Activity person = page.open();
        ViewGroup blocks = person.findViewById(R.id.person_sv_ll);
        // Clicking each block's header bar expands it, so its rows exist for row() and pick().
        for (int i = 0; i < blocks.getChildCount(); i++) blocks.getChildAt(i).findViewById(R.id.person_lv_ll).performClick();
        page.settle();
        return person;
    }

    private static View row(Activity person, int block, int row) {
        // Each block's person_lv_rl holds the list as its first child. The row index counts only
        // the rows the list has laid out, since ListView children are the rows on screen.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) person.findViewById(R.id.person_sv_ll)).getChildAt(block)
                .findViewById(R.id.person_lv_rl)).getChildAt(0);
        return list.getChildAt(row);
    }

    private void pick(Activity person, int block, int row) throws Exception {
        // Clicking the row's person_lv_ill area toggles that person's checkbox.
        row(person, block, row).findViewById(R.id.person_lv_ill).performClick();
        page.settle();
    }

    private static boolean checked(Activity person, int block, int row) {
        return ((CheckBox) row(person, block, row).findViewById(R.id.person_lv_icb)).isChecked();
    }

    @Test
    public void liveViewPlaysStopsRestartsAndCloses() throws Exception {
        page.call("open", camera("ez-token-2", "C1"));
        Activity ez = page.open();
        assertTrue(ez instanceof EZRealPlayActivity);
        assertEquals("一标钢筋棚", text(ez, R.id.title));
        assertEquals(View.VISIBLE, ez.findViewById(R.id.btn_catch).getVisibility());
        View loading = ez.findViewById(R.id.realplay_loading_rl), button = ez.findViewById(R.id.realplay_play_btn);
        View live = ez.findViewById(R.id.realplay_sv);
        assertEquals(View.GONE, loading.getVisibility());
        // The view is already playing on open. While it plays, the surface's content description
        // names the device and channel.
        assertEquals("EZ0002  通道 1", live.getContentDescription());
        // The play button stops playback: the description is cleared and the play icon shows.
        tap(ez, R.id.realplay_play_btn);
        assertEquals(null, live.getContentDescription());
        assertEquals(R.drawable.play_play_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        // Clicking again without settling catches the restart midway, with loading visible and the
        // stop icon; settling then finishes it.
        button.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(R.drawable.play_stop_selector, shadowOf(button.getBackground()).getCreatedFromResId());
        page.settle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("EZ0002  通道 1", live.getContentDescription());
        // Back closes the live view and leaves the host page on top.
        tap(ez, R.id.btn_back);
        assertSame(page.host, page.top());
        // An empty token fails with the tip (code 1002: the token, not the app key, was missing).
        page.call("open", camera("", "C1"));
        ez = page.open();
        assertEquals(View.VISIBLE, ez.findViewById(R.id.realplay_loading_rl).getVisibility());
        assertEquals(View.GONE, ez.findViewById(R.id.realplay_loading).getVisibility());
        assertEquals("视频播放失败(1002)", text(ez, R.id.realplay_tip_tv));
    }

    @Test
    public void openForResultAnswersTheSnapshot() throws Exception {
        page.call("openForResult", camera("ez-token-2", "C1"));
        tap(page.open(), R.id.btn_catch);
        assertSame(page.host, page.top());
        // openForResult returns to the host after the capture and answers with picUrl. The
        // answer's JSON writes each / as \/, hence the replace on the expected URL.
        assertEquals("openForResult {\"picUrl\":\"" + page.server.url("/pic/EZ0002.png").replace("/", "\\/") + "\"}",
                page.answers.get(page.answers.size() - 1));
    }

    @Test
    public void reportGoesToTwoChosenPeople() throws Exception {
        Activity send = sendSecurity("ez-token-2", "C1");
        assertEquals("发送安全隐患", text(send, R.id.title));
        ImageView img = send.findViewById(R.id.img);
        // The snapshot loads after the screen opens, so the test settles up to five times until
        // the ImageView holds a bitmap.
        for (int i = 0; i < 5 && !(img.getDrawable() instanceof BitmapDrawable); i++) page.settle();
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        Activity person = people(send);
        // Picks the first row of each block, which toWho later shows as people 2001 and 2003 in
        // pick order.
        pick(person, 0, 0);
        pick(person, 1, 0);
        tap(person, R.id.person_btn);
        assertSame(send, page.top());
        assertEquals("王安全,钱监理", text(send, R.id.select_person_tv));
        ((EditText) send.findViewById(R.id.unsafe_et)).setText("#3 脚手架缺少护栏&安全网? 50%+");
        tap(send, R.id.btn_submit);
        assertEquals("提交成功,稍后将发送短信提醒相关负责人。", ShadowToast.getTextOfLatestToast());
        // One submit posts exactly one report, read back from the server as a field map.
        assertEquals(1, page.server.reports().size());
        Map<String, String> report = page.server.reports().get(0);
        assertEquals("2001,2003", report.get("toWho"));
        assertEquals(page.server.url("/pic/EZ0002.png"), report.get("picUrl"));
        // The remark contains #, &, ? and %, and it must arrive unchanged, so the encoding of the
        // posted form is covered.
        assertEquals("#3 脚手架缺少护栏&安全网? 50%+", report.get("Remark"));
        // DeID carries the camera's cont_id.
        assertEquals("C1", report.get("DeID"));
        // A successful submit finishes the screen.
        assertTrue(send.isFinishing());
    }

    @Test
    public void pickerTogglesAndReturnsTheChosenOfTheStoredCompany() throws Exception {
        Activity send = sendSecurity("ez-token-2", "C1");
        Activity person = people(send);
        assertEquals("一号建设集团", text(person, R.id.person_lv_name));
        // Two people named 王安全 (2001 and 2007): dropping one keeps the other's name.
        pick(person, 0, 0);
        // Picks are (0,0) on, (0,1) on, (1,1) on, (1,0) on, then (0,0) off. This leaves (0,1),
        // (1,1) and (1,0), which are ids 2002, 2007 and 2003 in that order.
        pick(person, 0, 1);
        pick(person, 1, 1);
        pick(person, 1, 0);
        pick(person, 0, 0);
        // Checks stay with their rows when the lists are refreshed.
        for (int id = 6000; id < 6002; id++) ((BaseAdapter) ((ListView) person.findViewById(id)).getAdapter()).notifyDataSetChanged();
        page.settle();
        assertFalse(checked(person, 0, 0));
        assertTrue(checked(person, 0, 1) && checked(person, 1, 0) && checked(person, 1, 1));
        tap(person, R.id.person_btn);
        Intent result = shadowOf(person).getResultIntent();
        // The names and ids come back in the order the people were picked, not in block order.
        assertEquals("赵质检,王安全,钱监理", result.getStringExtra("nameList"));
        assertEquals("2002,2007,2003", result.getStringExtra("idList"));
        // The returned names also reach SendSecurityActivity's people row.
        assertEquals("赵质检,王安全,钱监理", text(send, R.id.select_person_tv));
        // A stored company narrows the people to its own block.
        AppConfig.setComId("102", send);
        // Reopening the picker after company 102 is stored shows only that company's block.
        person = people(send);
        assertEquals(1, ((ViewGroup) person.findViewById(R.id.person_sv_ll)).getChildCount());
        assertEquals("二号路桥公司", text(person, R.id.person_lv_name));
    }

    @Test
    public void submitChecksDescriptionThenSnapshotThenPeople() throws Exception {
        Activity send = sendSecurity("ez-token-2", "C1");
        // First check: an empty description gives its toast. With a description and a snapshot
        // present, the next check is that no one has been chosen. Nothing is posted in either
        // case.
        tap(send, R.id.btn_submit);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.unsafe_et)).setText("配电箱未上锁");
        tap(send, R.id.btn_submit);
        assertEquals("请选择要发送给谁？", ShadowToast.getTextOfLatestToast());
        assertTrue(page.server.reports().isEmpty());
        // No snapshot (its fetch failed): the description still comes first, then the snapshot.
        send = sendSecurity("", "C1");
        tap(send, R.id.btn_submit);
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.unsafe_et)).setText("配电箱未上锁");
        tap(send, R.id.btn_submit);
        // With a description but no snapshot, a dialog replaces the toast, and confirming it
        // finishes the screen.
        assertEquals("抓取视频失败，请退出后重新抓取", dialog());
        confirm();
        assertTrue(send.isFinishing());
        assertTrue(page.server.reports().isEmpty());
    }

    @Test
    public void errorsShowTheBackendsMessage() throws Exception {
        // openForResult: the failed snapshot keeps the live view open and answers nothing.
        page.call("openForResult", camera("", "C1"));
        Activity ez = page.open();
        tap(ez, R.id.btn_catch);
        // Only the start of the message is fixed; startsWith allows the backend to add text after
        // it.
        assertTrue(dialog().startsWith("缺少设备参数"));
        // The failed capture leaves the live view on top.
        assertSame(ez, page.top());
        assertTrue(page.answers.isEmpty());
        // Closes the live view before the next page call opens another.
        tap(ez, R.id.btn_back);
        // SendSecurityActivity: a failed snapshot's message, whose button closes the screen.
        Activity send = sendSecurity("", "C1");
        // Here the dialog appears as soon as SendSecurityActivity opens, before any submit.
        assertTrue(dialog().startsWith("缺少设备参数"));
        confirm();
        assertTrue(send.isFinishing());
        // PersonActivity: an unknown contract's message; a contract without people shows ll_noData.
        Activity person = people(sendSecurity("ez-token-2", "C9"));
        assertEquals("合同段不存在", dialog());
        confirm();
        assertTrue(person.isFinishing());
        // Contract C4 exists but has no people: ll_noData shows and the block container is hidden.
        person = people(sendSecurity("ez-token-2", "C4"));
        assertEquals(View.VISIBLE, person.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, person.findViewById(R.id.person_sv_ll).getVisibility());
    }
}
