/*
 * Exercises FormTemplate's helpers under Robolectric: the activity lifecycle through a subclass
 * that counts its hook calls, list sorting, age from a birth date, two-line button text, date
 * formatting and file renaming. Most tests call the helpers on a FormTemplate created with new and
 * never run through a lifecycle. The tests that need views build MainActivity or Screen through
 * Robolectric.
 */
package com.syriza.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Window;
import android.widget.TextView;

import com.quarimex.AlternateJavaBridgelib.components.altbridge.Button;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.ListPicker;
import com.quarimex.AlternateJavaBridgelib.components.altbridge.collect.DoubleList;
import com.syriza.dog.MainActivity;
import com.syriza.dog.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FormTemplateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built with new, never attached or started, so only helpers that need no window are called on
     * it.
     */
    private final FormTemplate form = new FormTemplate();

    /** A screen built on FormTemplate that counts its hooks. */
    public static class Screen extends FormTemplate {
        /**
         * Counts the hook that runs once per creation; flurryStarts counts the one that runs on
         * every start.
         */
        int uiLoads;
        int flurryStarts;

        @Override
        public void postUILoad() {
            uiLoads++;
        }

        @Override
        public void setFlurryData() {
            flurryStarts++;
        }
    }

    @Test
    public void lifecycleRequestsTheWindowFeatureAndRunsTheHooks() {
        // setup runs create, start and resume, so each hook has run once and the window feature
        // has been requested.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_INDETERMINATE_PROGRESS));
        assertEquals(1, screen.uiLoads);
        assertEquals(1, screen.flurryStarts);

        // Stopping and restarting runs setFlurryData again but not postUILoad, which ties the
        // first to each start and the second to creation only.
        controller.stop().start();
        assertEquals(2, screen.flurryStarts);
        assertEquals(1, screen.uiLoads);
    }

    @Test
    public void sortsStringLists() {
        ArrayList<String> words = new ArrayList<String>(Arrays.asList("b", "A", "a", "C"));
        // Sorted in place, ignoring case; the sort keeps A before a in the order they came, and
        // the same list comes back.
        assertSame(words, form.alphabetizeArray(words));
        assertEquals(Arrays.asList("A", "a", "b", "C"), words);
        // This one orders by plain character codes, so capitals come before lower case: A, C, a,
        // b.
        assertEquals(Arrays.asList("A", "C", "a", "b"), form.AlphabetizeArrayList(words));
        assertEquals(Arrays.asList("z", "a"), form.ConvertStringArrayToArrayList(new String[] {"z", "a"}));
    }

    @Test
    public void sortsADoubleListByEitherColumnKeepingPairs() {
        DoubleList pairs = new DoubleList();
        pairs.add("b", "2");
        pairs.add("a", "3");
        pairs.add("c", "1");

        // Sorting moves whole pairs. By the first column, b2 a3 c1 becomes a3 b2 c1; then by the
        // second column, 1 2 3, it becomes c1 b2 a3.
        assertSame(pairs, form.AlphabetizeDoubleListByListOne(pairs));
        assertEquals("a3b2c1", joined(pairs));
        form.AlphabetizeDoubleListByListTwo(pairs);
        assertEquals("c1b2a3", joined(pairs));
    }

    private static String joined(DoubleList pairs) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            all.append(pairs.get(i)[0]).append(pairs.get(i)[1]);
        }
        return all.toString();
    }

    @Test
    public void getAgeCountsWholeYearsAndRejectsTheFuture() {
        SimpleDateFormat dob = new SimpleDateFormat("MM/dd/yyyy");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -20);
        // A birth date exactly 20 years ago gives age 20. One day later the birthday is still
        // ahead, giving 19. That date moved 21 years on lies a year in the future and must be
        // refused.
        assertEquals(20, form.getAge(dob.format(day.getTime())));
        day.add(Calendar.DATE, 1);
        assertEquals(19, form.getAge(dob.format(day.getTime())));
        day.add(Calendar.YEAR, 21);
        try {
            form.getAge(dob.format(day.getTime()));
            // Thrown inside the try but not caught, since the catch takes only
            // IllegalArgumentException.
            throw new AssertionError("a future date was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void twoLineTextGoesOnTheControlsOwnButton() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Text goes onto the view the wrapper was made for; the first line, Top, gets a 1.5 size
        // span ending at 3, its length.
        screen.setTwoLineTextOnButton(new Button(screen, R.id.medicationButtonObject), 1.5f, 3, "Top", "Bottom");
        screen.setTwoLineTextOnListPick(new ListPicker(screen, R.id.timeSelectorObject), 0.5f, 3, "One", "Two");

        Spanned button = (Spanned) ((TextView) screen.findViewById(R.id.medicationButtonObject)).getText();
        assertEquals("Top\nBottom", button.toString());
        RelativeSizeSpan span = button.getSpans(0, button.length(), RelativeSizeSpan.class)[0];
        assertEquals(1.5f, span.getSizeChange(), 0f);
        assertEquals(3, button.getSpanEnd(span));
        assertEquals("One\nTwo", ((TextView) screen.findViewById(R.id.timeSelectorObject)).getText().toString());
    }

    @Test
    public void getDateFormatsInTheDevicesZone() {
        TimeZone zone = TimeZone.getDefault();
        // Epoch 0 in GMT+2 reads 02:00; the default zone is put back in finally so later tests
        // keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            assertEquals("1970-01-01 02:00", FormTemplate.getDate(0, "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void renameRefusesAMissingSourceAndATakenTarget() throws Exception {
        String path = folder.getRoot().getPath();
        folder.newFile("a.txt");
        // a.txt becomes b.txt. Renaming a.txt again fails because it no longer exists. Renaming
        // c.txt onto the existing b.txt fails and leaves c.txt in place.
        assertTrue(FormTemplate.rename("a.txt", "b.txt", path));
        assertTrue(new File(path, "b.txt").exists());
        assertFalse(FormTemplate.rename("a.txt", "c.txt", path));
        folder.newFile("c.txt");
        assertFalse(FormTemplate.rename("c.txt", "b.txt", path));
        assertTrue(new File(path, "c.txt").exists());
    }
}
