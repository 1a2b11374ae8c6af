/*
 * Read-only content provider that hands out files from the shared download directory under the APK
 * MIME type. Only openFile and getType do real work. query, insert, delete and update return null
 * or 0.
 */
package org.cocos2dx.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把 DownloadApk 下载好的 apk 以 content://<包名>.downloadapk/<文件名> 只读交给安装器
 * （Android 7 起不能把 file:// 交给别的应用）。只给出下载目录里的文件。
 */
public class DownloadApkProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".downloadapk";

    @Override
    public boolean onCreate() {
        // Nothing to set up, and returning true marks the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment of the URI is kept, so "/sub/app.apk" and "/app.apk" both
        // open download/app.apk under external storage. A missing file makes
        // ParcelFileDescriptor.open throw FileNotFoundException.
        File apkFile = new File(Environment.getExternalStorageDirectory() + "/download", new File(uri.getPath()).getName());
        // The requested mode is ignored, and the file is always opened read-only.
        return ParcelFileDescriptor.open(apkFile, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets the package-archive MIME type, whatever its file name.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
