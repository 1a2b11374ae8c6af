/*
 * Tests NativeAgent's information calls in two ways. Asynchronous calls answer with SDKResult
 * events, read through result. Synchronous getters are checked against values the test puts into
 * Robolectric. The asynchronous test first waits for the analytics device id, because the
 * environment is gathered in the background after GameHost.start and getTrackingInfo must report
 * that id.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fenletix.analytics.AnalyticsManager;
import com.fenletix.core.util.env.pool.EnvPool;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 9: info calls of NativeAgent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAgentInfoTest {
    private GameHost.GameActivity activity;

    @Before
    public void startGame() {
        activity = GameHost.start();
    }

    /** The "result" of the SDKResult event of module/func. */
    private static JSONObject result(String module, String func) throws Exception {
        // Matching is by substring of the raw param JSON, so the first event for this module and
        // function within 3 s is taken.
        JSONObject event = GameHost.waitFor(e -> "SDKResult".equals(e.optString("event"))
                && e.optString("param").contains("\"moduleName\":\"" + module + "\"")
                && e.optString("param").contains("\"funcName\":\"" + func + "\""), 3000);
        assertNotNull(module + "/" + func, event);
        assertEquals(0, event.getInt("ret"));
        // param is a JSON string whose result field is itself a JSON string, hence the double
        // parse.
        return new JSONObject(new JSONObject(event.getString("param")).getString("result"));
    }

    @Test
    public void infoEventsCarryTrackingDeviceChannelAndService() throws Exception {
        // The device environment is collected in the background after the start (about half a second).
        for (int i = 0; i < 50 && AnalyticsManager.getInstance().getDeviceId() == null; i++) {
            GameHost.idle(100);
        }
        NativeAgent.getTrackingInfo();
        NativeAgent.getDeviceInfo();
        NativeAgent.getChannelInfo();
        assertFalse(NativeAgent.hasService());
        NativeAgent.openService();

        JSONObject tracking = result("custom", "getTrackingInfo");
        assertFalse(tracking.getString("deviceId").isEmpty());
        assertEquals(AnalyticsManager.getInstance().getDeviceId(), tracking.getString("deviceId"));
        assertFalse(tracking.getString("linkId").isEmpty());
        assertEquals(EnvPool.getInstance().getStringEnv("sdk_linkid", ""), tracking.getString("linkId"));

        JSONObject device = result("custom", "getDeviceInfo");
        assertEquals(Build.MODEL, device.getString("device_model"));
        assertEquals(Build.VERSION.RELEASE, device.getString("os_version"));

        JSONObject channel = result("custom", "getChannelInfo");
        assertEquals("1001", channel.getString("channelId"));
        assertEquals("ysdk", channel.getString("channelName"));
        assertEquals("2.2.3", channel.getString("channelVersion"));

        assertFalse(result("custom", "hasHelpCenter").getBoolean("data"));
        assertEquals(99999, result("help", "openHelpCenter").getInt("code"));
    }

    @Test
    public void gettersAnswerThisDevice() {
        // ANDROID_ID is set first so that getDeviceId can be compared with a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", NativeAgent.getDeviceId());
        assertEquals("GS SDK", NativeAgent.getAppName());
        assertEquals(activity.getPackageName(), NativeAgent.getAppPackage());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network makes getNetworkType answer WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", NativeAgent.getNetworkType());

        // The text comes back trimmed, without its leading and trailing spaces.
        NativeAgent.clipboard(" copied text ");
        assertEquals("copied text", NativeAgent.getClipboard());
    }
}
