/*
 * Shows a DatePickerDialog that opens on the year, month and day of the given Calendar and reports
 * the picked date to the given listener. The Calendar is only read here, and requireNonNull throws
 * if g() returns null.
 */
package app.schedule;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Objects;

public class DatePickerFragment extends a.k.a.c_2 {
    public DatePickerDialog.OnDateSetListener dateSetListener;
    public Calendar calendar;

    public DatePickerFragment(DatePickerDialog.OnDateSetListener dateSetListener, Calendar calendar) {
        this.dateSetListener = dateSetListener;
        this.calendar = calendar;
    }

    @Override
    public Dialog f(Bundle savedInstanceState) {
        // Use the date of the given calendar as the default date in the picker
        return new DatePickerDialog(
                Objects.requireNonNull(g()),
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }
}
