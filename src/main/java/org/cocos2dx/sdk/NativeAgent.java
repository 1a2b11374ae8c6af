/*
 * Connects Lua game scripts to Android services and to the FENLETIX SDK singleton. Lua calls
 * static methods here, and most of them post either a FENLETIX.call or an Android service call
 * onto the UI thread. Results reach Lua in one of two ways: directly through AgentCallback, or
 * later through the OnGSListener installed by initWithActivity, which turns module and function
 * results into named events. The lazily created singleton holds the state that calls share: the
 * activity, the Lua handler id, the buffered init result, the alarm counter and the device token.
 * Local notifications are kept in the "game_xgame_push" preferences keyed by the alarm counter.
 * The required call order is initWithActivity first, then registerScriptHandler.
 */
package org.cocos2dx.sdk;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.gs.sdk.FENLETIX;
import com.gs.sdk.base.OnGSListener;
import com.gs.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Lua scripts and FENLETIX. Most entry points post their work to the UI
 * thread, and FENLETIX results flow back through AgentCallback. AgentCallback hands each result to
 * one registered Lua handler as JSON {event, ret, param} on the GL thread. Nearly every method
 * does nothing while no activity has been set through initWithActivity.
 */
public class NativeAgent {
	/**
	 * Status codes passed as the ret field of AgentCallback events. The listener in
	 * initWithActivity sends STATUS_SDK_NO_API when FENLETIX answers logout or exitApp with code
	 * 99999.
	 */
	public static int STATUS_SUCCESS = 0;
	public static int STATUS_FAILED = 1;
	public static int STATUS_ERROR = 2;
	public static int STATUS_CANCEL = 3;
	public static int STATUS_PROCESS = 4;
	public static int STATUS_SDK_NO_API = 5;
	/**
	 * Created lazily by getInstance. Every static entry point reads and writes its shared state
	 * through this one object.
	 */
	private static NativeAgent instance = null;

	/**
	 * Set by initWithActivity. While it is null, the entry points that check it return without
	 * doing anything, and AgentCallback sends nothing to Lua.
	 */
	private Cocos2dxActivity _activity = null;
	/**
	 * Lua function reference that receives every AgentCallback event. A value of 0 means none is
	 * registered, and events raised while it is 0 are dropped, not queued.
	 */
	private int _scriptHandlerId = 0;
	/**
	 * A value of -1 means the platform init result has not arrived yet. onCheckVersionResult stays
	 * silent until the listener stores a status here.
	 */
	private int _checkVersionRet = -1;
	/**
	 * Sent as ret instead of the status when the stored init result is a success. The listener
	 * sets it to 1201.
	 */
	private int _checkVersionType = 0;
	/**
	 * Advanced by getAlarmCount and reset to 0 by cancelAllLocalNotifications. It supplies the
	 * notification ids, the preference key suffixes and the PendingIntent request codes.
	 */
	private int _alarmCount = 0;
	/**
	 * Cleared by the listener on each login result.
	 */
	private String _oppoadid = "";

	private boolean _sendInitEvent = false;
	/**
	 * Filled by deviceToken. getDeviceToken substitutes a fixed string when this is null or empty.
	 */
	private String _deviceToken = "";
	/**
	 * Sent as ret in the NativeAgentVersion event each time a script handler is registered.
	 */
	private int _nativeAgentVersion = 19;

	public static int hasGuest() {
		Log.v("NativeAgent", "hasChannelGuestAccount");
		return 0;
	}

	public static void bindGuest() {
		Log.v("NativeAgent", "hasChannelGuestAccount");
	}

