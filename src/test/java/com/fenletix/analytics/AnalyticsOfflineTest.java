/*
 * Checks the analytics SDK when the collector is unreachable from the very start. A Lua bridge
 * hook stops BackendServer during onCreate, before analytics init, so the first upload of the
 * launch event fails. advance then steps the main looper's fake clock and records the no-core
 * interval seen after each step. After the server restarts, the test expects the stored launch
 * event to be sent exactly once and the interval to reset to 15000. It also expects a 199 result
 * event describing the failed launch upload.
 */
package com.fenletix.analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.gs.backend.BackendServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * The collector is down when the SDK starts: the launch event is stored and sent later, the
 * no-core interval backs off and a success resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsOfflineTest {

    /** Runs fakeMs of fake time in 500 ms steps; returns the no-core intervals seen. */
    static Set<Integer> advance(long fakeMs) throws InterruptedException {
        // TreeSet keeps each distinct interval once, in ascending order, so the assertion ignores
        // how often a value was seen.
        Set<Integer> intervals = new TreeSet<>();
        for (long t = 0; t < fakeMs; t += 500) {
            // Each step moves the main looper's clock 500 ms and runs what is due. The 10 ms real
            // sleep gives other threads time before the interval is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
            intervals.add(AnalyticsManager.getInstance().getCurrentTime());
        }
        return intervals;
    }

    @Test
    public void launchKeptAndNoCoreBacksOffWhileCollectorIsDown() throws Exception {
        Cocos2dxLuaJavaBridge.LuaFunction lua = GameHost.lua;
        // Wraps the original callback and calls it first, so the game still receives every
        // message.
        GameHost.lua = json -> {
            lua.call(json);
            // Still inside onCreate, before the analytics init.
            if (json.contains("NativeAgentVersion")) {
                BackendServer.stop();
            }
        };
        GameHost.start();

        // Failed no-core rounds at about 15 s, +30 s, +60 s and +120 s: doubled, capped at 120000.
        assertEquals(new TreeSet<>(Arrays.asList(15000, 30000, 60000, 120000)), advance(300_000));

        BackendServer.start();
        // No role filter is used: any event 100 under a /core/ path will do.
        assertNotNull("stored launch event sent in a later round", SupremeAnalyticsTest.await("/core/", "100", null));
        advance(150_000);
        assertEquals("a success resets the no-core interval", 15000, AnalyticsManager.getInstance().getCurrentTime());
        // Exactly one upload carries event 100. Once that upload succeeded no later round sent the
        // row again.
        assertEquals("launch row deleted after its upload", 1, BackendServer.uploads().stream()
                .filter(u -> u.body.contains("\"$event_id\":\"100\"")).count());
        // The result event of the failed launch upload: the second host was tried last.
        JSONObject result = SupremeAnalyticsTest.await("/noncore/", "199", null).getJSONObject("event_info");
        // The expected -1 status marks the failed request, and the location names the core2 path
        // as the last host tried.
        assertEquals(-1, result.getIntValue("$response_status"));
        assertEquals(BackendServer.BASE_URL + "/core2/android/10001", result.getString("$request_location"));
        BackendServer.stop();
    }
}
