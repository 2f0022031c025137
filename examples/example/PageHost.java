package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnevex.jzb.APIJzbYs;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.constant.Consts;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Does the shell engine's part under Robolectric: starts the backend replacement, opens the page
 * (HostActivity) with APIJzbYs on it, calls the module's jsmethod_ methods as the page would, starts
 * each screen that is asked for as Android would and hands finished screens' results back.
 */
public class PageHost {
    /** setUrlInfo's parameters that point the five URLs at the backend replacement. */
    public static final String URL_INFO = "{\"GET_VIDEO_MONITOR_DATE\":\"{base}/getVideoInfo\","
            + "\"GET_VIDEO_TAKEPHOTO_URL\":\"{base}/takePhoto\",\"GET_ALL_PROJ_CONT_URL\":\"{base}/getAllProCont\","
            + "\"GET_PROJ_CONT_LIST_URL\":\"{base}/getProContList\",\"GET_ATTEND_PERSON_LIST_URL\":\"{base}/getPersonList\"}";
    private static final Pattern FETCH = Pattern.compile("\"@fetch:([^\"]*)\"");
    public final BackendServer server;
    public final HostActivity host;
    public final APIJzbYs module;
    /** Every answer the module gave through success(...), as "method {json}". */
    public final List<String> answers = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public PageHost() throws Exception {
        // The camera streams cannot be had here: every address plays as a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        server = BackendServer.start(0);
        Consts.LC_HOST = server.url("/openapi/");
        Consts.LC_APPID = server.appId();
        Consts.LC_SECRET = server.appSecret();
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        screens.add(controller);
        requestCodes.add(-1);
        host = controller.get();
        module = host.module;
    }

    /** Calls jsmethod_[method] with the page's JSON parameters; returns what a _sync method returns. */
    public Object call(final String method, String json) throws Exception {
        UZModuleContext moduleContext = new UZModuleContext(host, expand(json), new UZModuleContext.Callback() {
            @Override
            public void onSuccess(JSONObject ret, boolean isLast) {
                answers.add(method + " " + ret);
                System.out.println("answer " + method + ": " + ret);
            }
        });
        Object result = APIJzbYs.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, moduleContext);
        settle();
        return result;
    }

    /** {base} is the backend's address; "@fetch:/path?query" is the backend's answer to that request. */
    private String expand(String json) throws Exception {
        json = json.replace("{base}", server.url(""));
        Matcher m = FETCH.matcher(json);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String body = new OkHttpClient().newCall(new Request.Builder().url(server.url(m.group(1)))
                    .post(RequestBody.create(null, "")).build()).execute().body().string();
            m.appendReplacement(sb, Matcher.quoteReplacement(JSONObject.quote(body)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Runs the main looper for about three seconds of its clock while the backend answers. */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(15);
            for (int s = screens.size() - 1; s > 0; s--) {
                if (screens.get(s).get().isFinishing()) close(s);
            }
        }
    }

    private void close(int index) {
        Activity screen = screens.get(index).get();
        int requestCode = requestCodes.get(index);
        screens.remove(index).pause().stop().destroy();
        requestCodes.remove(index);
        if (requestCode >= 0) {
            ShadowActivity shadow = shadowOf(screen);
            shadowOf(top()).callOnActivityResult(requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** The screen in front. */
    public Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Starts the next screen that was asked for, in front of the others; null when none was. */
    public Activity open() throws InterruptedException {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        if (next == null) return null;
        shadowOf(host).getNextStartedActivity();
        Intent intent = next.intent;
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(next.requestCode);
        settle();
        return screens.isEmpty() ? null : top();
    }

    /** A screen's title and the visible texts of its content, with every row of its lists. */
    public static String describe(Activity screen) {
        StringBuilder sb = new StringBuilder("screen " + screen.getClass().getSimpleName());
        TextView title = (TextView) screen.findViewById(R.id.title);
        if (title != null) sb.append(" \"").append(title.getText()).append('"');
        walk(screen.findViewById(android.R.id.content), true, sb);
        return sb.toString();
    }

    private static void walk(View view, boolean shown, StringBuilder sb) {
        shown = shown && view.getVisibility() == View.VISIBLE;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                int child = i - list.getFirstVisiblePosition();
                View row = child >= 0 && child < list.getChildCount() ? list.getChildAt(child) : adapter.getView(i, null, list);
                StringBuilder texts = new StringBuilder();
                walk(row, true, texts);
                sb.append("\n    row ").append(i).append(':').append(texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), shown, sb);
            }
        } else if (view instanceof TextView && shown && view.getId() != R.id.title) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) sb.append(sb.indexOf("\n") < 0 && sb.length() > 0 && sb.charAt(sb.length() - 1) != ':' ? " | " : " ").append(text);
        }
    }
}
