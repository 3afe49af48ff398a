// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quarimex.AlternateJavaBridgelib.components.Component;
import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

/**
 * Status-bar notifications and dialogs. The text dialog fires "AfterTextInput" with the typed
 * text, the choose dialog "AfterChoosing" with the chosen button's text.
 */
public class Notifier implements Component {
    private static final int NOTIFICATION_ID = 1;

    private final Context context;
    private Class<?> classToOpen;
    private boolean openAsService;
    private int notificationFlag;

    public Notifier(ComponentContainer container) {
        context = container.$context();
    }

    /**
     * @param service whether a tap on the notification starts the class as a service, else as an activity
     */
    public void setClassToOpen(Class<?> target, boolean service) {
        classToOpen = target;
        openAsService = service;
    }

    /**
     * @param flag added to the notification's own flags
     */
    public void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    public void ShowStatusBarNotification(int icon, String ticker, String title, String text) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(AlarmScheduler.pendingIntent(context, classToOpen, openAsService, null))
                .build();
        notification.flags |= notificationFlag;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    public void ShowTextDialog(String message, String title) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EventDispatcher.dispatchEvent(Notifier.this, "AfterTextInput", input.getText().toString());
                    }
                }).show();
    }

    public void ShowChooseDialog(String message, String title, final String button1Text, final String button2Text) {
        DialogInterface.OnClickListener choose = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String choice = which == DialogInterface.BUTTON_POSITIVE ? button1Text : button2Text;
                EventDispatcher.dispatchEvent(Notifier.this, "AfterChoosing", choice);
            }
        };
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button1Text, choose).setNegativeButton(button2Text, choose).show();
    }
}
