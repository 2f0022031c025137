/*
 * Robolectric tests of the module's page calls made through PageHost. setUrlInfo stores endpoint
 * URLs in Consts, and setContToNull clears the contract stored in AppConfig. getStatusBarHeight
 * comes in answering and sync forms. openVideoList puts a camera list into the page. Calls answer
 * as "name json" strings in page.answers, and the list's players are tracked in CustomManager,
 * which tearDown clears along with stopping the server.
 */
package com.ixnevex.jzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.CustomManager;
import com.ixnevex.ui.MultiSampleVideo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import example.PageHost;

/** The page's small calls and its embedded camera list, through APIJzbYs on the page. */
@RunWith(RobolectricTestRunner.class)
public class ModuleCallsTest {
    /**
     * Both responses point at getVideoInfo with limit 2 for C1. PAGE1 is a fragment spliced into
     * openVideoList's argument, while PAGE2 is a whole argument. Offset 2 yields only the third
     * camera, so the list grows from 2 rows to 3.
     */
    private static final String PAGE1 = "\"response\":\"@fetch:/getVideoInfo?limit=2&cont_id=C1&offset=0\"";
    private static final String PAGE2 = "{\"response\":\"@fetch:/getVideoInfo?limit=2&cont_id=C1&offset=2\"}";
    private PageHost page;

    @Before
    public void setUp() throws Exception {
        // A phone's page is scrolled by touch: without touch mode the list keeps row 0 selected and
        // every data change brings it back into view.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        page = new PageHost();
        page.call("setUrlInfo", PageHost.URL_INFO);
    }

    @After
    public void tearDown() {
        CustomManager.clearAllVideo();
        page.server.stop();
    }

    /** The list the module put into the page, or null. */
    private ListView list() {
        // The module adds the list as a child of the first view under android.R.id.content. A null
        // result means the list has been removed.
        ViewGroup web = (ViewGroup) ((ViewGroup) page.host.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < web.getChildCount(); i++) {
            if (web.getChildAt(i) instanceof ListView) return (ListView) web.getChildAt(i);
        }
        return null;
    }

    private static MultiSampleVideo player(ListView list, int child) {
        return (MultiSampleVideo) list.getChildAt(child).findViewById(R.id.video_item_player);
    }

