/*
 * Tests two file operations of NativeAgent. savePhoto copies a file into MediaStore images and
 * reports SDKSavePhotoResult. downloadApk fetches a file from a local JDK HTTP server while
 * showing an AlertDialog, then saves it under download/<package>.apk on external storage and
 * starts an install Intent. When the download fails it shows a toast instead. External storage is
 * marked mounted and given StatFs figures before the download.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

/** Job 11: savePhoto into MediaStore, downloadApk from a local server with its dialog and install intent. */
@RunWith(RobolectricTestRunner.class)
public class SavePhotoDownloadApkTest {
    private GameHost.GameActivity activity;

    @Before
    public void startGame() {
        activity = GameHost.start();
    }

    @Test
    public void savePhotoWritesIntoMediaStore() throws Exception {
        // The content only has to arrive unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File photo = new File(activity.getCacheDir(), "shot.png");
        Files.write(photo.toPath(), image);
        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        // The registered stream is at id 1, the id the insert is expected to receive once the next
        // id is set to 0.
        media.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);

        NativeAgent.savePhoto(photo.getPath(), "shot");
        assertEquals(0, GameHost.waitFor("SDKSavePhotoResult", 2000).getInt("ret"));
        // The bytes written through the content resolver land in this registered stream.
        assertArrayEquals(image, gallery.toByteArray());

        GameHost.events.clear();
        NativeAgent.savePhoto(new File(activity.getCacheDir(), "missing.png").getPath(), "missing");
        // A missing source file gives ret 1.
        assertEquals(1, GameHost.waitFor("SDKSavePhotoResult", 2000).getInt("ret"));
    }

    @Test
    public void downloadApkInstallsOrToastsTheFailure() throws Exception {
        // 5000 bytes with a non-zero last byte, so the byte comparisons below would catch a
        // truncated download.
        byte[] apk = new byte[5000];
        apk[4999] = 42;
        // Port 0 lets the system pick a free port, which is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(apk);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        try {
            NativeAgent.downloadApk(base + "/game.apk");
            GameHost.idle(100);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("正在更新", shadowOf(dialog).getTitle());
            Intent install = null;
            // Waits up to 5 s, in 100 ms steps, for the install activity to start.
            for (int i = 0; i < 50 && install == null; i++) {
                GameHost.idle(100);
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // the installer gets a content:// uri that it may read, not the file itself
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
            // The file itself is kept under download/<package name>.apk on external storage.
            File saved = new File(new File(Environment.getExternalStorageDirectory(), "download"), activity.getPackageName() + ".apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            // no other app may write it (chmod runs in the background)
            GameHost.idle(500);
            assertFalse(Files.getPosixFilePermissions(saved.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
            // The progress dialog is gone once the install has started.
            assertFalse(dialog.isShowing());

            // No context matches this path, so the JDK server answers 404 and the download fails.
            NativeAgent.downloadApk(base + "/gone.apk");
            String toast = null;
            for (int i = 0; i < 50 && toast == null; i++) {
                GameHost.idle(100);
                toast = ShadowToast.getTextOfLatestToast();
            }
            assertEquals("下载失败,请检查网络", toast);
            // The failure also leaves no dialog showing.
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
