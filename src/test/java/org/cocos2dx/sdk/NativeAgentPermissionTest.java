/*
 * Tests NativeAgent's permission calls against permissions the test sets on the Robolectric
 * application: CAMERA is granted and RECORD_AUDIO denied. checkPermission answers with
 * SDKCheckPermissionResult events, told apart by their extra field. requestPermissions goes
 * through the game activity and reports only the result forwarded for its own request code.
 * openSetting starts the app-details settings screen. Permission lists are JSON objects whose
 * values are permission names; the keys play no part in the checks.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Job 8: permission calls of NativeAgent. */
@RunWith(RobolectricTestRunner.class)
public class NativeAgentPermissionTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * Holds one granted name, one denied name and one unknown name; the unknown one appears in no
     * result and no request.
     */
    private static final String BOTH = "{\"a\":\"" + CAMERA + "\",\"b\":\"" + AUDIO + "\",\"c\":\"not_a_permission\"}";
    private GameHost.GameActivity activity;

    @Before
    public void startGame() {
        activity = GameHost.start();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        shadowOf(activity.getApplication()).denyPermissions(AUDIO);
    }

    private static JSONObject checkResult(String identify) throws Exception {
        JSONObject event = GameHost.waitFor(e -> "SDKCheckPermissionResult".equals(e.optString("event"))
                && e.optString("param").contains("\"extra\":\"" + identify + "\""), 3000);
        assertNotNull(identify, event);
        return event;
    }

    @Test
    public void checkReportsGrantedAndDenied() throws Exception {
        NativeAgent.checkPermission("{\"a\":\"" + CAMERA + "\"}", "id1");
        NativeAgent.checkPermission(BOTH, "id2");
        JSONObject granted = checkResult("id1");
        // ret is 0 when every listed permission is granted and 1 when any is denied; each
        // permission maps to "0" for granted or "1" for denied.
        assertEquals(0, granted.getInt("ret"));
        assertEquals("0", new JSONObject(granted.getString("param")).getString(CAMERA));
        JSONObject denied = checkResult("id2");
        assertEquals(1, denied.getInt("ret"));
        JSONObject param = new JSONObject(denied.getString("param"));
        assertEquals("0", param.getString(CAMERA));
        assertEquals("1", param.getString(AUDIO));
        assertFalse(param.has("not_a_permission"));

        assertTrue(NativeAgent.checkPermissionImmediately("{\"a\":\"" + CAMERA + "\"}"));
        assertFalse(NativeAgent.checkPermissionImmediately(BOTH));
        // Malformed JSON gives false rather than an exception.
        assertFalse(NativeAgent.checkPermissionImmediately("{\"a\":"));
    }

    @Test
    public void requestAsksGameActivityAndReportsForwardedResult() throws Exception {
        NativeAgent.requestPermissions(BOTH);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Only the two real permissions are requested; not_a_permission is dropped.
        assertArrayEquals(new String[]{CAMERA, AUDIO}, request.requestedPermissions);

        // The game activity forwards every result; one of another request is not the SDK's.
        int[] grants = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        // This result carries a foreign request code and must be ignored; the count of 1 below
        // proves that only the matching one was reported.
        activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, grants);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        JSONObject event = GameHost.waitFor("SDKRequestPermissionResult", 3000);
        assertNotNull(event);
        // Waits a little longer so that a second, unwanted result event would have time to arrive.
        GameHost.idle(200);
        assertEquals(1, GameHost.events.stream().filter(e -> e.optString("event").equals("SDKRequestPermissionResult")).count());
        JSONObject data = new JSONObject(event.getString("param")).getJSONObject("data");
        assertEquals("0", data.getString(CAMERA));
        assertEquals("1", data.getString(AUDIO));
        // data holds exactly the two requested permissions.
        assertEquals(2, data.length());
    }

    @Test
    public void openSettingOpensAppDetails() {
        NativeAgent.openSetting();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
