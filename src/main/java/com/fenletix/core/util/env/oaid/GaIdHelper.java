/*
 * Reads the advertising ID by binding to the Google Play services identifier service and making
 * one raw Binder call. getAdvertisingIdInfo checks the calling thread and that the service
 * resolves, then binds with a private connection whose queue hands the binder from the connection
 * callback to the waiting thread. It reads the ID through readId and unbinds afterward in every
 * case. Every failure surfaces as an exception, never as a null AdInfo.
 */
package com.fenletix.core.util.env.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 获取 Google 广告 ID（GAID）：绑定 Google Play 服务的广告 ID 服务，经 Binder 读取。
 * 同步阻塞，不能在主线程调用；设备没有该服务时抛出异常。
 */
public class GaIdHelper {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;
    private static final long BIND_TIMEOUT_SECONDS = 10;

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // The wait below needs onServiceConnected, which is delivered on the main thread, so
        // calling from that thread could only end in the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(GMS_PACKAGE);
        // Checking resolution first gives a clear error on devices without Play services, before
        // any bind is attempted.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            throw new IllegalStateException("Google Play services advertising id service not found");
        }
        AdvertisingConnection connection = new AdvertisingConnection();
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services advertising id service not bound");
        }
        try {
            // Waits up to BIND_TIMEOUT_SECONDS (10) for the binder; null means the connection did
            // not arrive in time.
            IBinder binder = connection.binders.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IllegalStateException("Google Play services advertising id service not connected");
            }
            return new AdInfo(readId(binder));
        } finally {
            // Runs on success, on timeout and on a failed read alike, so the connection is never
            // left bound.
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            // The request carries only the interface token. The reply is read as an exception
            // header followed by the ID string, and readException rethrows any error the service
            // reported.
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity 1 keeps only the first binder; a later reconnect's offer returns false and is
         * dropped.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                binders.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }
}
