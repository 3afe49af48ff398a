// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quarimex.AlternateJavaBridgelib.components.Component;

public class AlarmScheduler implements Component {
    private final Context context;

    public AlarmScheduler(ComponentContainer container) {
        context = container.$context();
    }

    /**
     * Sets an RTC_WAKEUP alarm that starts the class, as a service or as an activity. An alarm
     * added again under the same name replaces the earlier one.
     */
    public void addWakeAlarm(String name, long time, Class<?> target, boolean service) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, target, service, name));
    }

    static PendingIntent pendingIntent(Context context, Class<?> target, boolean service, String action) {
        Intent intent = new Intent(context, target).setAction(action);
        if (service) {
            return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
