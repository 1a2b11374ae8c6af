/*
 * Drives the supreme analytics pipeline from NativeAgent calls to the local BackendServer and
 * checks what arrived. find scans each upload whose path starts with a prefix for an element whose
 * event_info carries the wanted $event_id and, if given, $role_id, and await repeats that search
 * with GameHost.idle between tries. The single test first waits for launch event 100 at init. It
 * then logs in, sends role, level, tutorial and custom events, and checks their fields and that
 * oversized and pre-login events never arrive. Finally it stops the server to see that a failed
 * core round resends the level-up but not the launch.
 */
package com.fenletix.analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gs.backend.BackendServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Supreme analytics from NativeAgent to the collector: launch, role, tracking events, and the
 * events that must not be stored. One SDK start per JVM, so the steps run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class SupremeAnalyticsTest {

    /**
     * The first %s is the role id and the second the role level, so String.format(ROLE, "r1", "2")
     * gives role r1 at level 2. serverId is always 1.
     */
    static final String ROLE = "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"%s\",\"roleName\":\"Hero\",\"roleLevel\":\"%s\",\"createTime\":\"1700000000\"}";

    /** Analytics element with event_info.$event_id == id (and $role_id == roleId when given) in the uploads under prefix. */
    static JSONObject find(String prefix, String id, String roleId) {
        for (BackendServer.Upload upload : BackendServer.uploads()) {
            // A plain prefix match, so "/core/" matches "/core/android/10001" but not
            // "/core2/...".
            if (!upload.path.startsWith(prefix)) {
                continue;
            }
            for (Object element : JSON.parseArray(upload.body)) {
                // Every body must be a JSON array of objects, and anything else fails the test at
                // once instead of being skipped.
                assertTrue("array of objects: " + upload.body, element instanceof JSONObject);
                JSONObject info = ((JSONObject) element).getJSONObject("event_info");
                // Elements without event_info are passed over, and a null roleId accepts any role.
                if (info != null && id.equals(info.getString("$event_id"))
                        && (roleId == null || roleId.equals(info.getString("$role_id")))) {
                    return (JSONObject) element;
                }
            }
        }
        return null;
    }

    /** Lets the rounds run (fake time) until the event reached the collector; null after about 40 s. */
    static JSONObject await(String prefix, String id, String roleId) {
        // At most 200 tries with GameHost.idle(200) between them; the javadoc's 40 s is 200 × 200
        // ms.
        for (int i = 0; i < 200; i++) {
            JSONObject found = find(prefix, id, roleId);
            if (found != null) {
                return found;
            }
            GameHost.idle(200);
        }
        return null;
    }

    @Test
    public void eventsReachTheCollector() throws Exception {
        Cocos2dxLuaJavaBridge.LuaFunction lua = GameHost.lua;
        GameHost.lua = json -> {
            lua.call(json);
            // Still inside the activity's onCreate: init can only finish on a later looper turn.
            if (json.contains("NativeAgentVersion")) {
                // The test later expects this as event 107 with step 1 named "splash", so an event
                // raised before init completes still reaches the collector.
                NativeAgent.setGameBeforeLoginEvent("1", "splash");
            }
        };
        GameHost.start();

        // Launch 100 goes out at init, without a core round: the fake clock stands still here.
        JSONObject launch = null;
        // The looper is only idled, never advanced, so no timed round fires. Up to 1000 tries with
        // a 20 ms real sleep give about 20 s.
        for (int i = 0; i < 1000 && launch == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
            launch = find("/core/", "100", null);
        }
        assertNotNull("launch event uploaded at init", launch);

        // Before login: a role event lacks user_id and is not stored.
        NativeAgent.invokeGSApi("platform", "createRole", String.format(ROLE, "early", "1"));

        NativeAgent.login();
        assertNotNull(GameHost.waitFor("SDKLoginResultForGS", 5000));
        NativeAgent.invokeGSApi("platform", "createRole", String.format(ROLE, "r1", "1"));
        NativeAgent.invokeGSApi("platform", "enterGame", String.format(ROLE, "r1", "1"));
        NativeAgent.invokeGSApi("platform", "levelUp", String.format(ROLE, "r1", "2"));
        NativeAgent.setGameTutorialEvent("3", "tutorial");
        StringBuilder big = new StringBuilder();
        // Appends ten characters at a time until the length reaches 11 × 1024 = 11264, which stops
        // at 11270. The payload is large enough that the custom event is expected to be rejected.
        while (big.length() < 11 * 1024) {
            big.append("0123456789");
        }
        NativeAgent.setGameCustomEventForGs("big", "", "{\"k\":\"" + big + "\"}");
        NativeAgent.setGameCustomEventForGs("lv10", "", "{\"k\":\"v\"}");

        // Each role event is filtered by r1, so the pre-login "early" event cannot satisfy the
        // wait.
        JSONObject create = await("/core/", "103", "r1");
        assertNotNull("103 create role", create);
        assertTrue(create.get("base_info") instanceof JSONObject);
        assertTrue(create.get("extra_info") instanceof JSONObject);
        assertNotNull("104 enter game", await("/core/", "104", "r1"));
        JSONObject levelUp = await("/core/", "105", "r1").getJSONObject("event_info");
        // $pre_lev is the level last reported for r1 (1) and $user_lev the new one (2).
        assertEquals("1", levelUp.getString("$pre_lev"));
        assertEquals("2", levelUp.getString("$user_lev"));
        JSONObject guide = await("/core/", "108", null).getJSONObject("event_info");
        assertEquals("3", guide.getString("$step_id"));
        assertEquals("tutorial", guide.getString("$step_name"));
        JSONObject pre = await("/core/", "107", null).getJSONObject("event_info");
        assertEquals("1", pre.getString("$step_id"));
        assertEquals("splash", pre.getString("$step_name"));

        // Custom events go to the no-core path, and $params holds the payload as a JSON string,
        // hence the second parse.
        JSONObject custom = await("/noncore/", "lv10", null).getJSONObject("event_info");
        assertEquals("lv10", custom.getString("$event_name"));
        assertEquals("v", JSON.parseObject(custom.getString("$params")).getString("k"));
        // "big" was tracked before "lv10", so a stored row would have gone up with it or earlier.
        assertNull("too large custom event not stored", find("/noncore/", "big", null));
        assertNull("role event before login not stored", find("/core/", "103", "early"));

        // A core round that fails after the launch went up does not store the launch again.
        BackendServer.stop();
        // The new role id r2 tells this level-up apart from the earlier r1 one.
        NativeAgent.invokeGSApi("platform", "levelUp", String.format(ROLE, "r2", "3"));
        // Idling with the server stopped lets the pending core round fail.
        GameHost.idle(3000);
        BackendServer.start();
        assertNotNull("105 sent once the collector is back", await("/core/", "105", "r2"));
        GameHost.idle(2000);
        // An upload of event 100 in this phase would mean the failed round had stored the launch
        // again.
        assertNull("launch sent only once", find("/core/", "100", null));
        BackendServer.stop();
    }
}
