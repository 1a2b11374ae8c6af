/*
 * Runs the whole YSDK pay flow after one login, in a single test method. Each step calls
 * NativeAgent.pay, waits for the balance dialog, clicks one of its buttons and reads the ret of
 * the next SDKPayResult (0 success, 1 failure). Balances and order failures set on BackendServer
 * before or between steps steer the flow. YSDKApi.setPaid decides whether a recharge is reported
 * as paid and is reset in finally blocks, so a failed assertion cannot leak it. The analytics
 * uploads are checked near the end, and the method finishes by stopping the backend, so that step
 * must stay last.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.fenletix.ysdk.GSYsdkPay;
import com.gs.backend.BackendServer;
import com.gs.sdk.FENLETIX;
import com.gs.sdk.params.PayParams;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Pay through YSDK from NativeAgent.pay: order on the backend stand-in, balance dialog, recharge or
 * charge through the notify URL, and the pay results, analytics and action events. One SDK start for
 * the class, so the steps run in order in one method.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The dialog nextDialog returned last, kept so that the same dialog, still showing, is not
     * returned again.
     */
    private Dialog lastSeen;

    @Test
    public void payThroughYsdk() throws Exception {
        GameHost.start();
        NativeAgent.login();
        assertNotNull(GameHost.waitFor("SDKLoginResultForGS", 5000));
        // The backend keys balances by this user id, the account each order is created for.
        String account = FENLETIX.getInstance().getUtResult().getSdkUserID();

        // Balance 0 < 60 coins: 充值 -> recharge answers unpaid -> failure.
        AlertDialog dialog = payAndGetDialog(600);
        assertEquals("充值", button(dialog, DialogInterface.BUTTON_POSITIVE));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, payResult());

        // A price with fen recharges the 65 coins that the 购买 check asks for, not 60.
        click(payAndGetDialog(650), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, payResult());
        // The recharge amount only shows in the YSDK log: 650 fen at 10 coins per yuan is 65.
        assertTrue(ShadowLog.getLogsForTag("YSDK.YSDKApi").stream().anyMatch(log -> log.msg.contains("saveValue=65,")));

        // Balance covers the price: 购买 -> doCharge -> the notify URL deducts 60 coins -> success.
        BackendServer.setBalance(account, 70);
        dialog = payAndGetDialog(600);
        assertEquals("购买", button(dialog, DialogInterface.BUTTON_POSITIVE));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, payResult());
        assertEquals(10, BackendServer.balance(account));

        // Recharge that the billing service pays, the coins landing on the account: doCharge then.
        BackendServer.setBalance(account, 0);
        dialog = payAndGetDialog(600);
        // Raised only after the order recorded balance 0, so the dialog still offers recharge, but
        // the coins are there when doCharge follows the paid recharge.
        BackendServer.setBalance(account, 60);
        YSDKApi.setPaid(true);
        try {
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(0, payResult());
        } finally {
            YSDKApi.setPaid(false);
        }
        // The 60 coins set above were deducted by the notify.
        assertEquals(0, BackendServer.balance(account));

        // Cancel -> failure.
        click(payAndGetDialog(600), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, payResult());

        // Order creation fails: the server's message is shown, failure.
        BackendServer.failOrders("今日充值已达上限");
        try {
            NativeAgent.pay(600, "gem_60", "60 gems", "gems", "ext", "CNY");
            // A failed order shows an AlertDialog with the server's message instead of the balance
            // dialog.
            dialog = nextDialog();
            assertEquals("今日充值已达上限", shadowOf(dialog).getMessage().toString());
            assertEquals(1, payResult());
        } finally {
            BackendServer.failOrders(null);
        }

        // The notify URL refuses to deduct (the balance went below the price meanwhile): failure.
        BackendServer.setBalance(account, 60);
        dialog = payAndGetDialog(600);
        // Emptied after the order recorded 60 coins, so the dialog offers the buy button but the
        // notify finds 0 below 60 and refuses.
        BackendServer.setBalance(account, 0);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, payResult());

        // Server-side order (state 1001): direct purchase through buyGoods, unpaid then paid.
        PayParams direct = new PayParams();
        direct.setPrice(600);
        direct.setProductId("gem_60");
        direct.setOrderId("direct-1");
        // state 1001 in the server extension selects the direct buyGoods path; no dialog is
        // clicked here.
        direct.setServerExtension("{\"state\":1001,\"callbackUrl\":\"token-1\"}");
        // Cleared here because this call bypasses click, which is what normally clears the events.
        GameHost.events.clear();
        new GSYsdkPay().pay(direct);
        assertEquals(1, payResult());
        YSDKApi.setPaid(true);
        try {
            new GSYsdkPay().pay(direct);
            assertEquals(0, payResult());
        } finally {
            YSDKApi.setPaid(false);
        }

        NativeAgent.queryProductDetail("a,b");
        JSONObject detail = GameHost.waitFor("SDKGetProductDetailResult", 5000);
        assertNotNull(detail);
        // With these product ids the query is expected to fail with ret 1.
        assertEquals(1, detail.getInt("ret"));

        // Pay steps, pre events, payComplete/payFailed (event 106) and the action pay event are uploaded.
        String[] expected = {"106/1010/1", "106/1020/1", "106/1030/1", "106/1040/1", "106//1", "106//0",
                "107/90001/1", "107/90005/1", "pay/event_pay_order_gscreate_api_call"};
        Set<String> seen = new HashSet<>();
        // Uploads happen in the background, so the loop polls for up to 20 s and rescans every
        // stored upload each round.
        long end = System.currentTimeMillis() + 20000;
        while (!seen.containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end) {
            GameHost.idle(500);
            for (BackendServer.Upload upload : BackendServer.uploads()) {
                JSONArray rows = new JSONArray(upload.body);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    JSONObject info = row.optJSONObject("event_info");
                    if (info == null) {
                        seen.add(row.optString("$event_type") + "/" + row.optString("$event_name"));
                    } else {
                        seen.add(info.optString("$event_id") + "/" + info.optString("$step_id") + "/"
                                + info.optString("$is_success", "1"));
                    }
                }
            }
        }
        assertTrue("uploaded " + seen, seen.containsAll(Arrays.asList(expected)));

        // The backend cannot be reached: GSDefaultNetWork answers an error, failure.
        BackendServer.stop();
        NativeAgent.pay(600, "gem_60", "60 gems", "gems", "ext", "CNY");
        assertEquals(1, payResult());
    }

    private AlertDialog payAndGetDialog(int price) {
        NativeAgent.pay(price, "gem_60", "60 gems", "gems", "ext", "CNY");
        return nextDialog();
    }

    /** Waits for a new showing AlertDialog (not the loading dialog). */
    private AlertDialog nextDialog() {
        // Polls for up to 5 s for a dialog that is new, an AlertDialog but not the ProgressDialog,
        // and showing.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            GameHost.idle(50);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != lastSeen && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                lastSeen = d;
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static String button(AlertDialog dialog, int which) {
        return dialog.getButton(which).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        // Clearing before the click leaves payResult only the events this click causes.
        GameHost.events.clear();
        dialog.getButton(which).performClick();
    }

    /** ret of the next SDKPayResult. */
    private static int payResult() {
        JSONObject event = GameHost.waitFor("SDKPayResult", 5000);
        assertNotNull("no SDKPayResult", event);
        // Removed so that the next payResult call waits for a fresh result instead of finding this
        // one.
        GameHost.events.remove(event);
        return event.optInt("ret");
    }
}
