/*
 * Drives MainActivity under Robolectric through its dialogs and views, and checks what it shows
 * and what it stores. State passes between the test and the app through TinyDB. A test stores keys
 * such as dog_name, gender, target_date or notify_user before building the activity, and reads
 * keys back after pressing buttons. The helpers find the latest dialog, click its buttons and then
 * drain the main looper, so work the click posts has run before anything is asserted. A key never
 * stored reads back as the string "null", as the name test shows.
 */
package com.syriza.dog;

import static com.syriza.library.FormTemplate.DAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarimex.AlternateJavaBridgelib.components.altbridge.TinyDB;
import com.syriza.library.FormTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each call builds and creates a fresh MainService only to have a Context for TinyDB; the
     * tests rely on values written through one instance being read by the activity and by later
     * instances.
     */
    private static TinyDB tinyDB() {
        return new TinyDB(Robolectric.buildService(MainService.class).create().get());
    }

    /**
     * Works for any id whose view is a TextView, Buttons included; any other view type fails the
     * cast.
     */
    private static String text(MainActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Whatever dialog was shown last, even if it is already dismissed; a TimePickerDialog passes
     * the cast because it is an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Clicking only posts the dialog's follow-up work; idling the main looper runs it, so
        // stored values and the next dialog exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the view set on the open dialog to be an EditText; the answer is typed there and
     * then confirmed with the positive button.
     */
    private static void answerText(String answer) {
        ((EditText) shadowOf(dialog()).getView()).setText(answer);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Local midnight today moved by whole calendar days, so midnight(30) taken at noon is 30 days
     * and 12 hours ahead; adding to DATE rolls the month and year over.
     */
    private static Calendar midnight(int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, daysAhead);
        return day;
    }

    @Test
    public void opensWithNothingStoredAndAsksForTheName() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With nothing stored the count is 0 and the name is empty, which leaves the double space
        // in the prompt; the default wording says her.
        assertEquals("0", text(screen, R.id.daysUntilHeartwormLabelObject));
        assertEquals("Days until  needs her medication: ", text(screen, R.id.DaysUntilPromptLabelObject));
        assertEquals(View.GONE, screen.findViewById(R.id.alarmDateHA_Object).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.LastTimeMedsPromptLabelObject).getVisibility());
        assertTrue(dialog().isShowing());
        assertEquals("Enter Name", shadowOf(dialog()).getTitle());
    }

    @Test
    public void opensWithStoredValues() {
        TinyDB db = tinyDB();
        // Ten and a half days ahead: a few milliseconds pass before the activity reads the clock,
        // and the extra half day keeps the count at 10 whether the activity truncates or rounds.
        long target = System.currentTimeMillis() + 10 * DAY + DAY / 2;
        db.StoreValue("target_date", target);
        db.StoreValue("medDate", "Dec 1, 2026");
        db.StoreValue("dog_name", "Rex");
        db.StoreValue("gender", "his");

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("10", text(screen, R.id.daysUntilHeartwormLabelObject));
        assertEquals("Dec 1, 2026", text(screen, R.id.heartwormDateLabelObject));
        assertEquals(FormTemplate.getDate(target, "MM/dd/yyyy"), text(screen, R.id.alarmDateLabelObject));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alarmDateHA_Object).getVisibility());
        assertEquals("The last time Rex got his meds was on: ", text(screen, R.id.LastTimeMedsPromptLabelObject));
        assertEquals("I just gave Rex his heartworm and flea medication", text(screen, R.id.timeSelectorObject));
        // A stored name means no name dialog opens at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void blankNameAsksAgainAndANameLeadsToTheGenderQuestion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog first = dialog();

        // A name of only spaces is refused: a new Enter Name dialog replaces the first one and
        // nothing is stored.
        answerText("   ");
        assertNotSame(first, dialog());
        assertEquals("Enter Name", shadowOf(dialog()).getTitle());
        assertEquals("null", tinyDB().GetValue("dog_name"));

        // Surrounding spaces are trimmed before the name is stored, and the gender question that
        // follows uses the trimmed name.
        answerText(" Lulu ");
        assertEquals("Lulu", tinyDB().GetValue("dog_name"));
        assertEquals("Choose a gender", shadowOf(dialog()).getTitle());
        assertEquals("Is Lulu a boy or girl", shadowOf(dialog()).getMessage());
    }

    @Test
    public void choosingBoyRewordsThePrompts() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerText("Lulu");

        // The positive button of the gender dialog is the boy answer, which stores his and rewords
        // all three texts.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals("his", tinyDB().GetValue("gender"));
        assertEquals("Days until Lulu needs his medication: ", text(screen, R.id.DaysUntilPromptLabelObject));
        assertEquals("The last time Lulu got his meds was on: ", text(screen, R.id.LastTimeMedsPromptLabelObject));
        assertEquals("I just gave Lulu his heartworm and flea medication", text(screen, R.id.timeSelectorObject));
    }

    @Test
    public void recordingADoseStoresTheDatesRestartsTheServiceAndRelaunches() {
        tinyDB().StoreValue("dog_name", "Lulu");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Tapping the selector opens a time picker; 8:30 is set on it and confirmed.
        screen.findViewById(R.id.timeSelectorObject).performClick();
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(8, 30);
        press(picker, DialogInterface.BUTTON_POSITIVE);

        TinyDB db = tinyDB();
        Calendar today = Calendar.getInstance();
        // The dose date is stored as month/day/year without zero padding, with the month shifted
        // up from Calendar's 0-based value.
        assertEquals((today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR),
                db.GetValue("medDateFormatted"));
        long target = Long.parseLong(db.GetValue("target_date").toString());
        // target_date should be local midnight 30 days ahead, with a minute of slack for the run
        // time.
        assertTrue(Math.abs(target - midnight(30).getTimeInMillis()) < 60000);
        // alarm_time is that midnight plus the picked time: 8 h 30 min is 510 minutes, or
        // 30,600,000 ms.
        assertEquals(target + (8 * 60 + 30) * 60000L, Long.parseLong(db.GetValue("alarm_time").toString()));
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The activity starts itself again; building the next one from that intent shows the new
        // values.
        Intent relaunch = shadowOf(screen).getNextStartedActivity();
        MainActivity next = Robolectric.buildActivity(MainActivity.class, relaunch).setup().get();
        // Midnight 30 days ahead is a little under 30 days from now unless the test runs at
        // midnight, so either 29 or 30 is accepted.
        assertTrue(text(next, R.id.daysUntilHeartwormLabelObject).matches("29|30"));
        assertEquals(db.GetValue("medDate"), text(next, R.id.heartwormDateLabelObject));
        assertEquals(FormTemplate.getDate(target, "MM/dd/yyyy"), text(next, R.id.alarmDateLabelObject));
        assertEquals(View.VISIBLE, next.findViewById(R.id.alarmDateHA_Object).getVisibility());
    }

    @Test
    public void openingAfterTheNotificationMovesTheAlarmToTomorrow() {
        TinyDB db = tinyDB();
        db.StoreValue("dog_name", "Lulu");
        db.StoreValue("selected_hour", 8);
        db.StoreValue("selected_min", 30);
        db.StoreValue("notify_user", true);

        // Building the activity is enough. With notify_user true it is expected to set the alarm
        // for tomorrow at the stored 8:30, copy that time into target_date, clear the flag and
        // restart MainService.
        Robolectric.buildActivity(MainActivity.class).setup();

        long alarm = Long.parseLong(db.GetValue("alarm_time").toString());
        Calendar tomorrow = midnight(1);
        tomorrow.add(Calendar.MINUTE, 8 * 60 + 30);
        // A minute of slack covers the time between the activity's clock reading and this one.
        assertTrue(Math.abs(alarm - tomorrow.getTimeInMillis()) < 60000);
        assertEquals(String.valueOf(alarm), db.GetValue("target_date"));
        assertEquals("false", db.GetValue("notify_user"));
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
