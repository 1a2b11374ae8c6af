/*
 * Checks how anti-addiction notices pushed through YSDKApi are shown after a login. notice()
 * builds a notice, popup() reads the latest popup window from the Robolectric application shadow,
 * and logouts() counts the logout events that reached the game host. The single test walks a fixed
 * order in which only one notice is on screen at a time. A dialog must be closed before a web-page
 * notice can open, and a new dialog is built after that.
 */
package com.fenletix.ysdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.cocos2dx.sdk.GameHost;
import org.cocos2dx.sdk.NativeAgent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YingyongbaoSDKAntiAddictionTest {

    /**
     * Every notice shares the same rule family, title and content; only ret, type, modal and url
     * vary per step.
     */
    private static AntiAddictRet notice(int ret, int type, int modal, String url) {
        AntiAddictRet notice = new AntiAddictRet();
        notice.ret = ret;
        notice.ruleFamily = "xg_work_tip";
        notice.type = type;
        notice.modal = modal;
        notice.title = "健康游戏提示";
        notice.content = "今日游戏时间已用完";
        notice.url = url;
        return notice;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static long logouts() {
        // Counts over all events since GameHost.start cleared the list, so each count is
        // cumulative across the test.
        return GameHost.events.stream().filter(e -> "SDKLogoutResult".equals(e.optString("event"))).count();
    }

    @Test
    public void noticesShowDialogOrWebPageOneAtATime() {
        GameHost.start();
        NativeAgent.login();
        assertNotNull(GameHost.waitFor("SDKLoginResultForGS", 5000));

        // A notice with a non-zero ret is ignored, so no dialog appears.
        YSDKApi.notifyLoginLimit(notice(1, 1, 1, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        YSDKApi.notifyLoginLimit(notice(0, 1, 1, null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", shadowOf(dialog).getTitle().toString());
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage().toString());
        // This arrives while the dialog is still open, so no popup is shown and the latest dialog
        // stays the same object.
        YSDKApi.notifyTimeLimit(notice(0, 3, 2, "https://example.com/rule"));
        assertNull(popup());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Confirming the modal dialog logs the player out once; the idle lets the posted work run
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameHost.idle(300);
        assertFalse(dialog.isShowing());
        assertEquals(1, logouts());

        // With no dialog open, a notice carrying a url opens a popup whose WebView loads that url.
        YSDKApi.notifyTimeLimit(notice(0, 3, 2, "https://example.com/rule"));
        PopupWindow window = popup();
        assertTrue(window.isShowing());
        WebView web = window.getContentView().findViewById(getId("pop_window_webview"));
        assertEquals("https://example.com/rule", shadowOf(web).getLastLoadedUrl());
        ((Button) window.getContentView().findViewById(getId("pop_window_close"))).performClick();
        // Closing the popup does not log out: the count stays at one.
        GameHost.idle(300);
        assertFalse(window.isShowing());
        assertEquals(1, logouts());

        // A type 2 notice without a url builds a new dialog rather than showing the first one
        // again.
        YSDKApi.notifyTimeLimit(notice(0, 2, 2, null));
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static int getId(String name) {
        // View ids are resolved by name under the com.gs.sdk package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.gs.sdk");
    }
}
