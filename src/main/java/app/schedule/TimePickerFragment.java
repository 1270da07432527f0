/*
 * Shows a TimePickerDialog that opens on the hour and minute of the given Calendar, in 24-hour
 * form when the device setting asks for it, and reports the picked time to the given listener. The
 * Calendar itself is only read.
 */
package app.schedule;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.util.Calendar;

public class TimePickerFragment extends a.k.a.c_2 {
    public TimePickerDialog.OnTimeSetListener timeSetListener;
    public Calendar time;

    public TimePickerFragment(
            TimePickerDialog.OnTimeSetListener timeSetListener,
            Calendar time
    ) {
        this.timeSetListener = timeSetListener;
        this.time = time;
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {
        // Use the given time as the default values for the picker

        return new TimePickerDialog(
                g(),
                timeSetListener,
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(g())
        );
    }
}
