/*
 * Runs the app step by step for a person at a terminal. The current Activity is the only state
 * carried between steps. Each answer goes to answer() and the main looper is drained. If the
 * screen started another activity, launch() builds that one and it becomes current; otherwise the
 * same screen is printed again. launch() prints the new screen itself, so every step prints once.
 * views() does the depth-first search that both answering and printing use.
 */
package com.syriza.dog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host does, through the manifest's launcher activity, and prints what the
 * screen shows. Kept out of the normal test run; the README gives its command. Each answer in the
 * property "answers" (separated by ";") fills in the open dialog's text field, presses its button
 * of that name, sets its time as H:MM, or, with no dialog open, taps the view of that id name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity; if none is registered the intent is null and
        // launch fails on it.
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String answers = System.getProperty("answers", "");
        // An empty property must give no steps: "".split(";") gives one empty answer, which would
        // be looked up as a view id name.
        for (String answer : answers.isEmpty() ? new String[0] : answers.split(";")) {
            System.out.println("> " + answer);
            answer(screen, answer);
            shadowOf(Looper.getMainLooper()).idle();
            // This pops one started intent; if a step starts several activities, only the first is
            // followed, since the next step asks the new screen.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = launch(next);
            } else {
                print(screen);
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // A component that is not an Activity fails here with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        print(screen);
        return screen;
    }

    private static void answer(Activity screen, String answer) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none; an unknown id name gives id 0, findViewById
        // returns null and the click throws.
        if (dialog == null || !dialog.isShowing()) {
            screen.findViewById(screen.getResources().getIdentifier(answer, "id", screen.getPackageName())).performClick();
        } else if (dialog instanceof TimePickerDialog) {
            // An answer such as 8:30 gives hour 8 and minute 30; an answer without a colon, or
            // with non-digits, throws.
            String[] time = answer.split(":");
            ((TimePickerDialog) dialog).updateTime(Integer.parseInt(time[0]), Integer.parseInt(time[1]));
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
            if (!fields.isEmpty()) {
                fields.get(0).setText(answer);
            }
            // With a text field the positive button is always pressed, whatever the answer.
            // Without one, the answer must equal a button label exactly, and an answer matching
            // neither label presses nothing.
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                TextView button = ((AlertDialog) dialog).getButton(which);
                if (!fields.isEmpty() || button.getText().toString().equals(answer)) {
                    button.performClick();
                    return;
                }
            }
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        // Buttons and edit fields are TextViews too, so their labels and contents are printed as
        // well, in depth-first order, skipping hidden ones.
        for (TextView text : views(screen.findViewById(android.R.id.content), TextView.class)) {
            if (text.isShown()) {
                System.out.println("  " + text.getText());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is printed, and only while it is showing.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("  [dialog] " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    /**
     * Pre-order: the root first when it matches, then each child's matches in child order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
