/*
 * Holds the event type strings, numeric flags and status codes shared by the event reporting
 * classes.
 */
package com.fenletix.action;

/**
 * description: 常量管理
 */
public class Constants {

    public final static String ACTION_ACCOUNT = "account";  //登录相关
    public final static String ACTION_CUSTOM = "custom";   //自定义相关
    public final static String ACTION_PURCHASE = "ticket";  //购买相关
    public final static String ACTION_PAY = "pay";   //充值相关
    public final static String ACTION_BASE = "base";       //base 基础相关
    public final static String ACTION_CRASH = "crash";       //crash相关

    public final static String SDK_VERSION = "2.9.0";// SDK版本号

    /**
     * Set as $event_id on every event packed by addData; 199 records use EVENT_199_DATA instead.
     */
    public final static String CORE_EVENT_ID = "800";
    /**
     * addData and DataBase compare core_type against this value.
     */
    public final static int CORE_DATA = 1;
    public final static int NON_CORE_DATA = 0;

    public final static int DATABASE_MAX_SIZE = 10 * 1000;

    public final static int EVENT_199_DATA = 199;

    /**
     * Status 0 means success in checkResult and add199Event; the 199 record also uses 2 for a
     * server result of -1.
     */
    public final static int STATUS_SCCESS = 0;
    public final static int STATUS_FAILE = 1;
    public final static int STATUS_SOCKET_TIMEOUT = 1;
    public final static int STATUS_CLIENT_FAILE = 3;

}
