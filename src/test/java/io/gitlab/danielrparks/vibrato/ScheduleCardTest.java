/*
 * Tests each card control on the second of the two cards that setUp adds. Each test checks up to
 * three places: the activity's list in memory, the file through loadSchedules, and a new activity
 * that reads the file again. Working on index 1 shows that a card edits its own schedule and not
 * the first. Dialog buttons are pressed through SettingsTest.press, which acts on the latest
 * showing AlertDialog.
 */
package io.gitlab.danielrparks.vibrato;

import static io.gitlab.danielrparks.vibrato.MainActivityTest.click;
import static io.gitlab.danielrparks.vibrato.MainActivityTest.list;
import static io.gitlab.danielrparks.vibrato.MainActivityTest.start;
import static io.gitlab.danielrparks.vibrato.MainActivityTest.text;
import static io.gitlab.danielrparks.vibrato.SettingsTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import app.schedule.Schedule;
import ca.antonious.materialdaypicker.MaterialDayPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Each job of a schedule's card, run on the second of two cards in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCardTest {
    public MainActivity activity;

    @Before
    public void setUp() {
        new MainActivityTest().setUp();
        activity = start();
        // Two cards, so each test can act on card 1 while card 0 stays untouched.
        click(activity.findViewById(R.id.add_button));
        click(activity.findViewById(R.id.add_button));
    }

    public View view(int card, int id) {
        // Searches only inside one card's view, since every card uses the same ids.
        return list(activity).list.getChildAt(card).findViewById(id);
    }

    /**
     * Reads the file again, so a pass here shows the change was saved and not only held in memory.
     */
    public Schedule saved(int index) {
        return MainActivity.loadSchedules().get(index);
    }

    @Test
    public void timePickerSetsTheTime() {
        click(view(1, R.id.timebox));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(6, 7);
        // updateTime only moves the picker; the positive button then applies 6:07 to the schedule.
        press(DialogInterface.BUTTON_POSITIVE);

        assertEquals("6:07", text(activity, 1, R.id.timebox));
        assertEquals(6, saved(1).time.get(Calendar.HOUR_OF_DAY));
        // A restarted activity shows 6:07, so the card sets its text from the schedule when it
        // binds, not only when it is edited.
        assertEquals("6:07", text(start(), 1, R.id.timebox));
    }

    @Test
    public void datePickersSetTheDates() {
        click(view(1, R.id.datebox1));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.MARCH, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        click(view(1, R.id.datebox2));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, Calendar.APRIL, 9);
        press(DialogInterface.BUTTON_POSITIVE);

        // A repeating card shows day and full month name, without the year.
        assertEquals("3 March", text(activity, 1, R.id.datebox1));
        assertEquals("9 April", text(activity, 1, R.id.datebox2));
        assertEquals(Calendar.MARCH, saved(1).startDate.get(Calendar.MONTH));
        assertEquals("9 April", text(start(), 1, R.id.datebox2));
    }

    @Test
    public void repeatBoxSwitchesRepeatingAndTheDateFormat() {
        // A new Schedule starts out repeating, so one click turns repeating off.
        click(view(1, R.id.repeatbox));

        assertFalse(activity.schedules.get(1).repeating);
        Calendar start = activity.schedules.get(1).startDate;
        // Once not repeating, the card adds the year and uses the short month name in the default
        // locale, for example 3 Mar 2027.
        assertEquals(start.get(Calendar.DAY_OF_MONTH) + " "
                        + start.getDisplayName(Calendar.MONTH, Calendar.SHORT, java.util.Locale.getDefault())
                        + " " + start.get(Calendar.YEAR),
                text(activity, 1, R.id.datebox1));
        assertFalse(saved(1).repeating);
    }

    @Test
    public void dayTogglesSetTheWeekdays() {
        MaterialDayPicker picker = (MaterialDayPicker) view(1, R.id.daybox);
        // A new schedule has all seven days on, so each click turns one weekday off.
        click(picker.toggles[MaterialDayPicker.d_2.MONDAY.ordinal()]);
        click(picker.toggles[MaterialDayPicker.d_2.SATURDAY.ordinal()]);

        // Index 0 is Sunday: Sunday on, Monday off, Tuesday to Friday on, Saturday off.
        boolean[] expected = {true, false, true, true, true, true, false};
        assertArrayEquals(expected, activity.schedules.get(1).days.days);
        assertArrayEquals(expected, saved(1).days.days);
        // After a restart the Monday toggle is still off, so the picker is filled from the saved
        // days.
        assertFalse(((MaterialDayPicker) list(start()).list.getChildAt(1).findViewById(R.id.daybox))
                .toggles[MaterialDayPicker.d_2.MONDAY.ordinal()].isChecked());
    }

    @Test
    public void spinnerSetsTheRingerMode() {
        // Picks a position whose mode differs from the current one: 2 gives SILENT and 0 gives
        // VIBRATE, as checked below.
        int other = activity.schedules.get(1).ringerMode == AudioManager.RINGER_MODE_SILENT ? 0 : 2;
        ((Spinner) view(1, R.id.boxringer)).setSelection(other);
        // Idles so that the selection callback has run before the mode is checked.
        shadowOf(Looper.getMainLooper()).idle();

        int mode = other == 0 ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT;
        assertEquals(mode, activity.schedules.get(1).ringerMode);
        assertEquals(mode, saved(1).ringerMode);
        // The restarted spinner shows the same position, so the mode maps back to the same spinner
        // entry.
        assertEquals(other, ((Spinner) list(start()).list.getChildAt(1).findViewById(R.id.boxringer))
                .getSelectedItemPosition());
    }

    @Test
    public void deleteRemovesTheCardAndItsAlarm() {
        click(activity.findViewById(R.id.add_button));
        Schedule third = activity.schedules.get(2);
        // Deleting the middle card moves the third schedule up to index 1.
        click(view(1, R.id.delete_button));

        assertEquals(2, list(activity).list.getChildCount());
        assertEquals(third, activity.schedules.get(1));
        assertEquals(2, MainActivity.loadSchedules().size());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Request codes follow list positions, so after the move no alarm may be left under
            // position 2.
            assertNotEquals(2, shadowOf(alarm.operation).getRequestCode());
        }
    }
}
