/*
 * Starts the game once and walks the SDK core through init, a repeated initSDK, an unsupported
 * service call, role creation with a missing field, logout and exit. sdkResult builds a matcher
 * for SDKResult events by module and function name, and result unwraps the inner result JSON. Both
 * are package-visible, and FENLETIXNoUserPluginTest reuses them.
 */
package com.gs.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.gs.backend.BackendServer;
import com.gs.sdk.plugin.GSUser;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;

/**
 * The start and the SDK core from NativeAgent: init, unsupported calls, role check, logout, exit.
 * One start per class (the SDK singletons live for the whole JVM), so the steps run in order.
 */
@RunWith(RobolectricTestRunner.class)
public class FENLETIXTest {

    /**
     * Matches the literal substring "moduleName":"x","funcName":"y" in the param string, so it
     * depends on those two keys being written next to each other and in that order.
     */
    static Predicate<JSONObject> sdkResult(String module, String func) {
        return e -> "SDKResult".equals(e.optString("event"))
                && e.optString("param").contains("\"moduleName\":\"" + module + "\",\"funcName\":\"" + func + "\"");
    }

    /** The FENLETIX result json inside an SDKResult event. */
    static JSONObject result(JSONObject sdkResult) throws Exception {
        // param is a JSON string whose result field is another JSON string, so two parses are
        // needed.
        return new JSONObject(new JSONObject(sdkResult.getString("param")).getString("result"));
    }

    @Test
    public void startInitUnsupportedRoleLogoutExit() throws Exception {
        GameHost.start();
        // Start emits the NativeAgent version, the platform init result and the check-version
        // result, each expected within a second.
        assertEquals(19, GameHost.waitFor("NativeAgentVersion", 1000).getInt("ret"));
        assertEquals(0, result(GameHost.waitFor(sdkResult("platform", "init"), 1000)).getInt("code"));
        assertEquals(1201, GameHost.waitFor("SDKCheckVersionResult", 1000).getInt("ret"));

        // initSDK after the handler is registered sends the stored init result again
        GameHost.events.clear();
        // The events were cleared just before, so the SDKCheckVersionResult found next comes from
        // this call and not from start.
        NativeAgent.initSDK();
        assertEquals(1201, GameHost.waitFor("SDKCheckVersionResult", 5000).getInt("ret"));

        // serverList is answered with code 99999 through an SDKResult for service/serverList.
        NativeAgent.invokeGSApi("service", "serverList", "{\"areaId\":\"1\",\"pageNum\":\"1\",\"pageSize\":\"10\"}");
        assertEquals(99999, result(GameHost.waitFor(sdkResult("service", "serverList"), 5000)).getInt("code"));

        // missing serverId: RoleValidProcessor's message is logged and the role is still taken
        NativeAgent.invokeGSApi("platform", "createRole", "{\"roleId\":\"r1\",\"roleLevel\":\"1\",\"createTime\":\"1700000000\"}");
        // No result event is awaited here, so the test idles briefly before reading the log.
        GameHost.idle(300);
        assertTrue(ShadowLog.getLogsForTag("GSSDK").stream()
                .anyMatch(l -> l.type == Log.WARN && l.msg.contains("【serverId】为空")));
        // The warning does not reject the role: its id is stored on GSUser.
        assertEquals("r1", GSUser.getInstance().getRoleParams().getRoleID());

        NativeAgent.logout();
        assertEquals(0, GameHost.waitFor("SDKLogoutResult", 5000).getInt("ret"));
        NativeAgent.exit();
        assertEquals(0, GameHost.waitFor("SDKExitResultForGS", 5000).getInt("ret"));
        // Stops the server started by GameHost.start.
        BackendServer.stop();
    }
}
