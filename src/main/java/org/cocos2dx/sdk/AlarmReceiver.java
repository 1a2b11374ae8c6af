/*
 * Turns an alarm broadcast into a system notification built from the intent's extras. The id
 * extra, 0 when absent, serves both as the notification id and as the PendingIntent request code.
 * Alarms with the same id therefore replace each other's notification and share one launch
 * PendingIntent. Tapping the notification starts the app's launcher activity.
 */
package org.cocos2dx.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * 本地推送：registerLocalNotification / BootReceiver 设置的闹钟到时后，按 intent 中的
 * "title"、"msg"、"id" 发出通知，点击通知打开游戏。
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "game_xgame_push";
	private static final String CHANNEL_NAME = "游戏通知";

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		int id = intent.getIntExtra("id", 0);
		Log.v("AlarmReceiver", "onReceive id " + id + ", title " + title + ", msg " + msg);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 起通知必须属于一个渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
			// Creating a channel that already exists is allowed, so this runs on every alarm
			// without a check.
			notificationManager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		// An application without its own icon reports 0, and a notification needs a valid small
		// icon, so the platform's default app icon is used instead.
		if (icon == 0) {
			icon = android.R.drawable.sym_def_app_icon;
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(msg)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());

		// 点击通知打开游戏
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launch intent the notification still appears, only without a tap action.
		if (launchIntent != null) {
			// FLAG_UPDATE_CURRENT keeps one PendingIntent per id and refreshes its extras. From
			// API 23 FLAG_IMMUTABLE is added, since newer platforms require the mutability to be
			// stated explicitly.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				flags |= PendingIntent.FLAG_IMMUTABLE;
			}
			builder.setContentIntent(PendingIntent.getActivity(context, id, launchIntent, flags));
		}
		// Notifying again with the same id replaces the earlier notification rather than adding a
		// second one.
		notificationManager.notify(id, builder.build());
	}
}
