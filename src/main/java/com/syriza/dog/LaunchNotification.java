package com.syriza.dog;

import android.app.Notification;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.HandlesEventDispatching;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.FormService;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.Notifier;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.TinyDB;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

/**
 * Service that flags the user for notification and shows a status bar
 * notification opening MainActivity when it is started.
 */
public class LaunchNotification extends FormService implements HandlesEventDispatching {

    private Notifier miscNotifier;
    private TinyDB myTinyDB;

    /**
     * The flag is stored at creation and on every start command. MainActivity reads it in its next
     * $define and clears it once it has rescheduled.
     */
    protected void $define() {
        miscNotifier = new Notifier(this);

        myTinyDB = new TinyDB(this);
        myTinyDB.StoreValue("notify_user", true);

        EventDispatcher.registerEventForDelegation(this, "startcommand",
                "onStartCommand");
    }

    /**
     * Handles only this service's own onStartCommand, passing on its intent in params[0]; any
     * other event returns false.
     */
    public boolean dispatchEvent(Component component, String componentName, String eventName,
            Object[] params) {
        boolean handled = false;

        if (component.equals(this) && eventName.equals("onStartCommand")) {
            handled = true;
            onStart(params[0]);
        }
        return handled;
    }

    /*
     * Runs on each start command of this service.
     */
    private void onStart(Object start_command) {
    	// Stored before the notification is shown, so MainActivity opened from it finds the flag
    	// true.
    	myTinyDB.StoreValue("notify_user", true);

    	miscNotifier.setClassToOpen(MainActivity.class, false);
    	miscNotifier.setNotificationFlag(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR);
    	miscNotifier.ShowStatusBarNotification(R.drawable.bone1,
                "Give Lulu her meds damnit!", "IMPORTANT!",
                "Lulu is overdue for her meds");
    }

}
