package org.cocos2dx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.gs.backend.BackendServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the host game's part only. The game activity hands itself to NativeAgent in
 * onCreate, "Lua" registers its handler and calls NativeAgent, and every event that reaches Lua is
 * printed. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /** The game's Cocos2dxActivity; its Lua boot script registers the handler once the engine runs. */
    public static class GameActivity extends Cocos2dxActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NativeAgent.initWithActivity(this);
            NativeAgent.registerScriptHandler(Cocos2dxLuaJavaBridge.retainLuaFunction(json -> System.out.println("Lua <- " + json)));
        }
    }

    @Test
    public void run() throws Exception {
        BackendServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        idle(2000);

        NativeAgent.login();
        idle(1000);
        NativeAgent.invokeGSApi("platform", "createRole", "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"createTime\":\"1700000000\"}");
        NativeAgent.invokeGSApi("platform", "enterGame", "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"createTime\":\"1700000000\"}");
        NativeAgent.setGameTutorialEvent("3", "tutorial");
        NativeAgent.setGameCustomEventForGs("lv10", "", "{\"k\":\"v\"}");
        idle(1000);

        // The player taps 充值 in the balance dialog; the billing service answers unpaid.
        NativeAgent.pay(600, "gem_60", "60 gems", "a bag of gems", "ext", "CNY");
        idle(2000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle(1000);

        NativeAgent.getDeviceInfo();
        NativeAgent.getChannelInfo();
        NativeAgent.logout();
        NativeAgent.exit();
        idle(16000);
        System.out.println("collector received " + BackendServer.uploads().size() + " uploads");
        BackendServer.stop();
    }

    /** Lets the main looper run for about ms milliseconds of wall time (network answers arrive meanwhile). */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }
}
