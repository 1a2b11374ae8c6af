/*
 * Collects device, app, locale, memory, storage, network, battery and identifier values, mostly as
 * strings, for an analytics layer. Most methods are stateless static readers over Android system
 * services, Build fields or the package manager. Shared state is limited to the last seen network
 * capabilities, the single registered network callback, and values persisted through SpUtils in
 * the "gs_analytics" and "oneId" preference files. The identifier methods form a chain:
 * getDeviceId first asks getDeviceIdWithSp for a stored ID, then falls back through EnvPool
 * entries screened by isIllegalDeviceId, and finally creates a time-based ID and persists it so
 * later calls return it.
 */
package com.fenletix.core.util.env.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.fenletix.core.util.GSUtils;
import com.fenletix.core.util.env.emulator.EmulatorUtils;
import com.fenletix.core.util.env.oaid.GaIdHelper;
import com.fenletix.core.util.env.pool.EnvPool;
import com.fenletix.core.util.env.utils.callback.AsynchronousCallback;
import com.fenletix.core.util.log.GSLogger;
import com.fenletix.core.util.pack.PackUtils;
import com.fenletix.core.util.sp.SpUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class BaseDeviceUtils {
    /**
     * Static and shared by every network callback, so the capabilities from one onAvailable call
     * are reused when the next call sees an equal value.
     */
    private static NetworkCapabilities cachedCapabilities = null;

    /**
     * Returns an empty string when the settings lookup throws.
     */
    public static String getAndroidId(Context context){
        String androidId = "";
        try{
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  androidId;
    }
    /**
     * The first call creates "U-" followed by a random UUID and saves it in "gs_analytics". Later
     * calls read it back, so the value stays stable until app data is cleared.
     */
    public static String getUuid(Context context) {
        SharedPreferences pref = SpUtils.getInstance().getSp(context,"gs_analytics");
        String uuid = pref.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = "U-" + UUID.randomUUID();
            SpUtils.getInstance().saveStringWithApply(context,"gs_analytics","uuid",uuid);
        }

        return uuid;
    }
    public static String getDeviceModel() {
        return Build.MODEL; // 返回设备型号
    }

    public static String getDeviceBrand() {
        return Build.BRAND; // 返回设备品牌
    }

    public static String getDeviceVersionRelease() {
        return Build.VERSION.RELEASE; // 返回系统的版本号
    }
    public static String getAppId(){return PackUtils.getInstance().getAppId();}
    public static String getChannelId(){return PackUtils.getInstance().getChannelId();}
    /**
     * Returns an empty string when the package cannot be found.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Produces the 32-character lowercase hex form of the MD5 of the UTF-8 bytes. It returns null
     * if the algorithm or the encoding is unavailable.
     */
    static String String2MD5(String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        byte[] byteArray;
        try {
            byteArray = inStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer(md5Bytes.length * 2);
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff".
            // Values below 16 get a leading zero, so 10 prints as "0a" and every byte takes
            // exactly two characters.
            int val = md5Bytes[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From P onward the long version code is used; it can include the major version in its
            // high bits. Older releases only have the int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(packageInfo.getLongVersionCode()); // 返回应用版本号
            } else {
                versionCode = String.valueOf(packageInfo.versionCode); // 返回应用版本号
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Current wall-clock time minus the time elapsed since boot gives the boot moment in epoch
     * milliseconds. For example, 1,000,000 minus 300,000 gives "700000". The result moves if the
     * user changes the clock.
     */
    public static String getBootTime() {
        return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    public static String getBuildTime() {
        return String.valueOf(Build.TIME);
    }

    /**
     * Returns "-1" when the package cannot be found.
     */
    public static String getInstallTime(Context context) {
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return String.valueOf(installTime); // 返回安装时间（时间戳）
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return String.valueOf(-1);
        }
    }

    /**
     * The raw offset in milliseconds ignores daylight saving, and integer division truncates
     * toward zero. So +5:30 (19,800,000 ms) gives "+5", -3:30 gives "-3", and UTC gives "+0".
     */
    public static String getCurrentTimezone(Context context) {
        int rawOffset = TimeZone.getDefault().getRawOffset();
        int offsetHours = rawOffset / (1000 * 60 * 60); // 转换为小时
        return (offsetHours >= 0 ? "+" : "") + offsetHours;
    }
    @SuppressLint("NewApi")
    public static String getSysCountry(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;

        // From N onward the first entry of the locale list is the primary locale; older releases
        // expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }

        return locale.getCountry();
    }
    /**
     * availMem is in bytes, and dividing by 1024.0 gives kilobytes with two decimals.
     * String.format uses the default locale, so the separator can be a comma, as in "2048,00".
     */
    public static String getAvailMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availMemory = memoryInfo.availMem;
        return String.format("%.2f",availMemory / 1024.0); // 返回可用内存（KB）
    }

    /**
     * Same conversion as getAvailMemory, applied to the total memory.
     */
    public static String getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMemory = memoryInfo.totalMem;
        return String.format("%.2f",totalMemory / 1024.0);
    }

    /**
     * Returns {total, available} in kilobytes. Both stay "0" when external storage is not mounted
     * or any step throws.
     */
    @SuppressLint("NewApi")
    public static String[] getSDCardMemory() {
        String FALSE_STR="0";
        String[] result = {FALSE_STR, FALSE_STR};
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());

                // 获取 SD 卡容量和可用空间
                long blockSize = sf.getBlockSizeLong();
                long totalBlocks = sf.getBlockCountLong();
                long availableBlocks = sf.getAvailableBlocksLong();

                // 计算 SD 卡总容量和可用空间
                double blockSizeValue = blockSize;
                // The block size is held as a double, so the product is computed in floating
                // point. For example, 1,000,000 blocks of 4096 bytes give "4000000.00".
                result[0] = String.format("%.2f",totalBlocks * blockSizeValue / 1024.0);
                result[1] = String.format("%.2f",blockSizeValue * availableBlocks / 1024.0);
            }
        } catch (Exception e) {
        }
        return result;
    }

        /**
         * Formats the current display metrics as width "x" height in pixels, for example
         * "1080x2340"; the order follows the current orientation.
         */
        public static String getDisplay(Context context){
            String[] result = { context.getResources().getDisplayMetrics().widthPixels + "", context.getResources().getDisplayMetrics().heightPixels + ""};
            return  result[0]+"x"+ result[1];
        }

    @SuppressLint("PrivateApi")
    public static String getOperatorAlpha() {
        return getProp("gsm.operator.alpha", "unknown");
    }

    /**
     * Reads the application's configured locale through GSUtils. On LOLLIPOP and later, Chinese is
     * mapped to a script tag: an explicit zh-Hans tag, or CN without zh-Hant, gives "zh-Hans", and
     * anything else, such as zh-TW or bare zh, gives "zh-Hant". Below LOLLIPOP it stays "zh".
     */
    public static String getLanguage() {
        String language = "";
        Locale locale = GSUtils.getInstance().getApplication().getApplicationContext().getResources().getConfiguration().locale;
        language =locale.getLanguage().toLowerCase();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if(locale.getLanguage().equals("zh")){
                if(locale.toLanguageTag().contains("zh-Hans") || (!locale.toLanguageTag().contains("zh-Hant") && locale.getCountry().equals("CN"))){
                    language="zh-Hans";
                }else{
                    language="zh-Hant";
                }
            }
        }
        // Java reports Indonesian with the legacy code "in", which is rewritten to "id".
        if(language.equals("in")){
            language="id";
        }
        return language;
    }
    public static String getSDKVersion(){
        return PackUtils.getInstance().getSDKParams().getString("GS_analytics_version","2.5.0");
    }

    /**
     * Masks the size bits of the system screen layout, so the large and xlarge size classes return
     * "1" and smaller ones return "0".
     */
    public static String isTablet() {
        String transferred = "0";
        Configuration configuration = Resources.getSystem().getConfiguration();
        int screenLayout = configuration.screenLayout;

        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            transferred = "1";
        }

        return transferred;
    }

    /**
     * Converts the emulator check into the "1"/"0" string form used by the other flags here.
     */
    public static String isEmulator(Context context) {
        String transferred = "0";
        if(EmulatorUtils.isEmulator(context)){
            transferred = "1";
        }
        return transferred;
    }
    /**
     * Holds the single live registration, so getNetworkType can unregister it before registering a
     * new one.
     */
    private static ConnectivityManager.NetworkCallback networkCallback;

    /**
     * On N and above the callback stays registered, so the listener can be called many times: on
     * each new default network, and with "unknown" when it is lost. A later call replaces the
     * registration of the earlier one.
     */
    public static void getNetworkType(Context context, AsynchronousCallback networkListener) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    try {
                        // The cache is refreshed only when the new capabilities differ.
                        // getNetworkCapabilities can return null for a network that is already
                        // gone, which leads to the "unknown" branch below.
                        if(cachedCapabilities == null || !cachedCapabilities.equals(connectivityManager.getNetworkCapabilities(network))){
                            cachedCapabilities = connectivityManager.getNetworkCapabilities(network);
                        }
                        if(cachedCapabilities == null){
                            networkListener.onSuccess("unknown");
                            return;
                        }
                        // Transports are tested in a fixed order, so a network with both Wi-Fi and
                        // cellular is reported as "Wi-Fi". Any cellular transport is reported as
                        // "4G".
                        if(cachedCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                            networkListener.onSuccess("Wi-Fi");
                        }else if(cachedCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                            networkListener.onSuccess("4G");
                        }else if(cachedCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
                            networkListener.onSuccess("Ethernet");
                        }else if(cachedCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)){
                            networkListener.onSuccess("Bluetooth");
                        }else{
                            networkListener.onSuccess("unknown");
                        }
                    } catch (Throwable e) {
                        // Any error while reading capabilities still yields one "unknown" report,
                        // so the listener is not left without an answer for this event.
                        GSLogger.e(this.getClass().getSimpleName(),"获取网络格式错误：" + e.getMessage());
                        networkListener.onSuccess("unknown");
                    }

                }

                @Override
                public void onLost(@NonNull Network network) {
                    networkListener.onSuccess("unknown");
                }
            };
            // If a default network exists, onAvailable is soon called for it; all callbacks run on
            // a ConnectivityManager thread, not the caller's thread.
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            getNetworkTypeWithLowSDK(context, networkListener);
        }
    }
    @SuppressWarnings("deprecation")
    public static void getNetworkTypeWithLowSDK(Context context, AsynchronousCallback networkListener) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                int networkType = activeNetwork.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    networkListener.onSuccess("Wi-Fi");
                    return;
                }
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    networkListener.onSuccess("4G");
                    return;
                }

            }
            networkListener.onSuccess("unknown");
        } catch (Exception e) {
            networkListener.onSuccess("unknown");
        }
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection, so the receiver passed
     * to invoke is ignored. An empty or null result, or any failure, returns defaultValue.
     */
    private static String getProp(String key, String defaultValue) {
        String value = defaultValue;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String)get.invoke(c, key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static String[] getBatteryCapacity(Context context) {
        String[] capCal = new String[4];
        BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            capCal[0] = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "";
            capCal[1] = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) + "";
            capCal[2] = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER) + "";
            int chargeCurrent = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            int currentNow = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Slot 3 is the absolute average current divided by the instantaneous current, using
            // integer division. For example, -500000 and 250000 give "2", and a negative
            // current-now gives a negative result. When current-now is 0, the division is skipped
            // and the absolute average is stored.
            if(currentNow!=0){
                capCal[3] = Math.abs(chargeCurrent) / currentNow + "";
            }else{
                capCal[3] = "" + Math.abs(chargeCurrent);
            }
        }
        return capCal;
    }

    /**
     * A cached value in "oneId"/"one_gaid" wins. Otherwise the advertising ID is fetched
     * synchronously, with getUuid as the fallback on any exception. Either result is committed, so
     * a stored UUID keeps being returned on later calls.
     */
    public static String getGaid(Context context){
        String gaID = "";
        gaID = SpUtils.getInstance().getString(context, "oneId", "one_gaid", gaID);
        if(!TextUtils.isEmpty(gaID)){
            return gaID;
        }
        try {
            // 同步获取
            gaID = GaIdHelper.getAdvertisingIdInfo(context).getId();
        }catch (Exception e){
            gaID = getUuid(context);
        }
        SpUtils.getInstance().saveStringWithCommit(context, "oneId", "one_gaid", gaID);
        return gaID;
    }
    /**
     * The key read from "resource_cfg" depends on the mainland flag. A value found there is copied
     * into "gs_analytics"/"device_id" and returned. Otherwise the value stored there before is
     * returned, or "" if there is none.
     */
    static String getDeviceIdWithSp(Context context) {
        String deviceId = "";
        SharedPreferences pref = SpUtils.getInstance().getSp(context, "resource_cfg");
        if (pref != null) {
            if(PackUtils.getInstance().isMainland()){
                deviceId = pref.getString("pref.deviceid.key.bf", deviceId);
            }else{
                deviceId = pref.getString("analyticshwsdk.deviceid", deviceId);
            }
        }
        if(!TextUtils.isEmpty(deviceId) ){
            SpUtils.getInstance().saveStringWithCommit(context, "gs_analytics", "device_id", deviceId);
            return deviceId;
        }
        deviceId =  SpUtils.getInstance().getString(context,"gs_analytics", "device_id",deviceId);
        return deviceId;
    }
    /**
     * Only an empty stored ID starts the fallback chain: EnvPool "device_id", then "android_id",
     * then "oaid" or "gaid" depending on the mainland flag, then "sdk_uuid". Each step runs only
     * while the current value is still rejected by isIllegalDeviceId.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getDeviceIdWithSp(context);

        if(TextUtils.isEmpty(deviceId)) {
            if ( isIllegalDeviceId(deviceId) ) {
                deviceId = EnvPool.getInstance().getStringEnv("device_id","");
            }
            if ( isIllegalDeviceId(deviceId) ) {
                deviceId = EnvPool.getInstance().getStringEnv("android_id","");
            }
            if(PackUtils.getInstance().isMainland()){
                if ( isIllegalDeviceId(deviceId) ) {
                    deviceId = EnvPool.getInstance().getStringEnv("oaid","");
                }
            }else{
                if ( isIllegalDeviceId(deviceId) ) {
                    deviceId = EnvPool.getInstance().getStringEnv("gaid","");
                }
            }
            if ( isIllegalDeviceId(deviceId) ) {
                deviceId = EnvPool.getInstance().getStringEnv("sdk_uuid","");
            }
            if ( isIllegalDeviceId(deviceId) ) {
                // As a last resort, "T-" plus the current epoch milliseconds is used. It is
                // committed below, so getDeviceIdWithSp returns it on later calls.
                deviceId = "T-" + System.currentTimeMillis();
            }
            SpUtils.getInstance().saveStringWithCommit(context, "gs_analytics", "device_id", deviceId);
        }
        return deviceId;
    }
    /**
     * Placeholder values that isIllegalDeviceId rejects alongside the all-zero strings.
     */
    public static final String[] ANALYTICS_ILLEGAL_DEVICE_ID = {
            "000000000unknown",
            "02:00:00:00:00:00",
            "9774d56d682e549c",
            "00000000-0000-0000-0000-000000000000"
    };
    /**
     * Rejects empty input, any listed placeholder, and strings of 1 to 31 zeros. For example,
     * sixteen zeros are rejected, but 32 zeros pass because the loop stops at 31.
     */
    public static boolean isIllegalDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return true;
        }
        for (int i = 0; i < ANALYTICS_ILLEGAL_DEVICE_ID.length; i++) {
            if (ANALYTICS_ILLEGAL_DEVICE_ID[i].equals(deviceId)) {
                return true;
            }
        }
        for (int i = 0; i < 32; i++) {
            if (getIllegalContent(i).equals(deviceId)) {
                return true;
            }
        }
        return false;
    }
    /**
     * 返回由 count 个 "0" 组成的字符串，用于判断非法设备 ID。
     */
    public static String getIllegalContent(int count) {
        // A count of zero or less gives an empty string, because the loop body never runs.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < count; i++) {
            result.append("0");
        }
        return result.toString();
    }

}
