package com.tencent.ysdk.module.bugly;

/**
 * Stand-in for Tencent YSDK's crash-report listener (outside code, com.tencent.ysdk.module.bugly.BuglyListener):
 * supplies extra text and data attached to crash reports.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
