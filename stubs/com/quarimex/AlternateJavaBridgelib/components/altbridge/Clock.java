// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import com.quarimex.AlternateJavaBridgelib.components.Component;

import java.text.DateFormat;
import java.util.Calendar;

public class Clock implements Component {
    public Clock(ComponentContainer container) {
    }

    public static Calendar Now() {
        return Calendar.getInstance();
    }

    /**
     * @return the date in the device's readable medium form, such as "Dec 15, 2026"
     */
    public static String FormatDate(Calendar instant) {
        return DateFormat.getDateInstance().format(instant.getTime());
    }

    /**
     * @return the month, 1 to 12
     */
    public static int Month(Calendar instant) {
        return instant.get(Calendar.MONTH) + 1;
    }

    public static int DayOfMonth(Calendar instant) {
        return instant.get(Calendar.DAY_OF_MONTH);
    }

    public static int Year(Calendar instant) {
        return instant.get(Calendar.YEAR);
    }
}
