// Stand-in for the component library com.quarimex.AlternateJavaBridgelib, which no registry serves.
package com.quarimex.AlternateJavaBridgelib.components.altbridge;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quarimex.AlternateJavaBridgelib.components.events.EventDispatcher;

import java.util.Calendar;

/**
 * A button whose tap opens Android's time picker; a time set there is kept and "TimeSet" is fired.
 */
public class TimeSelector extends Button implements TimePickerDialog.OnTimeSetListener {
    private int hour;
    private int minute;

    public TimeSelector(ComponentContainer container, int id) {
        super(container, id);
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                new TimePickerDialog(clicked.getContext(), TimeSelector.this, hour, minute, false).show();
            }
        });
    }

    public void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
        hour = hourOfDay;
        minute = minuteOfHour;
        EventDispatcher.dispatchEvent(this, "TimeSet");
    }

    /**
     * @return {hour, minute} of the time last set
     */
    public int[] GetTime() {
        return new int[] {hour, minute};
    }

    public void Text(String text) {
        ((TextView) view).setText(text);
    }
}
