/*
 * Starts the game with one plug-in entry removed from the SDK params and checks what init, login,
 * logout and exit answer without it. The params must be loaded through GSUtils.initWithApplication
 * and edited before GameHost.start, so the map has already been reduced when start runs.
 */
package com.gs.sdk;

import static org.junit.Assert.assertEquals;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.pack.ParamsUtils;
import com.gs.backend.BackendServer;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A build with no user plug-in: FENLETIX reports init itself, and platform calls that no plug-in
 * supports answer 99999, which NativeAgent sends as STATUS_SDK_NO_API.
 */
@RunWith(RobolectricTestRunner.class)
public class FENLETIXNoUserPluginTest {

    @Test
    public void platformCallsWithoutUserPlugin() throws Exception {
        // Loading the params first gives ParamsUtils a map to edit; the entry keyed "1" is then
        // removed from its plugins map.
        GSUtils.getInstance().initWithApplication(RuntimeEnvironment.getApplication());
        ((Map<?, ?>) ParamsUtils.getInstance().getSDKParams().get("plugins")).remove("1");

        GameHost.start();
        assertEquals(1201, GameHost.waitFor("SDKCheckVersionResult", 1000).getInt("ret"));

        NativeAgent.login();
        // Login answers through an SDKResult for platform/login rather than through a login result
        // event.
        JSONObject login = FENLETIXTest.result(GameHost.waitFor(FENLETIXTest.sdkResult("platform", "login"), 5000));
        assertEquals(99999, login.getInt("code"));
        NativeAgent.logout();
        JSONObject logout = GameHost.waitFor("SDKLogoutResult", 5000);
        assertEquals(NativeAgent.STATUS_SDK_NO_API, logout.getInt("ret"));
        // The logout event carries the code as its param string.
        assertEquals("99999", logout.getString("param"));
        NativeAgent.exit();
        assertEquals(NativeAgent.STATUS_SDK_NO_API, GameHost.waitFor("SDKExitResultForGS", 5000).getInt("ret"));
        BackendServer.stop();
    }
}
