/*
 * After the device boots, sets the notification alarms again from the private "game_xgame_push"
 * preferences, because alarms don't survive a reboot. Slot i stores id, title, msg and pushtime
 * under keys ending in "_i". Each slot still in the future becomes an exact wake-up broadcast to
 * AlarmReceiver that carries those values.
 */
package org.cocos2dx.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			resetPush(context);
		}
	}

	private void resetPush(Context context) {

		int alarmCode = 0;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences pref = context.getSharedPreferences("game_xgame_push", Context.MODE_PRIVATE);
		int count = pref.getInt("count", 0);
		// The loop runs from 0 to count inclusive, so it reads count+1 slots. A slot that was
		// never written gives pushtime 0, which is in the past and is skipped.
		for (int i = 0; i <= count; i++) {
			int notificId = pref.getInt("id_" + i, 0);
			String title = pref.getString("title_" + i, "");
			String msg = pref.getString("msg_" + i, "");
			long pushtime = pref.getLong("pushtime_" + i, 0);
			long current = Calendar.getInstance().getTimeInMillis();
			if (current < pushtime) {
				Intent alarmIntent = new Intent(context, AlarmReceiver.class);
				alarmIntent.putExtra("title", title);
				alarmIntent.putExtra("msg", msg);
				alarmIntent.putExtra("id", notificId);
				PendingIntent pendingIntent = null;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
					// alarmCode grows only for future slots, so each PendingIntent gets its own
					// request code and none replaces another. For example, future slots 1 and 3
					// get codes 0 and 1.
					pendingIntent = PendingIntent.getBroadcast(context, alarmCode++, alarmIntent, PendingIntent.FLAG_MUTABLE);
				} else {
					pendingIntent = PendingIntent.getBroadcast(context, alarmCode++, alarmIntent, 0);
				}
				boolean isAlarm = true;
				// canScheduleExactAlarms exists only from Android 12, so older versions always
				// schedule.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
					if (!am.canScheduleExactAlarms()) {// 检查权限，没有权限不闹铃
						isAlarm = false;
					}
				}
				if (isAlarm) {
					// RTC_WAKEUP with setExactAndAllowWhileIdle fires at the stored wall-clock
					// time even while the device idles.
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, pushtime, pendingIntent);
				} else {
					return; // 没有权限则直接返回，不再设置后续闹钟
				}
			}

		}

	}

}
