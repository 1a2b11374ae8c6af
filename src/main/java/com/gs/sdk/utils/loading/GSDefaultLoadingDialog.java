/*
 * Shows and hides one non-cancelable progress dialog for the Activity most recently passed to
 * getInstance. One shared instance is kept and replaced whenever a different Activity arrives, so
 * each dialog belongs to that Activity. show and dismiss post their work to that Activity's UI
 * thread, and the ProgressDialog is created lazily and only ever touched there.
 */
package com.gs.sdk.utils.loading;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 默认加载框，每个 Activity 一个实例；show/dismiss 可在任意线程调用，在 UI 线程执行
 */
public class GSDefaultLoadingDialog {
    private static GSDefaultLoadingDialog instance;
    private final Activity activity;
    private ProgressDialog dialog;

    private GSDefaultLoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public static synchronized GSDefaultLoadingDialog getInstance(Activity activity) {
        // Activities are compared by identity. Passing another Activity drops the old instance
        // together with its dialog reference, so dismiss through the new instance cannot reach a
        // dialog shown by the old one.
        if (instance == null || instance.activity != activity) {
            instance = new GSDefaultLoadingDialog(activity);
        }
        return instance;
    }

    public void show() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closing Activity gets no dialog, and dialog stays null until a show gets past
                // this check.
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setMessage("加载中...");
                    dialog.setCancelable(false);
                }
                // Repeated show calls leave a single visible dialog.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismiss() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // dialog is still null if no show has run, so calling dismiss first does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
