package com.fenletix.web.kit;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.fenletix.web.GSWebModule;

import java.util.ArrayList;
import java.util.List;

/**
 * GSWeb 链尾的 WebChromeClient（使用方未提供时 GSWeb 自己创建一个）。
 * 网页选择文件时打开系统的文件选择页，网页申请摄像头/麦克风时申请对应的运行时权限；
 * 等待中的请求作为回调保存在 GSWebModule，由 GSWebUtils 交回结果。
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    private static final String TAG = "GSWeb";

    static final int REQUEST_CODE_FILE_CHOOSER = 0x2E1;
    static final int REQUEST_CODE_PERMISSION = 0x2E2;

    private Activity mActivity;

    private PermissionInterceptor mPermissionInterceptor;

    final void bind(Activity activity, PermissionInterceptor permissionInterceptor) {
        this.mActivity = activity;
        this.mPermissionInterceptor = permissionInterceptor;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mActivity == null) {
            return false;
        }
        GSWebModule.RequestPermissionCallback callback = new GSWebModule.RequestPermissionCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
                    return;
                }
                GSWebModule.getInstance().removeRequestPermissionCallback(this);
                filePathCallback.onReceiveValue(parseFileChooserResult(resultCode, data));
            }

            @Override
            public void onDestory() {
                GSWebModule.getInstance().removeRequestPermissionCallback(this);
                filePathCallback.onReceiveValue(null);
            }
        };
        GSWebModule.getInstance().setRequestPermissionCallback(callback);
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no file chooser: " + e.getMessage());
            callback.onDestory();
        }
        return true;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        if (mActivity == null) {
            super.onPermissionRequest(request);
            return;
        }
        List<String> permissions = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = toAndroidPermission(resource);
            if (permission != null && !permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        if (mPermissionInterceptor != null
                && mPermissionInterceptor.intercept(String.valueOf(request.getOrigin()), permissions.toArray(new String[0]), "onPermissionRequest")) {
            request.deny();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            grantHeld(request);
            return;
        }
        GSWebModule.getInstance().setRequestPermissionCallback(new GSWebModule.RequestPermissionCallback() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                if (requestCode != REQUEST_CODE_PERMISSION) {
                    return;
                }
                GSWebModule.getInstance().removeRequestPermissionCallback(this);
                grantHeld(request);
            }

            @Override
            public void onDestory() {
                GSWebModule.getInstance().removeRequestPermissionCallback(this);
                request.deny();
            }
        });
        mActivity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    /**
     * 选中的文件：多选时在 ClipData 中，单选时在 data 中；取消时为 null。
     */
    private static Uri[] parseFileChooserResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }

    /**
     * 只授予已持有对应 Android 权限的资源；一个都没有时拒绝。
     */
    private void grantHeld(PermissionRequest request) {
        List<String> granted = new ArrayList<>();
        for (String resource : request.getResources()) {
            String permission = toAndroidPermission(resource);
            if (permission != null && isGranted(permission)) {
                granted.add(resource);
            }
        }
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    private boolean isGranted(String permission) {
        // Android 6.0 以下安装时即授予
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String toAndroidPermission(String resource) {
        if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
            return Manifest.permission.CAMERA;
        }
        if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
            return Manifest.permission.RECORD_AUDIO;
        }
        return null;
    }
}
