package com.tencent.ysdk.shell.framework;

import android.content.Context;

/**
 * Stand-in for the YSDK shell's context holder (outside code, com.tencent.ysdk.shell.framework.SdkContext).
 * The YSDKApi stand-in sets it to the activity handed to loginWithUi; whoever uses the shell before
 * that (e.g. a test) calls setContext.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private Context context;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
