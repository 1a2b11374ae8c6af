/*
 * Turns a dotted "R.type.name" string into the id of a resource in the app's own package, looked
 * up by name at runtime.
 */
package com.gs.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    /**
     * 按 "R.<type>.<name>" 查找资源 id，如 "R.layout.pop_window_web_layout"；找不到时为 0
     */
    public static int getResourceID(Context context, String resName) {
        String[] parts = resName.split("\\.");
        // Anything but exactly three dot-separated parts, such as "layout.x" or "R.id.a.b", is
        // logged and yields 0. The first part is never checked.
        if (parts.length != 3) {
            LogUtils.e("resource name error: " + resName);
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }
}
