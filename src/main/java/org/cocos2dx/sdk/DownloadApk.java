/*
 * Downloads an update package from a URL to external storage behind a progress dialog that can't
 * be cancelled, then opens it with the system installer. Call showDownloadDialog first: it creates
 * mDownloadDialog and mProgressBar, then starts the worker thread. The worker streams the response
 * into a file and reports through mHandler with the status constants. The handler turns these into
 * progress updates, toasts, or a call to installApk. The worker writes the shared progress field
 * and the handler reads it.
 */
package org.cocos2dx.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApk {
    /**
     * These constants are used as Message.what values between the worker thread and mHandler.
     */
    public final static int NO_SDCARD = 1;
    public final static int INSUFFICIENT_STORAGE = 2;
    public final static int DOWNLOAD_ING = 3;
    public final static int DOWNLOAD_FAILED = 4;
    public final static int DOWNLOAD_SUCCESS = 5;
    /**
     * Both strurl and apkName are static, so building a new instance overwrites them for every
     * instance.
     */
    public static String strurl;
    public static String apkName;
    private Context mContext;
    private String mSavePath;
    private ProgressBar mProgressBar;
    private int progress;
    private Dialog mDownloadDialog;
    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the class
     * must be created on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NO_SDCARD:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "sd卡不存在", Toast.LENGTH_LONG).show();
                    break;

                case INSUFFICIENT_STORAGE:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "sd卡存储空间不足", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_ING:
                    mProgressBar.setProgress(progress);
                    break;
                case DOWNLOAD_FAILED:
                    mDownloadDialog.dismiss();
                    Toast.makeText(mContext, "下载失败,请检查网络", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_SUCCESS:
                    mDownloadDialog.dismiss();
                    installApk();
                    break;

            }
        }
    };

    public DownloadApk(Context context,String strurl) {
        super();
        DownloadApk.strurl = strurl;
        this.mContext = context;
        // When no storage is mounted, mSavePath and apkName stay null, and the worker reports
        // NO_SDCARD instead of using them.
        if (isSdcardExist()) {
            String packname = this.mContext.getPackageName();
            mSavePath = this.getSDcardPath() + "/" + packname + "/download";
            apkName = this.mContext.getPackageName()+".apk";
        }
    }

    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在更新");

        //增加进度条
        LinearLayout ll=new LinearLayout(mContext);
        ProgressBar pb = new ProgressBar(mContext, null,android.R.attr.progressBarStyleHorizontal);
        ll.setGravity(Gravity.CENTER);
        ll.addView(pb, 300, 20);
        mProgressBar = pb;

        builder.setView(ll);
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // With setCancelable(false) the dialog can't be dismissed with back, so only the handler's
        // status messages close it.
        mDownloadDialog.setCancelable(false);

        downloadApk();


    }


    private void downloadApk() {
        new downloadApkThread().start();
    }


    private class downloadApkThread extends Thread {
        /**
         * Free space is measured when the thread object is created, on the thread that calls
         * downloadApk, not inside run.
         */
        private long leftStore = getAvailableStore(getSDcardPath());
        @Override
        public void run() {
            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                if (isSdcardExist()) {

                    File file = new File(mSavePath);

                    if (!file.exists()){
                        file.mkdirs();
                    }
                    // From here mSavePath points at the shared "download" directory. The file is
                    // written there, and installApk reads the same field, so both use the same
                    // location.
                    mSavePath = Environment.getExternalStorageDirectory()+"/"+"download";
                    URL url = new URL(strurl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    int length = conn.getContentLength();
                    // For example, a length of 50,000,000 with 40,000,000 bytes free reports
                    // INSUFFICIENT_STORAGE and stops before opening the stream.
                    if (length > leftStore) {
                        mHandler.sendEmptyMessage(INSUFFICIENT_STORAGE);
                        return;
                    }
                    else {
                        is = conn.getInputStream();
                    }
                    File downloadDir = new File(mSavePath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdir();
                    }
                    File apkFile = new File(mSavePath, apkName);
                    fos = new FileOutputStream(apkFile);

                    int count = 0;
                    byte[] buffer = new byte[1024];
                    for (;;){

                        int numread = is.read(buffer);

                        count += numread;
                        // The percent is count/length×100. For example, 512,000 bytes of 1,024,000
                        // gives 50.
                        progress = (int)(((float)count / length) * 100);

                        mHandler.sendEmptyMessage(DOWNLOAD_ING);
                        // read returns -1 at the end of the stream, which is when success is
                        // reported and the loop ends.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
                            mDownloadDialog.dismiss();
                            break;
                        }
                        fos.write(buffer, 0, numread);
                    }
                }
                else {
                    mHandler.sendEmptyMessage(NO_SDCARD);
                }
            } catch(Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Returns -1 when storage isn't mounted. Otherwise it returns block size times available
         * blocks, for example 4096 × 1000 = 4,096,000 bytes.
         */
        public long getAvailableStore( String filePath) {
            if (!isSdcardExist()) {
                return -1;
            }

            StatFs statFs = new StatFs(filePath);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            return blockSize * blocks;
        }
    }


    private void installApk() {
        File apkfile = new File(mSavePath,apkName);

        if (!apkfile.exists()) {
            return;
        }
        // The shell chmod makes the file readable by other apps, and any exec error is ignored.
        chmod("644", apkfile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "file://" + apkfile.toString();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7 起不能把 file:// 交给别的应用，由 DownloadApkProvider 以 content:// 给出
            url = "content://" + mContext.getPackageName() + DownloadApkProvider.AUTHORITY_SUFFIX + "/" + apkName;
        }
        intent.setDataAndType(Uri.parse(url),"application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    private void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (Exception e) {
        }
    }

    private String getSDcardPath(){
        File sdDir = null;
        boolean sdCardExist = isSdcardExist();
        if(sdCardExist){
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Returns null when storage isn't mounted.
        return (sdDir != null) ? sdDir.toString() : null;
    }

    private boolean isSdcardExist(){

        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or removed storage is treated as absent.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

}
