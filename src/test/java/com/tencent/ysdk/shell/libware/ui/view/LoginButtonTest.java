/*
 * Builds a LoginButton in a plain activity and checks how its text, background and icon setters
 * react to drawable names. SdkContext must hold the activity before the button is created. The
 * main looper is idled after the drawable setters, before the drawables are checked, because the
 * checks rely on queued work having run.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.SdkContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginButtonTest {

    private static final int BLUE = 0xFF1565C0;

    @Test
    public void showsTextIconAndBackgroundHidesEmptyIconLogsUnknownDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.getInstance().setContext(activity);
        LoginButton button = new LoginButton(activity);
        activity.setContentView(button);
        // The button's children are fixed: the icon at index 0 and the text at index 1.
        ImageView icon = (ImageView) button.getChildAt(0);
        TextView text = (TextView) button.getChildAt(1);

        button.setLoginText("QQ登录");
        // The same drawable name serves for both background and icon, so both resolve to a
        // GradientDrawable with the BLUE color.
        button.setLoginBackground("com_tencent_ysdk_login_dialog_common_login_bg");
        button.setLoginIcon("com_tencent_ysdk_login_dialog_common_login_bg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ登录", text.getText().toString());
        Drawable background = button.getBackground();
        assertEquals(BLUE, ((GradientDrawable) background).getColor().getDefaultColor());
        assertEquals(BLUE, ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // Clearing the log makes the later check see only this call's output.
        ShadowLog.clear();
        // An unknown name keeps the old background object and logs a line starting with
        // "updateLoginBg fail".
        button.setLoginBackground("no_such_drawable");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(background, button.getBackground());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("updateLoginBg fail")));

        // An empty icon name hides the icon at once, without a looper idle.
        button.setLoginIcon("");
        assertEquals(View.GONE, icon.getVisibility());
    }
}
