/*
 * Robolectric tests that host the component the way a page would and check what it fires and
 * answers. Each test builds an Activity, a page that records each fired event type and its
 * "detail" value in two parallel lists, and a component that records its permission answer, while
 * play and stop callbacks collect in results. Download cases run against a local HttpServer on a
 * free port. Asynchronous cases pump the main looper with idleUntil until a final event shows up,
 * and clearEvents resets the event lists when one test plays more than once.
 */
package com.sylelix.uni.yyeva.player;

import static com.sylelix.uni.yyeva.player.PlayerExample.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.sylelix.uni.yyeva.player.utils.LogUtils;
import com.sylelix.uni.yyeva.player.utils.TestUtils;
import com.sylelix.uni.yyeva.player.utils.WeexSourcePath;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.yy.yyeva.util.ScaleType;
import com.yy.yyeva.view.EvaAnimViewV3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerComponentsTest {
    /**
     * The three permissions in the order the component is expected to request them with request
     * code 100; the first test also grants exactly these.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * 3000 zero bytes: the download test expects this length as size and totalSize, and /drop.mp4
     * sends only the first 1000 of them.
     */
    private static final byte[] VIDEO = new byte[3000];
    /**
     * Parallel to details: index i of types is the event whose detail is at index i of details,
     * which detail() and the download checks rely on.
     */
    private final List<String> types = new ArrayList<>();
    private final List<Object> details = new ArrayList<>();
    /**
     * Callback answers in arrival order; assertFailure takes them from the front.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Or-assigned, so a single event fired off the main thread stays recorded even if later ones
     * are on it.
     */
    private boolean offMainThread;
    /**
     * Stays null until the component calls afterRequestPermission.
     */
    private Boolean permissionAnswer;
    private Activity activity;
    private PlayerComponents player;

    @Before
    public void setUp() {
        // Building the view here makes the component request permissions at once, which the first
        // test reads back.
        player = host();
    }

    /** Does what the page does: makes the component and its view and takes its events. */
    private PlayerComponents host() {
        // setup() takes the Activity through its start-up lifecycle, so it can take a content
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data) {
                // Compares loopers to find out which thread the component fires events on.
                offMainThread |= Looper.myLooper() != Looper.getMainLooper();
                types.add(type);
                details.add(data.get("detail"));
            }
        };
        // Overriding afterRequestPermission captures what onRequestPermissionsResult hands on; it
        // is true only for request code 100 with a grant.
        PlayerComponents component = new PlayerComponents(page, null, new BasicComponentData("player")) {
            @Override
            public void afterRequestPermission(int requestCode, boolean granted) {
                permissionAnswer = requestCode == 100 && granted;
            }
        };
        // getHostView returns null until createView has run initComponentHostView.
        component.createView();
        activity.setContentView(component.getHostView());
        return component;
    }

    private void play(String url) {
        JSONObject args = new JSONObject();
        args.put("url", url);
        // Every callback answer is cast to JSONObject, so an answer of another type fails the test
        // with a ClassCastException.
        player.play(args, result -> results.add((JSONObject) result));
    }

    private void clearEvents() {
        types.clear();
        details.clear();
    }

    private Map<?, ?> detail(String type) {
        // lastIndexOf picks the newest event of that type; with none, index -1 makes get throw.
        return (Map<?, ?>) details.get(types.lastIndexOf(type));
    }

    private void assertFailure(String message) {
        // Removing the oldest answer lets consecutive calls check the answers in the order they
        // came; with no answer, remove throws.
        JSONObject result = results.remove(0);
        assertEquals(-1, result.getIntValue("code"));
        assertEquals(message, result.getString("message"));
    }

    /**
     * Serves VIDEO as /a.mp4 with its length, as /chunked.mp4 without, a third of it as /drop.mp4
     * and a 404 for /missing.mp4.
     */
    private static HttpServer serve() throws Exception {
        // Port 0 lets the system pick a free port, which tests read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean sized = path.equals("/a.mp4") || path.equals("/drop.mp4");
            // With this server, a length of 0 means chunked transfer, so /chunked.mp4 and
            // /missing.mp4 carry no Content-Length while the other two declare 3000; /missing.mp4
            // still sends a body, but with status 404.
            exchange.sendResponseHeaders(path.equals("/missing.mp4") ? 404 : 200, sized ? VIDEO.length : 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // /drop.mp4 declares 3000 bytes but writes 1000, so closing its fixed-length
                // stream ends the connection early and the client gets a short body.
                out.write(VIDEO, 0, path.equals("/drop.mp4") ? 1000 : VIDEO.length);
            }
        });
        server.start();
        return server;
    }

    @Test
    public void showsPlayerAndAsksForMissingPermissions() {
        FrameLayout hostView = player.getHostView();
        RelativeLayout root = hostView.findViewById(R.id.root_player);
        EvaAnimViewV3 animView = root.findViewById(R.id.playerView);
        assertEquals(ScaleType.FIT_CENTER, animView.getScaleType());
        // Robolectric grants none of the permissions by default, so createView in setUp made this
        // request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // host() replaces the activity field, so the assertion reads the request list of a new
        // activity whose permissions are already granted.
        host();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionAnswerIsGrantedOnlyWhenAllAre() {
        int granted = PackageManager.PERMISSION_GRANTED;
        // One result per permission; a single denial among them must turn the answer false.
        player.onRequestPermissionsResult(100, PERMISSIONS, new int[]{granted, granted, granted});
        assertTrue(permissionAnswer);
        player.onRequestPermissionsResult(100, PERMISSIONS, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        assertFalse(permissionAnswer);
    }

    @Test
    public void playsLocalFile() throws Exception {
        // A local path, not http, so no download events are expected; the stub view reads the file
        // and reports on the calling thread, so the events are there as soon as play returns.
        File file = File.createTempFile("anim", ".mp4");
        Files.write(file.toPath(), VIDEO);
        play(file.getPath());
        assertEquals(Arrays.asList("onVideoStart", "onVideoComplete"), types);
        assertEquals(0, results.get(0).getIntValue("code"));
    }

    @Test
    public void playRefusesMissingUrlAndFileAndReportsPlayerFailure() {
        // An argument with no url key at all, then an empty url, must give the same failure.
        player.play(new JSONObject(), result -> results.add((JSONObject) result));
        assertFailure("播放地址不能为空");
        play("");
        assertFailure("播放地址不能为空");
        play("/no/such/anim.mp4");
        assertFailure("播放文件不存在");
        // None of the three refusals may fire an event.
        assertTrue(types.isEmpty());

        // The temp directory exists, but the stub view cannot open a directory as a
        // FileInputStream, so its onFailed path is expected to fire onVideoError.
        play(System.getProperty("java.io.tmpdir"));
        assertEquals(Arrays.asList("onVideoError"), types);
        assertTrue(detail("onVideoError").containsKey("type"));
        assertTrue(detail("onVideoError").containsKey("message"));
    }

    @Test
    public void downloadsThenPlays() throws Exception {
        HttpServer server = serve();
        try {
            // The expected cache file is cachePath plus "a.mp4", so the query ?v=2 must not become
            // part of the file name.
            play("http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp4?v=2");
            idleUntil(() -> types.contains("onVideoComplete"));
        } finally {
            server.stop(0);
        }
        // Any number of onDownloading events may come between onDownloadStart and the last three.
        assertEquals("onDownloadStart", types.get(0));
        assertEquals(Arrays.asList("onDownloadComplete", "onVideoStart", "onVideoComplete"),
                types.subList(types.size() - 3, types.size()));
        Map<?, ?> progress = detail("onDownloading");
        // assertEquals on objects compares boxed types, so size must be an Integer 3000 and
        // percent the Double 1.0, not a Long or a Float.
        assertEquals(VIDEO.length, progress.get("size"));
        assertEquals(VIDEO.length, progress.get("totalSize"));
        assertEquals(1.0, progress.get("percent"));
        String path = WeexSourcePath.cachePath + "a.mp4";
        assertEquals(path, detail("onDownloadComplete").get("path"));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(path).toPath()));
        // Every event, including those fired during the download, must reach the page on the main
        // thread.
        assertFalse(offMainThread);
    }

    @Test
    public void downloadErrorsAreReported() throws Exception {
        HttpServer server = serve();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String[] urls = {base + "/chunked.mp4", base + "/missing.mp4", base + "/drop.mp4"};
        // The expected onDownloadError detail for each url; for the 404 case it is the url itself.
        String[] messages = {"无法获知文件大小 ", base + "/missing.mp4", "文件下载不完整"};
        for (int i = 0; i < urls.length; i++) {
            // The same lists serve every round, so each round starts from empty.
            clearEvents();
            play(urls[i]);
            idleUntil(() -> types.contains("onDownloadError"));
            int last = types.size() - 1;
            assertEquals("onDownloadStart", types.get(0));
            assertEquals("onDownloadError", types.get(last));
            // Everything between the first and the last event must be onDownloading: with last =
            // 4, three progress events.
            assertEquals(last - 1, Collections.frequency(types, "onDownloading"));
            // Unlike the other events, onDownloadError carries a plain string as its detail.
            assertEquals(messages[i], details.get(last));
        }
        server.stop(0);
        clearEvents();
        play(base + "/a.mp4");
        idleUntil(() -> types.contains("onDownloadError"));
        // Index 1 holds the error because, with nothing listening, no progress event comes between
        // onDownloadStart at index 0 and it.
        assertTrue(((String) details.get(1)).contains("Connection refused"));

        clearEvents();
        // "port" is not a number, so the url cannot be used at all: the only event is
        // onDownloadError, with no onDownloadStart, and it is there without pumping the looper.
        play("http://127.0.0.1:port/a.mp4");
        assertEquals(Arrays.asList("onDownloadError"), types);
    }

    @Test
    public void stopStopsPlayerAndAnswersSuccess() {
        // The stub's stopPlay fires onVideoDestroy synchronously, so the event and the answer are
        // both there when stop returns.
        player.stop(result -> results.add((JSONObject) result));
        JSONObject result = results.get(0);
        assertEquals(0, result.getIntValue("code"));
        assertEquals("", result.getString("message"));
        assertTrue(result.getJSONObject("data").isEmpty());
        assertEquals(Arrays.asList("onVideoDestroy"), types);
    }

    @Test
    public void clickOnPlayerFiresPlayerClick() {
        // The stub view routes a click to the resource-click listener, and the component is
        // expected to turn that into onPlayerClick.
        player.getHostView().findViewById(R.id.playerView).performClick();
        assertEquals(Arrays.asList("onPlayerClick"), types);
    }

    @Test
    public void destroyStopsPlayer() {
        player.destroy();
        assertEquals(Arrays.asList("onVideoDestroy"), types);
    }

    @Test
    public void eventErrorFiresOnErrorWithCode() {
        // The two-argument form puts its code into the detail; the one-argument form below must
        // use -1.
        player.eventError(7, "bad");
        assertEquals(7, detail("onError").get("code"));
        assertEquals("bad", detail("onError").get("message"));
        player.eventError("worse");
        assertEquals(-1, detail("onError").get("code"));
        assertEquals(Arrays.asList("onError", "onError"), types);
    }

    @Test
    public void expiredTrialRefusesPlayAndStop() throws Exception {
        File file = File.createTempFile("anim", ".mp4");
        // isTest is static and shared by every test, so the finally block must reset it; while it
        // is set, the remaining days are expected to be negative.
        TestUtils.isTest = true;
        try {
            play(file.getPath());
            assertFailure("当前测试版本已过期，请购买正式版");
            player.stop(result -> results.add((JSONObject) result));
            assertFailure("当前测试版本已过期，请购买正式版");
            assertTrue(types.isEmpty());
            assertTrue(TestUtils.getRemainDay() < 0);
        } finally {
            TestUtils.isTest = false;
        }
    }

    @Test
    public void logUtilsLogsDebugLines() {
        // With a tag the line goes under that tag; the one-argument form must log under the tag
        // "LogUtils".
        LogUtils.d("PlayerTag", "hello");
        LogUtils.d("world");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("PlayerTag").get(0);
        assertEquals(Log.DEBUG, item.type);
        assertEquals("hello", item.msg);
        assertEquals("world", ShadowLog.getLogsForTag("LogUtils").get(0).msg);
    }
}
