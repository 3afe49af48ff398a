/*
 * Checks the reminder chain. MainService, when started, schedules a wake-up alarm at the stored
 * alarm_time. That alarm's intent starts LaunchNotification, which posts a notification leading
 * back to MainActivity. Robolectric's shadow AlarmManager and NotificationManager record what was
 * set and posted, and the test fires the alarm by hand by starting LaunchNotification with the
 * intent the alarm saved.
 */
package com.syriza.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quarimex.AlternateJavaBridgelib.components.altbridge.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's AlarmManager, which records every alarm set rather than firing it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * The service is created first so TinyDB has its context, and alarm_time must be stored before
     * startCommand, because the start is what reads and schedules it.
     */
    private ServiceController<MainService> startMainService(long alarmTime) {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        new TinyDB(service.get()).StoreValue("alarm_time", alarmTime);
        return service.startCommand(0, 1);
    }

    @Test
    public void eachStartSchedulesTheStoredAlarmTimeAndReplacesTheEarlierOne() {
        ServiceController<MainService> service = startMainService(1900000000000L);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(1900000000000L, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        // The alarm's PendingIntent targets LaunchNotification as a service.
        assertEquals(LaunchNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        new TinyDB(service.get()).StoreValue("alarm_time", 1900000500000L);
        // A second start with a later time leaves one alarm, not two: the new PendingIntent
        // matches the first and replaces it.
        service.startCommand(0, 2);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1900000500000L, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theAlarmPostsTheNotificationThatOpensMainActivity() {
        startMainService(1900000000000L);
        // Nothing fires alarms in Robolectric, so the saved intent is used to start
        // LaunchNotification directly.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        LaunchNotification service = Robolectric.buildService(LaunchNotification.class, fired).create().startCommand(0, 1).get();

        // LaunchNotification leaves notify_user set, so MainActivity can act on it when it opens.
        assertEquals("true", new TinyDB(service).GetValue("notify_user"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.bone1, posted.getSmallIcon().getResId());
        assertEquals("Give Lulu her meds damnit!", posted.tickerText);
        assertEquals("IMPORTANT!", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lulu is overdue for her meds", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(48, posted.flags & 48);
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        // Tapping the notification is expected to open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
