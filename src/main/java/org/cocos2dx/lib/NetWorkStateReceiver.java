/*
 * Turns connectivity broadcasts into one of three labels, "WIFI", "4G" or "NONE", for a single
 * listener. The listener is set after construction through setListener, and until then every
 * broadcast only prints its log lines.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateReceiver extends BroadcastReceiver {
  //广播接收器
    @Override
    public void onReceive(final Context context, Intent intent) {
        System.out.println("网络状态发生变化");
        System.out.println("API level 大于23");
        //获得ConnectivityManager对象
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取ConnectivityManager对象对应的NetworkInfo对象
        //获取当前网络类型信息
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A network that exists but isn't connected is reported as "NONE", the same as no network.
        if (networkInfo != null && networkInfo.isConnected()) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                if (listener == null) {
                    return;
                }
                listener.onNewworkTypeChanged("WIFI");
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (listener == null) {
                    return;
                }
                // Every mobile connection is labelled "4G", whatever its actual generation.
                listener.onNewworkTypeChanged("4G");

            }
        } else {
            if (listener == null) {
                return;
            }
            listener.onNewworkTypeChanged("NONE");

        }
    }

    /**
     * Holds at most one listener, and setting a new one replaces the old.
     */
    private NetChangeListener listener;

    public void setListener(NetChangeListener listener) {
        this.listener = listener;
    }

    public NetWorkStateReceiver() {
    }
}