    /** The rows on screen: position, then + when its player plays, - when it is stopped or paused. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Positions are adapter positions: the first visible position plus the child index.
            sb.append(list.getFirstVisiblePosition() + i)
                    .append(player(list, i).getStartButton().getVisibility() == View.VISIBLE ? "-" : "+");
        }
        return sb.toString();
    }

    private String monitor(String contId, String contName) throws Exception {
        // Opens the monitor for user 1002 and company 101, and returns PageHost's text rendering
        // of the screen.
        page.call("openVideoMonitor", "{\"user_id\":\"1002\",\"com_id\":\"101\",\"cont_id\":\"" + contId
                + "\",\"cont_name\":\"" + contName + "\",\"IS_JG\":false}");
        return PageHost.describe(page.open());
    }

    @Test
    public void setUrlInfoStoresEachNonEmptyUrlAndScreensRequestIt() throws Exception {
        assertEquals(page.server.url("/getVideoInfo"), Consts.getGetVideoInfoUrl());
        assertEquals(page.server.url("/takePhoto"), Consts.getVideoYSYUrl());
        assertEquals(page.server.url("/getAllProCont"), Consts.getGetContListByUserId_jgUrl());
        assertEquals(page.server.url("/getProContList"), Consts.getGetUserProContractUrl());
        assertEquals(page.server.url("/getPersonList"), Consts.getGetPersonListUrl());
        // "" and a missing key keep the old URL; only the non-empty one changes.
        page.call("setUrlInfo", "{\"GET_VIDEO_MONITOR_DATE\":\"\",\"GET_ATTEND_PERSON_LIST_URL\":\"{base}/people\"}");
        // GET_VIDEO_MONITOR_DATE was empty and the takePhoto key was absent, so both URLs stay.
        // {base} expands to the server's base, which gives /people.
        assertEquals(page.server.url("/getVideoInfo"), Consts.getGetVideoInfoUrl());
        assertEquals(page.server.url("/takePhoto"), Consts.getVideoYSYUrl());
        assertEquals(page.server.url("/people"), Consts.getGetPersonListUrl());
        // The monitor still lists C1's cameras from the unchanged URL.
        String screen = monitor("C1", "滨江一标");
        assertTrue(screen, screen.contains("row 2: 一标拌合站"));
        // The screen's request goes to the URL now stored: one the backend lacks gives no rows.
        page.call("setUrlInfo", "{\"GET_VIDEO_MONITOR_DATE\":\"{base}/missing\"}");
        // With no row 0 in the rendering, the list came back empty.
        assertFalse(monitor("C1", "滨江一标").contains("row 0"));
    }

    @Test
    public void setContToNullClearsTheStoredContractThatOpenVideoMonitorKeeps() throws Exception {
        String first = monitor("C1", "滨江一标");
        assertTrue(first, first.contains("滨江一标") && first.contains("row 0: 一标大门"));
        // A contract already stored wins over the call's.
        String again = monitor("C2", "滨江二标");
        assertTrue(again, again.contains("滨江一标") && again.contains("row 0: 一标大门") && !again.contains("二标"));
        // Storing a company as well lets the check below show all three values cleared.
        AppConfig.setComId("101", page.host);
        page.call("setContToNull", "{}");
        assertEquals("setContToNull {\"status\":true}", page.answers.get(page.answers.size() - 1));
        // The concatenation is empty only when each getter returns an empty string; a null would
        // print as null.
        assertEquals("", AppConfig.getContId(page.host) + AppConfig.getContName(page.host) + AppConfig.getComId(page.host));
        // With nothing stored, the call's own C2 is used.
        String cleared = monitor("C2", "滨江二标");
        assertTrue(cleared, cleared.contains("滨江二标") && cleared.contains("row 0: 二标桥墩"));
    }

    @Test
    public void statusBarHeightIsThePlatforms() throws Exception {
        Resources res = page.host.getResources();
        // The platform's own dimension, read directly, is the expected value.
        int n = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(n > 0);
        page.call("getStatusBarHeight", "{}");
        // get(0) works because this is the first answer in the test.
        assertEquals("getStatusBarHeight {\"statusHeight\":" + n + "}", page.answers.get(0));
        // The _sync form returns the value instead of answering, and toString compares it as text.
        assertEquals(String.valueOf(n), page.call("getStatusBarHeight_sync", "{}").toString());
    }

    @Test
    public void listIsPutInThePagePlaysPausesResumesAndIsRemovedAndPutBack() throws Exception {
        page.call("openVideoList", "{\"x\":10,\"y\":120,\"w\":0,\"h\":0,\"cont_id\":\"C1\",\"com_id_jg\":\"101\"," + PAGE1 + "}");
        ListView list = list();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) list.getLayoutParams();
        // A w and h of 0 become MATCH_PARENT, while x and y become the left and top margins.
        assertEquals("10,120," + ViewGroup.LayoutParams.MATCH_PARENT + "," + ViewGroup.LayoutParams.MATCH_PARENT,
                lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        // openVideoList also stores cont_id and com_id_jg as the contract and company.
        assertEquals("C1 101", AppConfig.getContId(page.host) + " " + AppConfig.getComId(page.host));
        assertEquals(2, list.getCount());
        assertEquals("0+1+", rows(list));

        // addVideoInfoList appends the one camera on the next page.
        page.call("addVideoInfoList", PAGE2);
        assertEquals(3, list.getCount());
        assertTrue(PageHost.describe(page.host).contains("row 2: 一标拌合站"));

        MultiSampleVideo first = player(list, 0);
        page.call("onPause", "{}");
        // onPause shows every start button, but the first player stays in its playing state, so it
        // is paused rather than stopped; onResume hides the buttons again.
        assertEquals("0-1-", rows(list));
        assertTrue(first.isInPlayingState());
        page.call("onResume", "{}");
        assertEquals("0+1+", rows(list));

        page.call("removeListView", "{}");
        // removeListView detaches the list, stops its players, empties the adapter and releases
        // every player from CustomManager.
        assertNull(list());
        assertFalse(first.isInPlayingState());
        assertEquals(0, list.getCount());
        assertTrue(CustomManager.instance().isEmpty());

        page.call("openVideoList", "{\"x\":0,\"y\":0,\"w\":200,\"h\":300,\"cont_id\":\"C1\",\"com_id_jg\":\"101\"," + PAGE1 + "}");
        // Opening again reuses the same ListView, now sized 200x300, with the first page again.
        assertSame(list, list());
        assertEquals("200x300 2", list.getWidth() + "x" + list.getHeight() + " " + list.getCount());
        assertEquals("0+1+", rows(list));

        // Responses without a data list, or no JSON, give no rows; the list is then removed, or the
        // page closed, within the 500 ms before its scroll listener is set.
        UZModuleContext open = new UZModuleContext(page.host, "{\"response\":\"{}\"}", null);
        // These are called directly without settling, so the removal and onClean happen while the
        // 500 ms delay is still pending.
        page.module.jsmethod_openVideoList(open);
        page.module.jsmethod_addVideoInfoList(new UZModuleContext(page.host, "{\"response\":\"-\"}", null));
        assertEquals(0, list.getCount());
        page.module.jsmethod_removeListView(open);
        page.settle();
        // Reflection reads AbsListView's private listener field; null shows the delayed listener
        // was never attached after the removal.
        assertNull(ReflectionHelpers.getField(list, "mOnScrollListener"));
        page.module.jsmethod_openVideoList(open);
        page.module.onClean();
        // This part passes as long as neither the pending delay nor onClean throws.
        page.settle();
    }

    @Test
    public void scrollEndAnswersOnlyAtTheLastRowAndRowsScrolledAwayAreReleased() throws Exception {
        // The listener is registered before the list opens.
        page.call("setOnScrollEndListener", "{}");
        page.call("openVideoList", "{\"x\":10,\"y\":120,\"w\":0,\"h\":0,\"cont_id\":\"C1\",\"com_id_jg\":\"101\"," + PAGE1 + "}");
        page.call("addVideoInfoList", PAGE2);
        ListView list = list();
        list.smoothScrollBy(20, 100);
        page.settle();
        // A 20 px scroll stays at row 0 and sends no answer.
        assertEquals(0, list.getFirstVisiblePosition());
        assertTrue(page.answers.toString(), page.answers.isEmpty());

        list.smoothScrollBy(2000, 100);
        page.settle();
        // Scrolling to the last row answers isToBottom exactly once.
        assertEquals("[setOnScrollEndListener {\"isToBottom\":true}]", page.answers.toString());
        assertEquals("1+2+", rows(list));
        // Row 0's player, keyed by the adapter tag plus its position, was released from
        // CustomManager when the row left the view.
        assertFalse(CustomManager.instance().containsKey("ListMultiNormalAdapter0"));
    }
}
