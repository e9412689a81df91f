/*
 * Plays one url, given as -Durl, through the component as a host would and prints every event and
 * callback answer. It grants the permissions the component asked for, calls play, and pumps the
 * main looper until a final event or a failed play answer sets over, then stops and destroys the
 * component. idleUntil is shared with the tests.
 */
package com.sylelix.uni.yyeva.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for one url and prints every event and callback that the page gets:
 * mvn -q test -Dtest=PlayerExample -Durl=/path/a.mp4
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {
    /**
     * After any of these events, no more events are expected for one play, so the wait can end.
     */
    static final List<String> LAST_EVENTS = Arrays.asList("onVideoComplete", "onVideoError", "onDownloadError");
    private boolean over;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> data) {
                System.out.println("event " + type + " " + JSON.toJSONString(data));
                over |= LAST_EVENTS.contains(type);
            }
        };
        PlayerComponents player = new PlayerComponents(page, null, new BasicComponentData("player"));
        player.createView();
        activity.setContentView(player.getHostView());
        int granted = PackageManager.PERMISSION_GRANTED;
        // Answers the request that createView made, with one grant for each of the three
        // permissions.
        player.onRequestPermissionsResult(100, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{granted, granted, granted});
        JSONObject args = new JSONObject();
        // With no -Durl the url is empty; play then answers with a non-zero code, which also ends
        // the wait.
        args.put("url", System.getProperty("url", ""));
        player.play(args, result -> {
            System.out.println("play callback " + result);
            over |= ((JSONObject) result).getIntValue("code") != 0;
        });
        // If 30 seconds pass without a final event, the run goes on to stop and destroy anyway.
        idleUntil(() -> over);
        player.stop(result -> System.out.println("stop callback " + result));
        player.destroy();
    }

    /** Runs the main looper until done says so, for at most 30 seconds. */
    static void idleUntil(BooleanSupplier done) {
        // The loop ends either when done returns true or at this deadline; idle runs every task
        // due on the main looper, and yield gives background threads a turn between rounds.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
