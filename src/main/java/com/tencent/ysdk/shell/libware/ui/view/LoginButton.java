/*
 * Builds a login button by inflating a layout, found by resource name, into this LinearLayout, and
 * keeps its icon and label views for the setters. Each setter hands its work to post, so it runs
 * later on the view's message queue. Lookup failures for the background or the icon are logged and
 * swallowed.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.ResourceHelper;
import com.tencent.ysdk.shell.framework.SdkContext;
import com.tencent.ysdk.shell.YLog;

public class LoginButton extends LinearLayout {

    private static final String LOG_TAG = "YSDK." + "c";

    private ImageView icon;
    private TextView text;


    public LoginButton(Context context) {
        super(context);
        // Inflation uses the SDK's stored context, not the constructor's. Both findViewById calls
        // need the two ids to exist in that layout, or the fields stay null.
        LayoutInflater.from(SdkContext.getInstance().getContext()).inflate(ResourceHelper.getLayoutId("com_tencent_ysdk_login_dialog_common_login_btn"), this);
        icon = findViewById(ResourceHelper.getViewId("com_tencent_ysdk_login_dialog_common_login_icon"));
        text = findViewById(ResourceHelper.getViewId("com_tencent_ysdk_login_dialog_common_login_text"));
    }

    public void setLoginBackground(final String iconName) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A name that doesn't resolve throws inside the Runnable, so the catch just
                    // logs it and keeps the old background.
                    Drawable drawable = SdkContext.getInstance().getContext().getResources().getDrawable(ResourceHelper.getDrawableId(iconName));
                    setBackgroundDrawable(drawable);
                } catch (Throwable t) {
                    YLog.error(LOG_TAG, "updateLoginBg fail " + t.getMessage());
                }
            }
        });
    }

    /**
     * A null or empty name hides the icon at once, without posting. A later non-empty name only
     * changes the image and never makes the icon visible again.
     */
    public void setLoginIcon(final String iconName) {
        if (TextUtils.isEmpty(iconName)) {
            icon.setVisibility(GONE);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        icon.setImageResource(ResourceHelper.getDrawableId(iconName));
                    } catch (Throwable t) {
                        YLog.error(LOG_TAG, "updateLoginIcon fail " + t.getMessage());
                    }
                }
            });
        }
    }

    public void setLoginText(final String loginText) {
        post(new Runnable() {
            @Override
            public void run() {
                text.setText(loginText);
            }
        });
    }

}
