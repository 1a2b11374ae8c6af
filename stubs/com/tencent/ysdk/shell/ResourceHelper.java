package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * Stand-in for the YSDK shell's resource lookup (outside code, com.tencent.ysdk.shell.ResourceHelper):
 * finds resources by name in the package of SdkContext's context (0 when there is none).
 */
public class ResourceHelper {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        Context context = SdkContext.getInstance().getContext();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            YLog.error("YSDK.ResourceHelper", "no " + type + " named " + name);
        }
        return id;
    }
}
