/*
 * A serializable record of one ringer rule: mode, time of day, date range, repeat flag and
 * selected weekdays. It is serialized whole into the saved file and into each alarm intent, and
 * applyTime copies its time of day onto a computed alarm date.
 */
package app.schedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A Schedule stores all of the data needed by the app to adjust the ringer during Calendar times.
 */
public class Schedule implements Serializable {
    public static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    /**
     * A random entry of ringerModeValues: Math.random() is below 1, so the index is 0, 1 or 2.
     */
    public int ringerMode = ScheduleAdapter.ringerModeValues[(int) (Math.random() * ScheduleAdapter.ringerModeValues.length)];
    public Calendar time = Calendar.getInstance();
    public Calendar startDate;
    public Calendar endDate;
    public boolean repeating;
    public DayRepeat days;
    public Schedule() {
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Defaults to two hours from now; the add rolls into the next day when needed.
        time.add(Calendar.HOUR, 2);

        startDate = Calendar.getInstance();
        // Month indices are zero-based: in month 7 the start becomes month 3, and the end becomes
        // (7 + 11) / 2 = 9. The day of month is kept, and a day the new month lacks rolls over
        // under the default lenient Calendar.
        startDate.set(
                Calendar.MONTH,
                startDate.get(Calendar.MONTH) / 2
        );
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        endDate = Calendar.getInstance();
        endDate.set(
                Calendar.MONTH,
                (endDate.get(Calendar.MONTH) + 11) / 2
        );
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);

        repeating = true;
        days = new DayRepeat(new boolean[] {true, true, true, true, true, true, true});
    }

    public final void applyTime(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public String toString() {
        return "Schedule: " +
                ringerMode +
                " at " +
                time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE) +
                " from " +
                dateFormat.format(startDate.getTime()) +
                " to " +
                dateFormat.format(endDate.getTime()) +
                (repeating ? " repeating, " : " not repeating, ") +
                days;
    }
}
