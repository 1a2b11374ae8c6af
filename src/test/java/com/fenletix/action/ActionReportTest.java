/*
 * End-to-end Robolectric test of action reporting. It starts the game host with the SDK, logs in,
 * enters a role, tracks events and then inspects what the local BackendServer received. Uploads
 * are matched by request path and event name and polled with GameHost.idle until a deadline, and
 * the local database row counts show when uploaded rows are deleted. Core events go to CORE.
 * Non-core events go to a parked host path after the non-core domain is pointed at an unreachable
 * port. At the end the server is stopped to check that rows survive a failed round and are sent
 * once it returns.
 */
package com.fenletix.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenletix.action.database.DataBase;
import com.fenletix.action.network.HostUtil;
import com.fenletix.analytics.model.AnalyticsBaseModel;
import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.env.pool.EnvPool;
import com.gs.backend.BackendServer;
import com.gs.sdk.FENLETIX;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ActionReportTest {
    /**
     * Request paths for core and parked non-core uploads of app 10001, the same id the app_id
     * assertion expects.
     */
    private static final String CORE = "/core/android/10001";
    private static final String NON_CORE_PARKED = "/noncore2/android/10001";

    /**
     * Scans uploads in arrival order and returns the first event object under exactly this path
     * that match accepts, or null if none has arrived yet. Each body is parsed as a JSON array,
     * and elements that are not objects are skipped.
     */
    private static JSONObject find(String path, Predicate<JSONObject> match) {
        for (BackendServer.Upload upload : BackendServer.uploads()) {
            if (upload.path.equals(path)) {
                for (Object event : JSON.parseArray(upload.body)) {
                    if (event instanceof JSONObject && match.test((JSONObject) event)) {
                        return (JSONObject) event;
                    }
                }
            }
        }
        return null;
    }

    private static Predicate<JSONObject> named(String name) {
        // An event without $event_name never matches, because equals(null) is false.
        return e -> name.equals(e.getString("$event_name"));
    }

    /**
     * Calls GameHost.idle(200) between searches and stops at the first match or once ms of System
     * time have passed. On timeout it returns null, so the caller's assertNotNull reports the
     * miss.
     */
    private static JSONObject await(String path, Predicate<JSONObject> match, long ms) {
        long end = System.currentTimeMillis() + ms;
        JSONObject found;
        while ((found = find(path, match)) == null && System.currentTimeMillis() < end) {
            GameHost.idle(200);
        }
        return found;
    }

    /**
     * Waits up to 10 s of System time for the rows of coreType to disappear, then asserts zero, so
     * a row left behind after its upload fails the test here.
     */
    private static void awaitNoRows(int coreType) {
        long end = System.currentTimeMillis() + 10000;
        while (DataBase.getInstance().getAllCount(coreType) > 0 && System.currentTimeMillis() < end) {
            GameHost.idle(100);
        }
        assertEquals(0, DataBase.getInstance().getAllCount(coreType));
    }

    /** Stored, uploaded per round, deleted after a 200; parked host, event 199, dropped and kept rows. */
    @Test
    public void actionEventsReachTheCollector() {
        // The non-core domain points at a closed port, so non-core rows reach the parked host.
        GSUtils.getInstance().initWithApplication(RuntimeEnvironment.getApplication());
        HostUtil.getInstance().getHostParams("analyticsTalking").put("noncoreDomain", "http://127.0.0.1:1/noncore");
        GameHost.GameActivity game = GameHost.start();
        // GSAction.init -> GSActionManager -> ActionManager.initV2 -> Collection.initV2
        assertTrue(ActionManager.getInstance().isInitialized);
        // Every uploaded event is later checked against this link id, so it must be set at init
        // and shared with AnalyticsBaseModel.
        String linkId = EnvPool.getInstance().getStringEnv("sdk_linkid", "");
        assertFalse(linkId.isEmpty());
        assertEquals(linkId, new AnalyticsBaseModel(game).link_id);

        // Login must finish before events are tracked, because $platform_uid and the role fields
        // are checked on the uploaded event.
        NativeAgent.login();
        assertNotNull(GameHost.waitFor("SDKLoginResultForGS", 5000));
        NativeAgent.invokeGSApi("platform", "enterGame", "{\"serverId\":\"7\",\"serverName\":\"S7\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"createTime\":\"1700000000\"}");
        // "high" is not numeric, and the end of the test expects this event on neither path.
        Map<String, Object> bad = new HashMap<>();
        bad.put("core_type", "high");
        bad.put("$event_name", "bad_core_type");
        ActionManager.getInstance().eventCustomer(bad);
        Map<String, Object> extra = new HashMap<>();
        extra.put("order", "o-1");
        // Expected to arrive as event "paid" of type "pay" with $event_id 800, with the extra
        // order field merged into the event's top level.
        ActionManager.getInstance().channelEvent("pay", "paid", extra);

        // Core round (5 s): packed with app, device, user and role fields.
        JSONObject paid = await(CORE, named("paid"), 15000);
        assertNotNull(paid);
        assertEquals("o-1", paid.getString("order"));
        assertEquals("pay", paid.getString("$event_type"));
        assertEquals("800", paid.getString("$event_id"));
        assertEquals(linkId, paid.getString("$link_id"));
        assertEquals("10001", paid.getString("app_id"));
        assertEquals(EnvPool.getInstance().getStringEnv("device_id", ""), paid.getString("device_id"));
        assertEquals(EnvPool.getInstance().getStringEnv("device_model", ""), paid.getString("device_model"));
        assertFalse(paid.getString("device_id").isEmpty());
        assertEquals(FENLETIX.getInstance().getUtResult().getSdkUserID(), paid.getString("$platform_uid"));
        assertFalse(paid.getString("$platform_uid").isEmpty());
        assertEquals("r1", paid.getString("$role_id"));
        // serverId "7" from enterGame arrives as the number 7 under $server.
        assertEquals(7L, paid.getLongValue("$server"));
        // core_type is not part of the uploaded event.
        assertFalse(paid.containsKey("core_type"));
        awaitNoRows(Constants.CORE_DATA);
        // the non-core round (60 s) has not come yet
        assertNull(find(NON_CORE_PARKED, named("login")));

        // Non-core round: the account events, and the 199 report of the core upload, through the parked host.
        JSONObject login = await(NON_CORE_PARKED, named("login"), 60000);
        assertNotNull(login);
        assertEquals(linkId, login.getString("$link_id"));
        assertEquals("r1", find(NON_CORE_PARKED, named("enter_game")).getString("$role_id"));
        // Event 199 is matched by $event_id alone, since it reports the core upload's result
        // rather than a tracked name.
        JSONObject report = find(NON_CORE_PARKED, e -> "199".equals(e.getString("$event_id")));
        assertNotNull(report);
        assertEquals("success", report.getString("$response_msg"));
        assertFalse(report.getString("$request_id").isEmpty());
        awaitNoRows(Constants.NON_CORE_DATA);
        // a core_type that is not a number drops the event
        assertNull(find(NON_CORE_PARKED, named("bad_core_type")));
        assertNull(find(CORE, named("bad_core_type")));

        // An unreachable collector leaves the rows for a later round.
        BackendServer.stop();
        // A crash event is core, so with the collector stopped its single row must still be in the
        // table after the idle.
        ActionManager.getInstance().eventCrash("boom", "at Game.main");
        GameHost.idle(5000);
        assertEquals(1, DataBase.getInstance().getAllCount(Constants.CORE_DATA));
        BackendServer.start();
        // After the restart the same stored row goes up, and awaitNoRows then confirms it was
        // deleted.
        JSONObject crash = await(CORE, named("bugly_crash"), 20000);
        assertNotNull(crash);
        assertEquals("boom", crash.getString("$error_message"));
        awaitNoRows(Constants.CORE_DATA);
        BackendServer.stop();
    }
}
