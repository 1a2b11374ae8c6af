/*
 * Single-method callback that receives the new network type as a string whenever the connection
 * changes.
 */
package org.cocos2dx.lib;

/**
 * NetWorkStateReceiver 的网络变化回调：WIFI、4G 或 NONE
 */
public interface NetChangeListener {
    void onNewworkTypeChanged(String networkType);
}
