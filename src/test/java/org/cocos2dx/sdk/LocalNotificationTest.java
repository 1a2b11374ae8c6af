/*
 * Tests, under Robolectric, how NativeAgent handles local notifications. Each registration is
 * stored in the push SharedPreferences and scheduled as an AlarmManager alarm. A notification is
 * posted when its alarm fires, cancelAllLocalNotifications clears everything, and a boot broadcast
 * reschedules what is still ahead. Each test starts the game through GameHost, cancels whatever an
 * earlier test left in NativeAgent and lets queued work run with GameHost.idle. Only then does it
 * assert on the shadow alarm and notification managers. The exact-alarm grant is a static
 * ShadowAlarmManager flag, so every test sets it before the game starts.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Job 10: local notifications from NativeAgent through AlarmManager, AlarmReceiver and BootReceiver. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private GameHost.GameActivity activity;
    private ShadowAlarmManager alarms;
    private SharedPreferences push;

    @Before
    public void startGame() {
        // withoutExactAlarmGrant switches the flag off, so it is set back on here before
        // GameHost.start.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        activity = GameHost.start();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        push = activity.getSharedPreferences("game_xgame_push", 0);
        // Without this, request codes would continue from the previous test, and the keys suffixed
        // with 1 that the tests read would not match.
        NativeAgent.cancelAllLocalNotifications(); // the alarm counter lives on in NativeAgent
        GameHost.idle(100);
    }

    /**
     * Reads the title extra of the Intent saved in the alarm's PendingIntent, which is how the
     * tests tell alarms apart.
     */
    private static String title(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("title");
    }

    private void bootCompleted() {
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        GameHost.idle(100);
    }

    @Test
    public void alarmPostsNotificationAndCancelClearsAll() {
        // Read before registering, so the expected trigger of now + 60000 ms is a lower bound; the
        // 2000 ms delta allows for the time until scheduling.
        long now = System.currentTimeMillis();
        NativeAgent.registerLocalNotification(60, "title", "msg");
        NativeAgent.registerLocalNotification(7200, "Daily gift", "Open the chest");
        GameHost.idle(100);
        // The first registration gets counter value 1, and its texts are stored under keys with
        // that suffix.
        assertEquals("title", push.getString("title_1", null));
        assertEquals("msg", push.getString("msg_1", null));
        // Peeking leaves the alarm scheduled; the earliest is the 60-second one, as the trigger
        // check shows.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(now + 60000, alarm.getTriggerAtMs(), 2000);
        // Allow-while-idle is expected only while exact alarms are granted; withoutExactAlarmGrant
        // checks the opposite.
        assertTrue(alarm.isAllowWhileIdle());

        alarms.fireAlarm(alarm);
        GameHost.idle(100);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Notification id 1 is the one from the first registration's request code.
        Notification posted = notifications.getNotification(1);
        assertEquals("title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("msg", posted.extras.getString(Notification.EXTRA_TEXT));
        // The channel the notification names must already exist in the manager.
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));

        NativeAgent.cancelAllLocalNotifications();
        GameHost.idle(100);
        assertEquals(0, notifications.size());
        assertTrue(push.getAll().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty()); // "Daily gift" will not fire

        // the reset counter gives the first request code again: the new alarm carries its own text
        NativeAgent.registerLocalNotification(600, "Arena open", "Season 2 starts");
        GameHost.idle(100);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        GameHost.idle(100);
        assertEquals("Arena open", notifications.getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Season 2 starts", notifications.getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootReschedulesEntriesStillAhead() {
        NativeAgent.registerLocalNotification(1, "soon", "c");
        NativeAgent.registerLocalNotification(60, "later", "a");
        NativeAgent.registerLocalNotification(120, "latest", "b");
        // All three alarms are still scheduled afterwards even though the time of "soon" has
        // passed.
        GameHost.idle(1500); // "soon" is past by now
        List<ScheduledAlarm> before = alarms.getScheduledAlarms();
        assertEquals(3, before.size()); // distinct request codes: none replaced another
        // getNextScheduledAlarm removes the earliest alarm each time, so the empty loop drains the
        // list until it returns null.
        while (alarms.getNextScheduledAlarm() != null) {
            // the reboot loses every alarm
        }

        bootCompleted();
        List<ScheduledAlarm> after = alarms.getScheduledAlarms();
        // Only the two entries whose time still lies ahead come back; "soon" is not rescheduled.
        assertEquals(2, after.size());
        assertEquals("later", title(after.get(0)));
        // The stored absolute time is reused rather than re-offset from the boot, so it stays
        // within 1 s of the original "later" trigger.
        assertEquals(before.get(1).getTriggerAtMs(), after.get(0).getTriggerAtMs(), 1000);
        assertEquals("latest", title(after.get(1)));
    }

    @Test
    public void withoutExactAlarmGrant() {
        // With the grant, only the notification permission is reported; without it, the
        // exact-alarm permission is appended after a '|'.
        assertEquals("android.permission.POST_NOTIFICATIONS", NativeAgent.getNotificationNeedPermissions());
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertEquals("android.permission.POST_NOTIFICATIONS|android.permission.SCHEDULE_EXACT_ALARM",
                NativeAgent.getNotificationNeedPermissions());

        NativeAgent.registerLocalNotification(60, "title", "msg");
        GameHost.idle(100);
        // getNextScheduledAlarm also removes this alarm, so the boot check below starts from an
        // empty list.
        assertFalse(alarms.getNextScheduledAlarm().isAllowWhileIdle()); // an inexact alarm only
        bootCompleted();
        // The boot receiver reschedules nothing while exact alarms are not granted.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
