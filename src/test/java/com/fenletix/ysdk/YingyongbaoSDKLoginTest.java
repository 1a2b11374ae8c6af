/*
 * Runs the whole login path against BackendServer and checks what reaches the game and the
 * collector. After start, the test waits for the launch analytics event, forces one failed
 * sign-in, logs in, and then repeats the login for the same account through
 * FENLETIX.onSuccessListenerResult. It counts the per-user uploads until both logins are present.
 * It ends with channel info and the activity callbacks, and each step depends on the state the
 * previous ones left in the shared singletons.
 */
package com.fenletix.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gs.backend.BackendServer;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.UTResult;
import com.tencent.ysdk.api.YSDKApi;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Login from NativeAgent through GSYsdkUser, YingyongbaoSDK and the YSDK stand-in, with its
 * analytics and action events, and the activity callbacks YingyongbaoSDK registers.
 */
@RunWith(RobolectricTestRunner.class)
public class YingyongbaoSDKLoginTest {

    /** Uploaded events of one user: analytics by event id, action events by name. */
    private static Map<String, Integer> uploaded(String userId) throws Exception {
        // An item that has event_info is read from that object, otherwise from itself; $event_name
        // is used as the key when present, else $event_id. For example, two uploads each holding
        // one item with $event_id 102 for this user give 102 -> 2, because counts add up across
        // every upload received so far.
        Map<String, Integer> counts = new HashMap<>();
        for (BackendServer.Upload upload : BackendServer.uploads()) {
            JSONArray items = new JSONArray(upload.body);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject info = item.has("event_info") ? item.getJSONObject("event_info") : item;
                if (userId.equals(info.optString("$user_id"))) {
                    counts.merge(info.optString("$event_name", info.optString("$event_id")), 1, Integer::sum);
                }
            }
        }
        return counts;
    }

    private static JSONObject loginParam() throws Exception {
        return new JSONObject(GameHost.waitFor("SDKLoginResultForGS", 5000).getString("param"));
    }

    @Test
    public void loginThroughYsdk() throws Exception {
        GameHost.start();
        // analytics is up once its launch event 100 has reached the collector
        long up = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling 200 ms per round; the loop does not fail on timeout,
        // so only the later assertions show a missing launch event.
        while (!uploaded("").containsKey("100") && System.currentTimeMillis() < up) {
            GameHost.idle(200);
        }

        // a failing sign-in: failed login result, then logout
        YSDKApi.setNextLoginFlag(2002);
        NativeAgent.login();
        JSONObject failed = GameHost.waitFor("SDKLoginResultForGS", 5000);
        assertEquals(111, new JSONObject(failed.getString("param")).getInt("code"));
        JSONObject logout = GameHost.waitFor("SDKLogoutResult", 5000);
        assertEquals(0, logout.getInt("ret"));
        // The failed login result must be in the event list before the logout.
        assertTrue(GameHost.events.indexOf(failed) < GameHost.events.indexOf(logout));

        // Clearing the events makes loginParam find the new login result instead of the earlier
        // failed one.
        GameHost.events.clear();
        NativeAgent.login();
        JSONObject login = loginParam();
        assertEquals(0, login.getInt("code"));
        String openid = login.getJSONObject("data").getString("openid");
        assertTrue(login.getJSONObject("data").getBoolean("isNewAccount"));
        // The openid becomes the sdk user id, the user id and the user name on the shared
        // UTResult, and the channel id is 1001.
        UTResult ut = FENLETIX.getInstance().getUtResult();
        assertEquals(openid, ut.getSdkUserID());
        assertEquals(openid, ut.getUserId());
        assertEquals(openid, ut.getSdkUserName());
        assertEquals(1001, ut.getChannelID());
        // GSUser.authSuccess reached the YSDK login controller
        assertTrue(ShadowLog.getLogsForTag("YSDK.YSDKApi").stream().anyMatch(l -> "onGameLoginSuccess".equals(l.msg)));

        // the same account signs in again on this device (as YingyongbaoSDK.loginVerfiy reports it)
        GameHost.events.clear();
        // Reusing the first login's openid is what turns this into a returning account; openkey
        // and accountType are fixed values.
        JSONObject account = new JSONObject().put("openid", openid).put("openkey", "k").put("accountType", 2);
        FENLETIX.getInstance().onSuccessListenerResult(0, "method_auth_user", account.toString());
        assertFalse(loginParam().getJSONObject("data").getBoolean("isNewAccount"));

        // register (101 / action register) for the new account only, login (102 / action login) each time
        Map<String, Integer> counts = uploaded(openid);
        // Uploads arrive with a delay, so the loop polls for up to a minute, idling one second per
        // round, until both 102 and login have been counted twice for this openid.
        long end = System.currentTimeMillis() + 60000;
        while ((counts.getOrDefault("102", 0) < 2 || counts.getOrDefault("login", 0) < 2) && System.currentTimeMillis() < end) {
            GameHost.idle(1000);
            counts = uploaded(openid);
        }
        // The register counts must still be exactly one after two logins, so the second login must
        // not report a registration.
        assertEquals(1, (int) counts.getOrDefault("101", 0));
        assertEquals(2, (int) counts.getOrDefault("102", 0));
        assertEquals(1, (int) counts.getOrDefault("register", 0));
        assertEquals(2, (int) counts.getOrDefault("login", 0));

        // YingyongbaoSDK.init set the channel name and version on GSUser
        GameHost.events.clear();
        NativeAgent.getChannelInfo();
        // The SDKResult param is JSON whose result field is itself a JSON string, hence the two
        // parses.
        JSONObject channel = new JSONObject(new JSONObject(GameHost.waitFor("SDKResult", 5000).getString("param")).getString("result"));
        assertEquals("ysdk", channel.getString("channelName"));
        assertEquals("2.2.3", channel.getString("channelVersion"));

        // the host forwards its activity callbacks to FENLETIX: YingyongbaoSDK's adapter gets them
        YSDKApi.setAntiAddictGameEnd();
        FENLETIX.getInstance().onResume();
        assertTrue(YSDKApi.isAntiAddictGameStarted());
        FENLETIX.getInstance().onActivityResult(7, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("YSDK.YSDKApi").stream().anyMatch(l -> l.msg.startsWith("onActivityResult requestCode=7")));
        // Stops the server started by GameHost.start.
        BackendServer.stop();
    }
}