	/**
	 * Always returns false at once. The real answer arrives later as an SDKResult event with
	 * moduleName "custom" and funcName "hasHelpCenter", and with result holding
	 * {"data":true|false} as a JSON string, so Lua must read it from its handler.
	 */
	public static boolean hasService() {
		Log.v("NativeAgent", "hasService");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String moduleName = "custom";
						String funcName = "hasHelpCenter";
						// callBool runs synchronously on the UI thread, so the value exists before
						// the event is built.
						boolean hasHelpCenter = FENLETIX.getInstance().callBool("help", "hasHelpCenter", new HashMap<String, Object>());
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("data", hasHelpCenter);
						JSONObject resultObject = new JSONObject();
						resultObject.put("moduleName", moduleName);
						resultObject.put("funcName", funcName);
						// The inner object is stored as text, so result is a JSON string nested
						// inside the outer JSON, not a nested object.
						resultObject.put("result", jsonObject.toString());
						String result = resultObject.toString();
						getInstance().AgentCallback("SDKResult", STATUS_SUCCESS, result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return false;
	}

	/**
	 * Fire-and-forget. Any result that FENLETIX reports for the help center comes through the
	 * initWithActivity listener as a generic SDKResult event.
	 */
	public static void openService() {
		Log.v("NativeAgent", "openService");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FENLETIX.getInstance().call("help", "openHelpCenter", new HashMap<String,Object>());
				}
			});
		}
	}

	public static void bindInCenter() {
		Log.v("NativeAgent", "bindInCenter");
	}

	public static void switchInCenter() {
		Log.v("NativeAgent", "switchInCenter");
	}

	public static boolean hasCenter() {
		Log.v("NativeAgent", "hasCenter");
		return false;
	}

	public static void openCenter() {
		Log.v("NativeAgent", "openCenter");
	}

	public static String getAdCode() {
		String id = "";
		Log.v("NativeAgent", "getAdCode id = " + id);
		return id;
	}

	public static String getChannelID() {
		String id = "";
		Log.v("NativeAgent", "getChannelID id = " + id);
		return id;
	}

	public static String getPlatformID() {
		String id = "";
		Log.v("NativeAgent", "getPlatformID id = " + id);
		return id;
	}

	/**
	 * Runs on the calling thread, not the UI thread, and returns whatever FENLETIX reports as the
	 * Android ID.
	 */
	public static String getDeviceId() {
		String androidID = FENLETIX.getInstance().getAndroidID();
		Log.v("NativeAgent", "getDeviceId id = " + androidID);
		return androidID;
	}

	/**
	 * The status argument is ignored. The token is stored and echoed to Lua straight away as a
	 * DeviceToken event, which is dropped if no handler is registered yet.
	 */
	public static void deviceToken(int status, String token) {
		Log.v("NativeAgent", "deviceToken = " + token);
		getInstance().setDeviceToken(token);
		onCheckDeviceToken();
	}

	public static void setGameData(String data, String eventName) {
		Log.v("NativeAgent", "setGameData");
	}

	public static void setGameEvent(String event) {
		Log.v("NativeAgent", "setGameEvent");
	}

	/**
	 * Resets the alarm counter, cancels the alarms set by registerLocalNotification and BootReceiver,
	 * removes posted notifications and wipes the "game_xgame_push" prefs.
	 */
	public static void cancelAllLocalNotifications() {
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				public void run() {
					getInstance().resetAlarmCount();
					final NotificationManager notificationManager = (NotificationManager)instanceActivity.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					SharedPreferences settings = instanceActivity.getSharedPreferences("game_xgame_push", Context.MODE_PRIVATE);
					AlarmManager alarmManager = (AlarmManager) instanceActivity.getSystemService(Context.ALARM_SERVICE);
					// With FLAG_NO_CREATE, getBroadcast returns null instead of creating a
					// PendingIntent when none exists for that code. The mutable flag mirrors the
					// one registerLocalNotification uses from Android 12 on.
					int flags = PendingIntent.FLAG_NO_CREATE | (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
					// registerLocalNotification stores count as index but uses index + 1 as the
					// request code, so this loop runs up to count + 1. Example: after one
					// registration from a reset counter, count is 1, the request code is 2, and
					// codes 0 to 2 are tried.
					for (int code = 0; code <= settings.getInt("count", 0) + 1; code++) {
						// PendingIntent matching ignores extras, so a bare intent for
						// AlarmReceiver finds the alarm that carried the title and message.
						PendingIntent pi = PendingIntent.getBroadcast(instanceActivity, code, new Intent(instanceActivity, AlarmReceiver.class), flags);
						if (pi != null) {
							alarmManager.cancel(pi);
							// The PendingIntent is cancelled as well as the alarm, so a later
							// FLAG_NO_CREATE lookup no longer finds it.
							pi.cancel();
						}
					}
					// The preferences are cleared only after the loop, because the loop bound
					// reads count from them.
					SharedPreferences.Editor editor = settings.edit();
					editor.clear();
					editor.commit();
				}
			});
		}
	}

	public static boolean hasCitationCode() {
		Log.v("NativeAgent", "hasCitationCode");
		return false;
	}

	public static int getLogoutType() {
		Log.v("NativeAgent", "getLogoutType");
		return 1303;
	}

	public static int getExitType() {
		Log.v("NativeAgent", "getExitType");
		return 1503;
	}

	/**
	 * Currency.getInstance throws for a default locale that has no country, such as a bare "en",
	 * or whose country has no currency. The catch then leaves the empty string.
	 */
	public static String getCurrencyCode() {
		String currencyCode = "";
		try {
			currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("NativeAgent", "currencyCode = " + currencyCode);
		return currencyCode;
	}

	public static int getAndroidSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOSVersion() {
		String version = "";
		try {
			version = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("NativeAgent", "getOSVersion = " + version);
		return version;
	}

	public static String getDeviceModel() {
		String model = "";
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("NativeAgent", "getDeviceModel model = " + model);
		return model;
	}

	public static String getCountryCode() {
		String country = "";
		try {
			country = Locale.getDefault().getCountry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("NativeAgent", "getCountryCode = " + country);
		return country;
	}

	public static String getLanguageCode() {
		String language = "";
		try {
			language = Locale.getDefault().getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("NativeAgent", "getLanguageCode = " + language);
		return language;
	}

	/**
	 * Joins language and country with an underscore, for example "en_US". A locale without a
	 * country gives "en_".
	 */
	public static String getLocaleIdentifier() {
		String language = "";
		try {
			Locale locale = Locale.getDefault();
			language = locale.getLanguage() + "_" + locale.getCountry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("NativeAgent", "getLocaleIdentifier = " + language);
		return language;
	}

	public static String getPhoneLanguageCode() {
		String language = "";
		try {
			language = Locale.getDefault().getLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("NativeAgent", "getPhoneLanguageCode = " + language);
		return language;
	}

	/**
	 * Joins language and script with a hyphen, for example "zh-Hans". getScript returns an empty
	 * string when the locale has no script, which gives "en-".
	 */
	public static String getPhoneLanguageScript() {
		String language = "";
		try {
			Locale locale = Locale.getDefault();
			language = locale.getLanguage() + "-" + locale.getScript();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("NativeAgent", "getPhoneLanguageScript = " + language);
		return language;
	}

	/**
	 * Returns the external cache path when external storage is mounted or built in, and an empty
	 * string otherwise. It reads the activity directly, so initWithActivity must have run first.
	 */
	public static String getExternalCacheDir() {
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			return instanceActivity.getExternalCacheDir().getPath();
		} else {
			return "";
		}
	}

	/**
	 * Maps the active network to "WIFI", "2G", "3G", "4G" or the raw subtype name. No connection,
	 * or a connected type that is neither Wi-Fi nor mobile, gives "NotAvailable". It needs the
	 * activity set by initWithActivity.
	 */
	public static String getNetworkType() {
		String strNetworkType = "NotAvailable";

		String type = "NotAvailable";
		ConnectivityManager connectivityManager = (ConnectivityManager)getInstance().getActivity().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo .isConnected()) {
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
				type = "WIFI";
			} else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // MOBILE
				String subTypeName = networkInfo.getSubtypeName();
				Log.e("cocos2d-x", "Network getSubtypeName : " + subTypeName);
				int networkType = networkInfo.getSubtype();
				// The cases are the numeric telephony network subtypes named in the comment beside
				// each one. Subtypes not listed fall to the default branch.
				switch (networkType) {
					case 3 : //UMTS 3G
					case 5 : // EVDO_0 3G
					case 6 : // EVDO_A 3G
					case 8 : // HSDPA 3G
					case 9 : // HSUPA 3G
					case 10 : // HSPA 3G
					case 12 : // EVDO_B 3G
					case 14 : // EHRPD 3G
					case 15 : // HSPAP 3G
						type = "3G";
						break;
					case 1 : // GPRS 2G
					case 2 : // EDGE 2G
					case 4 : // CDMA 2G
					case 7 : // 1xRTT 2G
					case 11 : // IDEN 2g
						type = "2G";
						break;
					case 13 : // LTE 4G
						type = "4G";
						break;
					default:
						// TD-SCDMA, WCDMA and CDMA2000 count as 3G; otherwise the subtype name is reported
						if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
							type = "3G";
						}
						else {
							type = subTypeName;
						}
						break;
				}
				Log.e("cocos2d-x", "Network getSubtype : " + Integer.valueOf(networkType).toString());
			} else {
				type = "NotAvailable";
			}
		} else {
			type = "NotAvailable";
		}
		strNetworkType = type;

		Log.e("cocos2d-x", "Network Type : " + strNetworkType);
		return strNetworkType;
	}

	/**
	 * getTotalPss reports kilobytes, so dividing by 1024 gives whole megabytes of this process's
	 * proportional set size. For example, 153600 kB becomes 150.
	 */
	public static int getMemory() {
		final Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memInfo);
		return (memInfo.getTotalPss()/1024);
	}

	/**
	 * Returns free space on the data partition in whole megabytes: available blocks times block
	 * size, divided by 1024 twice. Example: 262144 blocks of 4096 bytes is 1 GiB, returned as
	 * 1024. The product is computed as a long, and only the final value is cast to int.
	 */
	public static int getFreeDiskSize() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();

		long freeDisk = availableBlocks * blockSize / 1024 / 1024;
		return (int)freeDisk;
	}

	/**
	 * Unlike getFreeDiskSize, this measures the external storage directory and returns raw bytes
	 * as a decimal string, so values above the int range reach Lua unchanged.
	 */
	public static String getFreeDiskSpace() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long blockSize = statFs.getBlockSize();
		long availableBlocks = statFs.getAvailableBlocks();
		String space = String.valueOf(blockSize * availableBlocks);
		Log.v("NativeAgent", "getFreeDiskSpace space = " + space);
		return space;
	}

	/**
	 * Resolves the app label through its resource id. If the label is a literal string, labelRes
	 * is 0 and getString throws. The catch then returns an empty string, as it does for any other
	 * failure.
	 */
	public static String getAppName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		String appName = "";
		try {
			packageManager = getInstance().getActivity().getPackageManager();
			applicationInfo = packageManager.getPackageInfo(getInstance().getActivity().getPackageName(), 0).applicationInfo;
			int labelRes = applicationInfo.labelRes;
			appName = getInstance().getActivity().getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Reads the activity without going through the UI thread, so it needs initWithActivity to have
	 * run.
	 */
	public static String getAppPackage() {
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		String pkgName = instanceActivity.getPackageName();
		Log.v("NativeAgent", "getAppPackage package = " + pkgName);
		return pkgName;
	}

	/**
	 * Runs synchronously on the calling thread. It returns the trimmed text of the first clip
	 * item, or an empty string when there is no activity, no clip, or the item holds no text.
	 */
	public static String getClipboard() {
		Log.v("NativeAgent", "getClipboard");

		String result = "";
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			ClipboardManager clipboard = (ClipboardManager)instanceActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null && clipboard.hasPrimaryClip()) {
				if (clipboard.getPrimaryClip().getItemCount() > 0) {
					CharSequence sequence = clipboard.getPrimaryClip().getItemAt(0).getText();
					if (sequence != null) {
						String sequenceText = sequence.toString();
						if (sequenceText != null) {
							result = sequenceText.trim();
							Log.i("NativeAgent", "clipboard content is:" + result + "。");
						}
					}
				}
			}
		}

		return result;
	}

	public static void adTrackEvent(String event1, String event2, String event3) {
		Log.v("NativeAgent", "adTrackEvent");
	}

	public static void reviewApp(String param) {
	}

	/**
	 * The string from FENLETIX is forwarded unchanged inside an SDKResult event tagged with
	 * moduleName "custom" and funcName "getTrackingInfo". Nothing is returned to the caller
	 * directly.
	 */
	public static void getTrackingInfo() {
		Log.v("NativeAgent"," getTrackingInfo ");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String moduleName = "custom";
						String funcName = "getTrackingInfo";
						String result = FENLETIX.getInstance().callString("analytics", "getTrackingInfo", new HashMap<String, Object>());
						JSONObject resultObject = new JSONObject();
						resultObject.put("moduleName", moduleName);
						resultObject.put("funcName", funcName);
						resultObject.put("result", result);
						getInstance().AgentCallback("SDKResult", STATUS_SUCCESS, resultObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Follows the same pattern as getTrackingInfo, reading from the tool module and tagging the
	 * event with funcName "getDeviceInfo".
	 */
	public static void getDeviceInfo() {
		Log.v("NativeAgent"," getDeviceInfo ");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String moduleName = "custom";
						String funcName = "getDeviceInfo";
						String result = FENLETIX.getInstance().callString("tool", "getDeviceInfo", new HashMap<String, Object>());
						JSONObject resultObject = new JSONObject();
						resultObject.put("moduleName", moduleName);
						resultObject.put("funcName", funcName);
						resultObject.put("result", result);
						getInstance().AgentCallback("SDKResult", STATUS_SUCCESS, resultObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Follows the same pattern as getDeviceInfo, with funcName "getChannelInfo".
	 */
	public static void getChannelInfo() {
		Log.v("NativeAgent"," getChannelInfo ");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String moduleName = "custom";
						String funcName = "getChannelInfo";
						String result = FENLETIX.getInstance().callString("tool", "getChannelInfo", new HashMap<String, Object>());
						JSONObject resultObject = new JSONObject();
						resultObject.put("moduleName", moduleName);
						resultObject.put("funcName", funcName);
						resultObject.put("result", result);
						getInstance().AgentCallback("SDKResult", STATUS_SUCCESS, resultObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void hideToolBar() {
		Log.v("NativeAgent", "hideToolBar");
	}

	/**
	 * Passes the version to the crash module's setVersion under the key "version", on the UI
	 * thread.
	 */
	public static void crashSetAppVersion(final String version) {
		Log.v("NativeAgent", "crashSetAppVersion" + version);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> args = new HashMap<>();
					args.put("version",version);
					FENLETIX.getInstance().call("crash", "setVersion", args);
				}
			});
		}
	}

	public static void crashSetAppChannel(final String channel) {
	}

	/**
	 * Passes the id to the crash module's setUserId under the key "userId", on the UI thread.
	 */
	public static void crashSetUserId(final String userId) {
		Log.v("NativeAgent", "crashSetUserId" + userId);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> args = new HashMap<>();
					args.put("userId",userId);
					FENLETIX.getInstance().call("crash", "setUserId", args);
				}
			});
		}
	}

	public static void crashSetTag(final String tag) {
	}

	public static void crashAddValue(final String key, final String value) {
	}

	public static void crashRemoveValue(final String key) {
	}

	/**
	 * The level goes to FENLETIX under the key "type", and the tag appears only in the local log.
	 * The listener does not forward the results of this call to Lua.
	 */
	public static void crashLog(final int logLevel, final String tag, final String message) {
		Log.v("[NativeAgent] crashLog", "tag:" + tag + "  " + "level:" + logLevel + " log:" + message);

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> args = new HashMap<>();
					args.put("type", logLevel);
					args.put("message", message);
					FENLETIX.getInstance().call("crash", "crashLog", args);
				}
			});
		}
	}

	/**
	 * category and name are both sent as the literal 6 and isTerminateApp as false, whatever the
	 * caller passes. Only reason and stackTrace come from the arguments. The listener does not
	 * forward the result to Lua either.
	 */
	public static void crashReportException(final String reason, final String stackTrace) {
		Log.v("[NativeAgent] crashReportException", "msg:" + reason);

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> args = new HashMap<>();
					args.put("category",6);
					args.put("name",6);
					args.put("reason",reason);
					args.put("stackTrace",stackTrace);
					args.put("isTerminateApp", false);
					FENLETIX.getInstance().call("crash", "reportException", args);
				}
			});
		}
	}

	public static void setApplicationIconBadgeNumber(int number) {
		// Need not implement on Android
	}

	public static void setGameCustomEvent(String event, final String param) {
		Log.v("NativeAgent", "setGameCustomEvent");
	}

	/**
	 * Sent as an analytics track with type "2" and the step id and name in extra.
	 * setGameBeforeLoginEvent differs only in using type "1", and setGameCustomEventForGs uses
	 * "0".
	 */
	public static void setGameTutorialEvent(final String stepId,final String stepName) {
		Log.v("NativeAgent", "setGameTutorialEvent stepId:" + stepId + " stepName:" + stepName);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> extra = new HashMap<>();
					extra.put("stepId", stepId);
					extra.put("stepName", stepName);
					Map<String, Object> args = new HashMap<>();
					args.put("type", "2");
					args.put("extra", extra);
					FENLETIX.getInstance().call("analytics", "track", args);
				}
			});
		}
	}

	public static void setGameBeforeLoginEvent(final String stepId,final String stepName) {
		Log.v("NativeAgent", "setGameBeforeLoginEvent stepId:" + stepId + " stepName:" + stepName);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> extra = new HashMap<>();
					extra.put("stepId", stepId);
					extra.put("stepName", stepName);
					Map<String, Object> args = new HashMap<>();
					args.put("type", "1");
					args.put("extra", extra);
					FENLETIX.getInstance().call("analytics", "track", args);
				}
			});
		}
	}

	/**
	 * eventValues must be the text of a JSON object. Each top-level value is read as a string, so
	 * {"lv":5} arrives as "5" and a nested object arrives as its JSON text.
	 */
	public static void setGameCustomEventForGs(final String eventId,final String eventName, final String eventValues) {
		Log.v("NativeAgent", "setGameCustomEventForGs" );
		Log.v("NativeAgent", "setGameCustomEventForGs eventId:" + eventId);
		Log.v("NativeAgent", "setGameCustomEventForGs eventName:" + eventName);
		Log.v("NativeAgent", "setGameCustomEventForGs eventValues:" + eventValues);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Map<String, String> extra = new HashMap<>();
					if (eventValues != null && ! eventValues.isEmpty()) {
						try {
							JSONObject eventValuesObject = new JSONObject(eventValues);
							Iterator<String> keys = eventValuesObject.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								String value = eventValuesObject.getString(key);
								extra.put(key, value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					Map<String, Object> args = new HashMap<>();
					args.put("type", "0");
					args.put("event", eventId);
					args.put("eventName", eventName);
					args.put("extra", extra);

					FENLETIX.getInstance().call("analytics", "track", args);
					Log.v("NativeAgent", "setGameCustomEventForGs call complete :" + eventId );

				}
			});
		}
	}

	/**
	 * Generic pass-through to FENLETIX.call. Only top-level keys of params are used, and each value
	 * is turned into a string, so a nested object arrives as its JSON text. A parse error still
	 * leads to the call, with the keys read so far.
	 */
	public static void invokeGSApi(final String platform, final String funcName, final String params) {
		Log.v("NativeAgent", "invokeGSApi");
		Log.v("NativeAgent", "invokeGSApi platform:" + platform);
		Log.v("NativeAgent", "invokeGSApi funcName:" + funcName);
		Log.v("NativeAgent", "invokeGSApi params:" + params);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, Object> args = new HashMap<>();
					if (params != null && !params.isEmpty()) {
						try {
							JSONObject paramsObject = new JSONObject(params);
							Iterator<String> keys = paramsObject.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								args.put(key, paramsObject.getString(key));
							}
							System.out.println(args);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					FENLETIX.getInstance().call(platform, funcName, args);
					Log.v("NativeAgent", "invokeGSApi call complete:" + platform + "_" + funcName);
				}
			});
		}
	}

	/**
	 * FENLETIX itself is initialised in initWithActivity. This only replays an init result that
	 * arrived before the Lua handler was registered.
	 */
	public static void initSDK() {
		Log.v("NativeAgent", "initSDK");
		onCheckVersionResult();
	}

	/**
	 * The outcome arrives through the listener as two events: a generic SDKResult and an
	 * SDKLoginResultForGS event carrying the raw result string.
	 */
	public static void login() {
		Log.v("NativeAgent", "login");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FENLETIX.getInstance().call("platform", "login", new HashMap<String, Object>());
				}
			});
		}
	}

	public static void loginWithCitationCode(String code, String param) {
		Log.v("NativeAgent", "loginWithCitationCode");
	}

	/**
	 * The listener turns the result's code into SDKLogoutResult: 0 is success, 99999 is
	 * STATUS_SDK_NO_API with "99999" as param, and anything else is failure.
	 */
	public static void logout() {
		Log.v("NativeAgent", "logout");

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FENLETIX.getInstance().call("platform", "logout", new HashMap<String, Object>());
				}
			});
		}

	}

	/**
	 * A Lua function reference. It must be released through the bridge before it is dropped, as
	 * clearClipboardHandlerId does, also when setClipboardHandlerId replaces it.
	 */
	private static int _clipboardHandlerId = 0;

	public static void setClipboardHandlerId(int handler) {
		clearClipboardHandlerId();
		_clipboardHandlerId = handler;
	}

	public static void clearClipboardHandlerId() {
		if (_clipboardHandlerId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_clipboardHandlerId);
			_clipboardHandlerId = 0;
		}
	}

	/**
	 * The result arrives as SDKExitResultForGS. For codes other than 0 and 99999, the listener
	 * reads a "msg" field and passes it as param.
	 */
	public static void exit() {
		Log.v("NativeAgent", "exit");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FENLETIX.getInstance().call("platform", "exitApp", new HashMap<String, Object>());
				}
			});
		}
	}

	/**
	 * Loads the class by name and calls its public static no-argument logout through reflection.
	 * If the class or method is absent, the exception is only printed, so the call does nothing.
	 */
	public static void logoutPbsdk() {
		Log.v("NativeAgent", "logoutPbsdk");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Class<?> clazz = Class.forName("com.pbsdk.core.PBSdk");
						Method m;
						m = clazz.getMethod("logout");
						// invoke with a null receiver works only for static methods. An exception
						// thrown by logout itself arrives wrapped in InvocationTargetException.
						m.invoke(null);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Finishing the activity does not end the process, so System.exit(0) follows and terminates it
	 * at once.
	 */
	public static void exitGame() {
		Log.v("NativeAgent", "exitGame");

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getInstance().getActivity().finish();
					System.exit(0);

				}
			});
		}
	}

	/**
	 * price is converted to a decimal string before the call. The outcome comes back through the
	 * listener as SDKPayResult, which counts as success only for code 0.
	 */
	public static void pay(int price, String productId, String productName, String productDesc, String extension, String currencyCode) {
		Log.v("NativeAgent", "pay");

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> args = new HashMap<>();
					args.put("price", String.valueOf(price));
					args.put("productId", productId);
					args.put("productName", productName);
					args.put("productDesc", productDesc);
					args.put("extension", extension);
					args.put("currencyCode", currencyCode);
					FENLETIX.getInstance().call("platform", "pay", args);
				}
			});
		}
	}

	/**
	 * productIds is a comma-separated list that is split without trimming. So "a,b" becomes
	 * ["a","b"], "a, b" keeps the leading space in " b", and an empty string yields one empty id.
	 * Results arrive as SDKGetProductDetailResult.
	 */
	public static void queryProductDetail(final String productIds) {
		Log.d("cocos2d-x", "[queryProductIds] productIds = " + productIds);

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					String[] split = productIds.split(",");
					List<String> products = new ArrayList<>();
					for (int i = 0; i < split.length; i++) {
						products.add(split[i]);
					}

					Map<String, Object> args = new HashMap<>();
					args.put("products", products);
					FENLETIX.getInstance().call("platform", "queryProductDetails", args);
				}
			});
		}
	}

	public static void retryPay() {
	}

	/**
	 * Only the value 1 enables multi-touch; any other value disables it.
	 */
	public static void setMultipleTouchEnabled(int enable) {
		final int multipleTouchEnabled = enable;

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					instanceActivity.getGLSurfaceView().setMultipleTouchEnabled(multipleTouchEnabled == 1);
				}
			});
		}
	}

	public static void setSdkUrl(String url)
	{
		Log.i("NativeAgent","setSdkUrl begin url is " + url);
		Log.i("NativeAgent","setSdkUrl end url is " + url);
	}

	/**
	 * Returns true when a class of that name can be loaded in the app. The loaded class itself is
	 * not used.
	 */
	public static boolean haveGVoice() {
		Log.v("NativeAgent","call haveGVoice");
		boolean isExist = false;
		try {
			Class.forName("com.tencent.gcloud.voice.GCloudVoiceEngineHelper");
			isExist = true;
		} catch ( Exception e ) {
		}

		Log.v("NativeAgent","call haveGVoice " + String.valueOf(isExist));
		return isExist;
	}

	public static boolean hasForum() {
		Log.v("NativeAgent", "hasForum");
		return false;
	}

	public static void openForum() {
		Log.v("NativeAgent", "openForum");
	}

	public static boolean hasToolBar() {
		Log.v("NativeAgent", "hasToolBar");
		return false;
	}

	public static void showToolBar() {
		Log.v("NativeAgent", "showToolBar");
	}

	/**
	 * Replaces the primary clip with plain text under a null label. getClipboard reads it back
	 * trimmed.
	 */
	public static void clipboard(final String text) {
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager)instanceActivity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, text);
					clipboard.setPrimaryClip(clip);
				}
			});
		}
	}

	public static void getPlatformBalance() {
		Log.v("NativeAgent", "getPlatformBalance");
	}

	/**
	 * Creates the downloader on the UI thread with the activity and URL and shows its dialog. No
	 * result is reported to Lua from here.
	 */
	public static void downloadApk(final String apkUrl) {
		Log.v("NativeAgent", "downloadApk");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DownloadApk downloader = new DownloadApk(instanceActivity, apkUrl);
					downloader.showDownloadDialog();
				}
			});
		}
	}

	public static void setPluginParams(String name, String params) {
		Log.v("NativeAgent", "setPluginParams");
		Log.v("NativeAgent","plugin:" + name + "EVVV");
		Log.v("NativeAgent","params:" + params + "params");
	}

	public static void translateWithText(String textId,String sourceLanguage,String targetLanguage,String sourceText,String untranslatedText,String extension) {
		Log.v("NativeAgent", "translateWithText");
		Log.v("NativeAgent", "textId:" + textId + "EVVV");
		Log.v("NativeAgent", "source:" + sourceLanguage + "EVVV");
		Log.v("NativeAgent", "target:" + targetLanguage + "EVVV");
		Log.v("NativeAgent", "sourceText:" + sourceText + "EVVV" );
		Log.v("NativeAgent", "untranslatedText:" + untranslatedText + "EVVV");
		Log.v("NativeAgent", "extension:" + extension + "EVVV");
	}

	public static boolean hasTranslate() {
		Log.v("NativeAgent", "hasTranslate");
		return false;
	}

	/**
	 * Replaces the handler, with setScriptHandlerId releasing the previous Lua reference, and then
	 * sends NativeAgentVersion with the version number as ret. That is the first event the new
	 * handler receives.
	 */
	public static void registerScriptHandler(int scriptHandler) {
		Log.v("NativeAgent", "registerScriptHandler");
		getInstance().setScriptHandlerId(scriptHandler);
		getInstance().AgentCallback("NativeAgentVersion", getInstance().getNativeAgentVersion(), "");
	}

	/**
	 * Setting 0 releases the current Lua reference. AgentCallback then drops every event until a
	 * new handler is registered.
	 */
	public static void unregisterScriptHandler() {
		Log.v("NativeAgent", "unregisterScriptHandler");
		getInstance().setScriptHandlerId(0);
	}

	public static void onCheckDeviceToken() {
		getInstance().AgentCallback("DeviceToken", STATUS_SUCCESS, getInstance().getDeviceToken());
	}

	/**
	 * Sends SDKCheckVersionResult only when a handler exists and an init result has been stored.
	 * On success, ret carries the stored type (1201 from the listener); otherwise it carries the
	 * stored status. The stored values are not cleared, so each call repeats the event.
	 */
	public static void onCheckVersionResult() {
		if (getInstance().getScriptHandlerId() != 0) {
			int ret = getInstance().getCheckVersionRet();
			int type = getInstance().getCheckVersionType();
			if (ret != -1) {
				if (ret == STATUS_SUCCESS) {
					getInstance().AgentCallback("SDKCheckVersionResult", type, "");
				} else {
					getInstance().AgentCallback("SDKCheckVersionResult", ret, "");
				}
			}
		}
	}

	public static void openIdCardView(int isLogin) {
		Log.e("cocos2d-x", "openIdCardView police : " + isLogin);
	}

	public static void genCitationCode(String param) {
		Log.v("NativeAgent", "genCitationCode");
	}

	/**
	 * Must run before any other entry point, because the activity set here is what every
	 * runOnUiThread and AgentCallback relies on. The listener below runs for every FENLETIX result.
	 */
	public static void initWithActivity(final org.cocos2dx.lib.Cocos2dxActivity activity) {
		Log.v("NativeAgent", "initWithActivity");
		// The activity is stored before FENLETIX.init so that the AgentCallback calls in the
		// listener can reach the GL thread as soon as results arrive.
		NativeAgent.getInstance().setActivity(activity);

		FENLETIX.getInstance().init(new HashMap<String, Object>(), new OnGSListener() {
			@Override
			public void callback(String moduleName, String funcName, String result) {
				LogUtils.d("module: " + moduleName + ", funcName: " + funcName + ", result: " + result);
				try {
					JSONObject resultObject = new JSONObject();
					resultObject.put("moduleName", moduleName);
					resultObject.put("funcName", funcName);
					resultObject.put("result", result);
					String resultStr = resultObject.toString();
					// Every result except those of crash.crashLog and crash.reportException is
					// forwarded raw as SDKResult. The specific events below are sent in addition
					// to it.
					if(!(Objects.equals(moduleName, "crash") && ( Objects.equals(funcName, "crashLog") || Objects.equals(funcName, "reportException"))))
						getInstance().AgentCallback("SDKResult", STATUS_SUCCESS, resultStr);

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "init")) {
						LogUtils.d("初始化结果: " + result);
						// Stored so that initSDK can replay it if the handler is registered after
						// this result arrives.
						getInstance().setCheckVersionRet(STATUS_SUCCESS);
						getInstance().setCheckVersionType(1201);
						NativeAgent.onCheckVersionResult();
					}

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "login")) {
						LogUtils.d("处理登录结果: " + result);
						getInstance().setOppoadid("");
						getInstance().AgentCallback("SDKLoginResultForGS", STATUS_SUCCESS, result);
					}

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "logout")) {
						LogUtils.d("处理注销登出 结果: " + result);
						// All parsing shares one try block, so a result without an integer "code"
						// stops processing here and no SDKLogoutResult is sent.
						JSONObject logoutObject = new JSONObject(String.valueOf(result));
						int code = logoutObject.getInt("code");
						if(code == 0) {
							getInstance().AgentCallback("SDKLogoutResult", STATUS_SUCCESS, "");
						} else if(code == 99999) {
							getInstance().AgentCallback("SDKLogoutResult", STATUS_SDK_NO_API, String.valueOf(code));
						} else {
							getInstance().AgentCallback("SDKLogoutResult", STATUS_FAILED, "");
						}
					}

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "exitApp")) {
						LogUtils.d("处理退出游戏结果: " + result);
						JSONObject exitAppObject = new JSONObject(String.valueOf(result));
						int code = exitAppObject.getInt("code");
						if(code == 0) {
							getInstance().AgentCallback("SDKExitResultForGS", STATUS_SUCCESS, "");
						} else if(code == 99999) {
							getInstance().AgentCallback("SDKExitResultForGS", STATUS_SDK_NO_API, String.valueOf(code));
						} else {
							// getString throws when "msg" is missing, and then no
							// SDKExitResultForGS is sent.
							String msg = exitAppObject.getString("msg");
							getInstance().AgentCallback("SDKExitResultForGS", STATUS_FAILED, msg);
						}
					}

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "pay")) {
						LogUtils.d("处理支付结果: " + result);
						JSONObject payObject = new JSONObject(String.valueOf(result));
						int code = payObject.getInt("code");
						if (code == 0) {
							getInstance().AgentCallback("SDKPayResult", STATUS_SUCCESS, "");
						} else {
							getInstance().AgentCallback("SDKPayResult", STATUS_FAILED, "");
						}
					}

					if(Objects.equals(moduleName, "permission") && Objects.equals(funcName, "request")) {
						LogUtils.d("处理权限申请: " + result);
						getInstance().AgentCallback("SDKRequestPermissionResult", STATUS_SUCCESS, result);
					}

					if(Objects.equals(moduleName, "platform") && Objects.equals(funcName, "queryProductDetails")) {
						LogUtils.d(" queryProductDetails: " + result);
						JSONObject queryProductDetails = new JSONObject(String.valueOf(result));
						// Every entry must carry all six keys. One missing key throws, and then no
						// SDKGetProductDetailResult is sent at all.
						if(queryProductDetails.getInt("code") == 0) {
							JSONArray dataArr = queryProductDetails.getJSONArray("data");

							List<Map<String, String>> products = new ArrayList<>();
							for (int i = 0; i< dataArr.length(); i++) {
								JSONObject dataObject = dataArr.getJSONObject(i);
								Map<String, String> product = new HashMap<>();
								product.put("price", dataObject.getString("price"));
								product.put("currency", dataObject.getString("currency"));
								product.put("currencyCode", dataObject.getString("currencyCode"));
								product.put("details", dataObject.getString("details"));
								product.put("productId", dataObject.getString("productId"));
								product.put("showPrice", dataObject.getString("showPrice"));
								products.add(product);
							}

							JSONArray array = new JSONArray();
							for (Map<String, String> product : products) {
								// Each product is rebuilt from its map, so only the six copied
								// keys reach Lua, all as strings. Example param:
								// [{"productId":"gem1","price":"...",...}].
								JSONObject jsonObject = new JSONObject(product);
								array.put(jsonObject);
							}

							String productsJson = array.toString();
							Log.d("cocos2d-x", "[queryProductIds] json = " + productsJson);
							getInstance().AgentCallback("SDKGetProductDetailResult", STATUS_SUCCESS, productsJson);

						} else {
							getInstance().AgentCallback("SDKGetProductDetailResult", STATUS_FAILED, "");
						}
					}

					// The remaining platform and service results are only logged here. Lua
					// receives them only through the generic SDKResult above.
					if (Objects.equals(moduleName, "platform") && Objects.equals(funcName, "getAccountInfo")) {
						LogUtils.d("处理获取绑定信息结果: " + result);
					}

					if (Objects.equals(moduleName, "platform") && Objects.equals(funcName, "bindAccount")) {
						LogUtils.d("处理绑定帐号结果: " + result);
					}

					if (Objects.equals(moduleName, "platform") && Objects.equals(funcName, "switchAccount")) {
						LogUtils.d("处理切换账号结果: " + result);
					}

					if (Objects.equals(moduleName, "service") && Objects.equals(funcName, "lastServerInfo")) {
						LogUtils.d(" 获取最后一次登录区服结果: " + result);
					}

					if (Objects.equals(moduleName, "service") && Objects.equals(funcName, "defaultServer")) {
						LogUtils.d(" 获取默认服务器结果: " + result);
					}

					if (Objects.equals(moduleName, "service") && Objects.equals(funcName, "recommendServerList")) {
						LogUtils.d(" 获取推荐服结果: " + result);
					}

					if (Objects.equals(moduleName, "service") && Objects.equals(funcName, "areaIDList")) {
						LogUtils.d(" 获取区服组结果: " + result);
					}

					if (Objects.equals(moduleName, "service") && Objects.equals(funcName, "serverList")) {
						LogUtils.d(" 获取区服列表结果: " + result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Inserts a MediaStore row and then copies the file into it. subRelativePath and the title are
	 * not taken from the arguments. The method returns true only when the row was inserted and the
	 * file was copied into it without an IOException.
	 */
	public static boolean saveImageWithAndroidQ(final Context context, final File file, final String fileName, final String subRelativePath) {
		Log.v("NativeAgent", "saveImageWithAndroidQ:");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if(instanceActivity != null) {
			file.getAbsolutePath();
			Log.v("NativeAgent", "saveImageWithAndroidQ:");
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
			values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.TITLE, "Image.png");

			Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver resolver = context.getContentResolver();
			// insert returns null on failure. In that case no output stream is opened, the copy is
			// skipped and the method returns false.
			Uri insertUri = resolver.insert(external, values);
			BufferedInputStream inputStream = null;
			OutputStream os = null;
			boolean result = false;
			try {
				// A missing source file throws FileNotFoundException, which is an IOException, so
				// the catch leaves the result false.
				inputStream = new BufferedInputStream(new FileInputStream(file));
				if (insertUri != null) {
					os = resolver.openOutputStream(insertUri);
				}
				if (os != null) {
					// The buffer is 4096 bytes, which is 1024 shifted left by two.
					byte[] buffer = new byte[1024 << 2];
					int length = 0;
					while ((length = inputStream.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
					os.flush();
					result = true;
				}
			} catch (IOException e) {

			} finally {
				// Failures while closing are swallowed, so they cannot change the result already
				// computed.
				try {
					if (os != null) {
						os.close();
					}

					if (inputStream != null) {
						inputStream.close();
					}


				} catch (Throwable e) {

				}
			}

			return result;
		}
		return false;
	}

	/**
	 * Returns true only when the package manager reports the system feature named here. It needs
	 * the activity set by initWithActivity.
	 */
	public static boolean isGooglePlayGamePlatform() {
		Log.v("NativeAgent", "isGooglePlayGamePlatform");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();

		PackageManager pm = instanceActivity.getPackageManager();
		boolean result = pm.hasSystemFeature("org.chromium.arc");
		Log.v("NativeAgent", "isGooglePlayGamePlatform " + String.valueOf(result));

		return result;
	}

	public static void shareImage(String param1, String param2, String param3, String param4, String param5, String param6) {
		Log.v("NativeAgent", "shareImage");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}

	public static void shareText(String param1, String param2, String param3) {
	}

	public static void shareWeb(String param1, String param2, String param3, String param4, String param5) {
	}

	/**
	 * Delegates to the FENLETIX permission module. No event is sent back from this method.
	 */
	public static void openSetting() {
		Log.v("NativeAgent", " openSetting");
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FENLETIX.getInstance().call("permission", "openSetting", new HashMap<String, Object>());
				}
			});
		}
	}

	/**
	 * Only values are checked, not keys, and only values containing "android.permission.". The
	 * event param maps each checked permission to "0" when granted or "1" when denied, plus
	 * "extra" set to identify. ret is STATUS_FAILED if any permission is denied. Example:
	 * {"1":"android.permission.CAMERA"} with the camera denied gives ret 1 and
	 * {"android.permission.CAMERA":"1","extra":"id"}.
	 */
	public static void checkPermission(final String permissions, final String identify) {
		Log.v("NativeAgent", "checkPermission"+ permissions);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean isAllow = true;
					JSONObject permissionObject = new JSONObject();
					try {
						if (permissions != null && !permissions.isEmpty()) {
							JSONObject permissionsObject = new JSONObject(permissions);
							Iterator<String> keys = permissionsObject.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								String value = permissionsObject.getString(key);
								if (value != null && !value.isEmpty()) {
									if (value.contains("android.permission.")) {
										Map<String, Object> paramsMap = new HashMap<>();
										paramsMap.put("permission_name", value);
										boolean isGranted = FENLETIX.getInstance().callBool("permission", "checkPermission", paramsMap);
										if (isGranted) {
											permissionObject.put(value, "0");
										} else {
											permissionObject.put(value, "1");
											isAllow = false;
										}
									}
								}
							}
						}
						// This is added after the loop, so a parse error skips it and the event
						// carries no extra. isAllow then reflects only the permissions checked
						// before the error.
						permissionObject.put("extra", identify);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (isAllow) {
						getInstance().AgentCallback("SDKCheckPermissionResult", STATUS_SUCCESS, permissionObject.toString());
					} else {
						getInstance().AgentCallback("SDKCheckPermissionResult", STATUS_FAILED, permissionObject.toString());
					}

				}
			});
		}
	}

	/**
	 * Synchronous counterpart of checkPermission that runs on the calling thread. It returns true
	 * when every listed permission is granted or none is listed, and false when any is denied or
	 * the JSON cannot be parsed.
	 */
	public static boolean checkPermissionImmediately(String permissions) {
		Log.v("NativeAgent", "checkPermissionImmediately"+ permissions);
		boolean isAllow = true;
		try {
			if (permissions != null && !permissions.isEmpty()) {
				JSONObject permissionsObject = new JSONObject(permissions);
				Iterator<String> keys = permissionsObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					String value = permissionsObject.getString(key);
					if (value != null && !value.isEmpty()) {
						if (value.contains("android.permission.")) {
							Map<String, Object> paramsMap = new HashMap<>();
							paramsMap.put("permission_name", value);
							boolean isGranted = FENLETIX.getInstance().callBool("permission", "checkPermission", paramsMap);
							if (!isGranted) {
								isAllow = false;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return isAllow;
	}

	/**
	 * Sends each matching value as {"permission_name": value}. An empty or unparsable input still
	 * sends an empty list. The answer arrives as SDKRequestPermissionResult carrying the raw
	 * result from FENLETIX.
	 */
	public static void requestPermissions(final String permissions) {
		Log.v("NativeAgent", "requestPermissions " + permissions);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			// 在主线程中执行
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> params = new HashMap<>();
					List<Map<String, String>> permissionList = new ArrayList<>();
					if (permissions != null && !permissions.isEmpty()) {
						try {
							JSONObject permissionsObject = new JSONObject(permissions);
							Iterator<String> keys = permissionsObject.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								String value = permissionsObject.getString(key);
								if (value != null && !value.isEmpty()) {
									if (value.contains("android.permission.")) {
										Map<String, String> per = new HashMap<>();
										per.put("permission_name", value);
										permissionList.add(per);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					params.put("permissions", permissionList);
					FENLETIX.getInstance().call("permission", "request", params);
				}
			});
		}
	}

	/**
	 * The storage write permission is needed only below Android 10. The list is joined with "|",
	 * so newer versions return an empty string.
	 */
	public static String getSavePhotoNeedPermissions() {
		List<String> nPermissions = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 无需任何操作
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// 无需任何操作
		} else {
			// 需要
			nPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
		}

		return String.join("|", nPermissions);
	}

	/**
	 * Copies the file at imageFilePath into the media store under a name built from the current
	 * time in milliseconds, then reports SDKSavePhotoResult. imageIdentifier is not used.
	 */
	public static void savePhoto(final String imageFilePath, final String imageIdentifier) {

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					File file = new File(imageFilePath);
					String fileName = (System.currentTimeMillis() + ".jpg");
					if (saveImageWithAndroidQ(Cocos2dxActivity.getContext(), file, fileName, "")) {
						getInstance().AgentCallback("SDKSavePhotoResult", STATUS_SUCCESS, "");
					} else {
						getInstance().AgentCallback("SDKSavePhotoResult", STATUS_FAILED, "");
					}
				}
			});
		}

	}

	/**
	 * Opens this app's system details page only when reviewApp is 1 or 2. FLAG_ACTIVITY_NEW_TASK
	 * is needed because the page is started from the base context rather than from an activity.
	 */
	public static void openSettings(int reviewApp) {
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromParts("package", getInstance().getActivity().getPackageName(), null);
		intent.setData(uri);
		if (reviewApp == 1 || reviewApp == 2 ) {
			instanceActivity.getBaseContext().startActivity(intent);
		}
	}

	public static void registerLocalNotification(final int second, final String title, final String message) {
		Log.v("NativeAgent", "registerLocalNotification title " + title + ", message " + message);
		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			instanceActivity.runOnUiThread(new Runnable() {
				public void run() {
					org.cocos2dx.lib.Cocos2dxActivity activity = instanceActivity;
					Log.v("NativeAgent", "Cocos2dxActivity is not null.");
					// First getAlarmCount call: index becomes the counter plus one. It serves as
					// the notification id and as the suffix of the preference keys.
					int index = getInstance().getAlarmCount();
					AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
					Intent intent = new Intent(activity, AlarmReceiver.class);
					intent.putExtra("title", title);
					intent.putExtra("msg", message);
					intent.putExtra("id", index);
					// The alarm time is computed again below. This value is stored as pushtime for BootReceiver.
					long exactTime = Calendar.getInstance().getTimeInMillis() + second*1000L;
					Log.v("NativeAgent", "registerLocalNotification exactTime is " + exactTime);

					PendingIntent pi = null;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
						// getAlarmCount is called again here, so the request code is index + 1.
						// FLAG_UPDATE_CURRENT replaces the extras if a PendingIntent already uses
						// that code.
						pi = PendingIntent.getBroadcast(activity, getInstance().getAlarmCount(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pi = PendingIntent.getBroadcast(activity, getInstance().getAlarmCount(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					}

					boolean hasAlarmPermission = true;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
						// canScheduleExactAlarms exists only from Android 12 on. Below that, the
						// permission is treated as granted.
						hasAlarmPermission = alarmManager.canScheduleExactAlarms();
					}
					Log.v("NativeAgent", "registerLocalNotification begin.");
					Log.v("NativeAgent", "registerLocalNotification 111.");

					// Without the exact alarm permission only an inexact alarm can be set
					if (!hasAlarmPermission) {
						alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + second*1000L, pi);
					} else {
						// The exact call fires at the computed time even while the device is idle.
						// It is used only once the check above has confirmed exact alarms are
						// allowed.
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + second*1000L, pi);
					}
					Log.v("NativeAgent", "registerLocalNotification 222.");
					Log.v("NativeAgent", "registerLocalNotification end.");

					SharedPreferences settings = activity.getSharedPreferences("game_xgame_push", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// count is overwritten with the latest index, while each notification keeps
					// its own keys. For example, index 3 writes title_3, msg_3, seconds_3 and
					// pushtime_3.
					editor.putInt("count", index);
					editor.putInt("id_" + index, index);
					editor.putInt("seconds_" + index, second);
					editor.putString("title_" + index, title);
					editor.putString("msg_" + index, message);
					editor.putLong("pushtime_" + index, exactTime);
					// commit writes synchronously, so the entries are stored before the runnable
					// returns.
					editor.commit();
				}
			});
		}
	}

	/**
	 * Lists the permissions still required, joined with "|". POST_NOTIFICATIONS is listed on
	 * Android 13 and later whether or not it is granted. Example: Android 13 without exact alarm
	 * rights gives
	 * "android.permission.POST_NOTIFICATIONS|android.permission.SCHEDULE_EXACT_ALARM". Without an
	 * activity, the exact alarm permission is not checked.
	 */
	public static String getNotificationNeedPermissions() {
		List<String> nPermissions = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			nPermissions.add("android.permission.POST_NOTIFICATIONS");
		}

		Cocos2dxActivity instanceActivity = getInstance().getActivity();
		if (instanceActivity != null) {
			AlarmManager alarmManager = (AlarmManager) instanceActivity.getSystemService(Context.ALARM_SERVICE);
			boolean hasAlarmPermission = true;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				hasAlarmPermission = alarmManager.canScheduleExactAlarms();
			}
			if (!hasAlarmPermission) {
				nPermissions.add("android.permission.SCHEDULE_EXACT_ALARM");
			}
		}

		return String.join("|", nPermissions);
	}

	/**
	 * Delivers one event to Lua as JSON. For example, AgentCallback("SDKPayResult", 0, "") yields
	 * {"event":"SDKPayResult","ret":0,"param":""}. Events raised with no handler or no activity
	 * are dropped. The Lua call runs on the GL thread, and any exception from it is caught and
	 * printed.
	 */
	public void AgentCallback(final String event, final int ret, final String param) {
		Log.v("NativeAgent", "AgentCallback: event = " + event);
		if (_scriptHandlerId != 0) {
			Log.v("NativeAgent", "AgentCallback: ret = " + ret);
			Log.v("NativeAgent", "AgentCallback: param = " + param);

			org.cocos2dx.lib.Cocos2dxActivity instanceActivity = _activity;
			if(instanceActivity != null) {

				instanceActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject();
							json.put("event", event);
							json.put("ret", ret);
							json.put("param", param);
							String jsonString = json.toString();
							Log.v("NativeAgent", "AgentCallback: json = " + jsonString);
							// The handler id is read when the runnable runs, so the event goes to
							// whichever handler is current at that moment.
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_scriptHandlerId, jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public NativeAgent() { }

	/**
	 * Creates the single instance on first use, and every static method shares it.
	 */
	public static NativeAgent getInstance() {
		if(instance == null) {
			instance = new NativeAgent();
		}
		return instance;
	}

	public Cocos2dxActivity getActivity() {
		return _activity;
	}

	public int getScriptHandlerId() {
		return this._scriptHandlerId;
	}

	public int getCheckVersionRet() {
		return this._checkVersionRet;
	}

	public int getCheckVersionType() {
		return this._checkVersionType;
	}

	/**
	 * Increments before returning, so each call uses up one number. The first call after a reset
	 * returns 1, and the next returns 2.
	 */
	public int getAlarmCount() {
		++_alarmCount;
		return _alarmCount;
	}

	public void resetAlarmCount() {
		_alarmCount = 0;
	}

	public String getOppoadid() {
		return _oppoadid;
	}

	public boolean isSendInitEvent() {
		return _sendInitEvent;
	}

	/**
	 * A null or empty token is replaced by a fixed string, which is then stored, so the
	 * DeviceToken event never carries an empty param.
	 */
	public String getDeviceToken() {
		if (_deviceToken == null || _deviceToken.isEmpty()) {
			_deviceToken = "todo";
		}
		Log.v("NativeAgent","call getDeviceToken token = " + _deviceToken);
		return _deviceToken;
	}

	public int getNativeAgentVersion() {
		return _nativeAgentVersion;
	}

	public void setActivity(Cocos2dxActivity activity) {
		this._activity = activity;
	}

	/**
	 * Releases the previous Lua function reference before storing the new id, so replacing or
	 * clearing the handler does not leave the old function held by the bridge.
	 */
	public void setScriptHandlerId(int scriptHandlerId) {
		if (_scriptHandlerId != 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(_scriptHandlerId);
		}
		this._scriptHandlerId = scriptHandlerId;
	}

	public void setCheckVersionRet(int ret) {
		this._checkVersionRet = ret;
	}

	public void setCheckVersionType(int type) {
		this._checkVersionType = type;
	}

	public void setOppoadid(String oppoadid) {
		this._oppoadid = oppoadid;
	}

	public void setSendInitEvent(boolean isSendInitEvent) {
		_sendInitEvent = isSendInitEvent;
	}

	public void setDeviceToken(String deviceToken) {
		_deviceToken = deviceToken;
	}

	public void setNativeAgentVersion(int value) {
		_nativeAgentVersion = value;
	}

}
