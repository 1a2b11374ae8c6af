/*
 * Runs a whole game session without assertions, printing each message the SDK sends to Lua and, at
 * the end, the number of collector uploads. It replaces GameHost.lua before start. It then logs
 * in, creates a role, enters the game, sends tutorial and custom events and pays. Finally it reads
 * device and channel info, logs out and exits.
 */
package org.cocos2dx.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the host game's part only. The game activity hands itself to NativeAgent in
 * onCreate, "Lua" registers its handler and calls NativeAgent, and every event that reaches Lua is
 * printed. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() {
        // Must be assigned before start, since GameActivity registers lua in onCreate; events
        // stays empty in this run.
        GameHost.lua = json -> System.out.println("Lua <- " + json);
        GameHost.start();

        NativeAgent.login();
        GameHost.idle(1000);
        // createRole and enterGame carry the same full role, serverId included.
        NativeAgent.invokeGSApi("platform", "createRole", "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"createTime\":\"1700000000\"}");
        NativeAgent.invokeGSApi("platform", "enterGame", "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"1\",\"createTime\":\"1700000000\"}");
        NativeAgent.setGameTutorialEvent("3", "tutorial");
        NativeAgent.setGameCustomEventForGs("lv10", "", "{\"k\":\"v\"}");
        GameHost.idle(1000);

        // The player taps 充值 in the balance dialog; the billing service answers unpaid.
        NativeAgent.pay(600, "gem_60", "60 gems", "a bag of gems", "ext", "CNY");
        GameHost.idle(2000);
        // The dialog may not have appeared within the wait, so it is clicked only if it is present
        // and showing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        GameHost.idle(1000);

        NativeAgent.getDeviceInfo();
        NativeAgent.getChannelInfo();
        NativeAgent.logout();
        NativeAgent.exit();
        // The long final wait gives delayed uploads time to reach the collector before their count
        // is printed.
        GameHost.idle(16000);
        System.out.println("collector received " + BackendServer.uploads().size() + " uploads");
        BackendServer.stop();
    }
}
