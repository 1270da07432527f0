package app.schedule;

import ca.antonious.materialdaypicker.MaterialDayPicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * the boolean correspond with the days in a Calendar (bool[0] -> SUNDAY)
 */
public class DayRepeat implements Serializable {
    /**
     * Must have exactly seven flags, at index = Calendar day constant - 1. The array is stored
     * without copying.
     */
    public boolean[] days;

    /**
     * Returns days in index order, Sunday first.
     */
    public List<MaterialDayPicker.d_2> getSelectedDays() {
        List<MaterialDayPicker.d_2> weekdays = new ArrayList<>(7);

        for (int i = 0; i < days.length; i++) {
            if (!days[i]) continue;
            int calendarDay = i + 1;
            MaterialDayPicker.d_2 weekday;
            switch (calendarDay) {
                case Calendar.SUNDAY: weekday = MaterialDayPicker.d_2.SUNDAY; break;
                case Calendar.MONDAY: weekday = MaterialDayPicker.d_2.MONDAY; break;
                case Calendar.TUESDAY: weekday = MaterialDayPicker.d_2.TUESDAY; break;
                case Calendar.WEDNESDAY: weekday = MaterialDayPicker.d_2.WEDNESDAY; break;
                case Calendar.THURSDAY: weekday = MaterialDayPicker.d_2.THURSDAY; break;
                case Calendar.FRIDAY: weekday = MaterialDayPicker.d_2.FRIDAY; break;
                case Calendar.SATURDAY: weekday = MaterialDayPicker.d_2.SATURDAY; break;
                default: throw new IllegalArgumentException("Calendar day must be a Calendar day constant");
            }
            weekdays.add(weekday);
        }

        return weekdays;
    }

    public DayRepeat(boolean[] days) {
        if (days.length != 7) {
            throw new IllegalArgumentException("A day boolean list must have 7 days");
        }
        this.days = days;
    }

    /**
     * Days from day to the next selected weekday strictly after it, in the range 1..7. For
     * example, Friday (6) with only Monday (2) set wraps and gives 2 - 6 + 7 = 3. With only the
     * same weekday set, or none set, it returns 7.
     */
    public int daysUntilNext(Calendar day) {
        int currentDay = day.get(Calendar.DAY_OF_WEEK);
        int testDay = currentDay + 1;
        // compared mod 7, as testDay is 8 before it wraps: a Sunday would otherwise never stop
        while (testDay % 7 != currentDay % 7)  {
            if (testDay > 7) testDay = 1;
            if (days[testDay - 1]) {
                // if testday is later in the week than current, don't wrap forward a week
                return testDay > currentDay ? testDay - currentDay : testDay - currentDay + 7;
            }
            testDay++;
        }
        // the only contender left is the current day, forward a week
        return 7;
    }

    @Override
    public String toString() {
        return Arrays.toString(days);
    }
}
