/*
 * Drives MainActivity's save-and-reschedule path under Robolectric and checks AlarmUpdateTask's
 * trigger times against Calendars built by at. setUp reuses MainActivityTest's setup, so tasks run
 * inline and every onScheduleChanged call finishes before the assertion that follows it. alarmFor
 * first empties the list so that one schedule decides the next alarm. Expected times follow the
 * real clock, which is why daysTo2359 picks today or tomorrow.
 */
package io.gitlab.danielrparks.vibrato;

import static io.gitlab.danielrparks.vibrato.MainActivityTest.click;
import static io.gitlab.danielrparks.vibrato.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.o.j;

import android.app.AlarmManager;
import android.content.Intent;
import android.media.AudioManager;

import app.schedule.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * The alarms that MainActivity's change listener sets through AlarmUpdateTask, and the alarm
 * firing in SetRingerModeReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    public static final int NORMAL = AudioManager.RINGER_MODE_NORMAL;
    public static final int SILENT = AudioManager.RINGER_MODE_SILENT;
    public MainActivity activity;
    public ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Clears the static outputStream and makes AsyncTasks run on the calling thread; start
        // then idles the main looper.
        new MainActivityTest().setUp();
        activity = start();
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * days from today, at hour:minute.
     */
    public static Calendar at(int days, int hour, int minute) {
        // Local time counted from now: at(1, 0, 0) is tomorrow at midnight; seconds and
        // milliseconds are zeroed so that expected values equal trigger times exactly.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Schedule schedule(int startDays, int endDays, int hour, int minute, int ringerMode) {
        Schedule schedule = new Schedule();
        schedule.startDate = at(startDays, 0, 0);
        schedule.endDate = at(endDays, 0, 0);
        // The date ranges come from startDate and endDate; time sits on today and supplies only
        // hour and minute.
        schedule.time = at(0, hour, minute);
        schedule.ringerMode = ringerMode;
        return schedule;
    }

    /**
     * The alarm that MainActivity sets for schedule as its only one.
     */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(MainActivity activity, Schedule schedule) {
        // Emptying the list first means the alarm that is read next is the one set for this
        // schedule.
        activity.schedules.clear();
        activity.schedules.add(schedule);
        activity.changeListener.onScheduleChanged(false);
        return shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    public long timeFor(Schedule schedule) {
        return alarmFor(activity, schedule).getTriggerAtMs();
    }

    /**
     * 0 while 23:59 is still ahead today, else 1.
     */
    public static int daysTo2359() {
        // before is strict, so at 23:59:00.000 exactly or later the answer is 1 and the expected
        // alarm moves to tomorrow.
        return Calendar.getInstance().before(at(0, 23, 59)) ? 0 : 1;
    }

    @Test
    public void addSavesAndSetsAnAlarmPerSchedule() {
        click(activity.findViewById(R.id.add_button));
        click(activity.findViewById(R.id.add_button));

        assertEquals(2, MainActivity.loadSchedules().size());
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Each PendingIntent's request code equals the index extra, so alarms for different
            // list positions stay separate PendingIntents.
            assertEquals(shadowOf(alarm.operation).getRequestCode(), intent.getIntExtra("index", -1));
            assertNotNull(intent.getByteArrayExtra("sched"));
        }
    }

    @Test
    public void firedAlarmSwitchesTheRingerAndSetsTheNextDay() {
        ShadowAlarmManager.ScheduledAlarm first = alarmFor(activity, schedule(-10, 10, 23, 59, SILENT));
        // 540000 ms is 9 minutes: with no timingbuffer set, a SILENT schedule fires that much
        // early (NORMAL gets no buffer, as a later test shows).
        assertEquals(at(daysTo2359(), 23, 59).getTimeInMillis() - 540000, first.getTriggerAtMs());

        // Delivers the saved intent straight to the receiver, as the alarm would.
        new SetRingerModeReceiver().onReceive(activity, shadowOf(first.operation).getSavedIntent());

        assertEquals(SILENT, activity.getSystemService(AudioManager.class).getRingerMode());
        // The receiver's new alarm is tomorrow 23:59 less 9 minutes, even when the first alarm was
        // for today.
        assertEquals(at(1, 23, 59).getTimeInMillis() - 540000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void repeatingRangesByDayOfYear() {
        // still ahead today, so today
        assertEquals(at(daysTo2359(), 23, 59).getTimeInMillis(), timeFor(schedule(-10, 10, 23, 59, NORMAL)));
        // starts later: its first day
        assertEquals(at(30, 0, 0).getTimeInMillis(), timeFor(schedule(30, 60, 0, 0, NORMAL)));
        // reversed, wrapping the new year: today is outside it, so its start
        assertEquals(at(5, 0, 0).getTimeInMillis(), timeFor(schedule(5, -5, 0, 0, NORMAL)));
        // ended this year: next year's start day itself
        Calendar nextYear = at(-2, 0, 0);
        // Two days ago plus one year at 00:00: the range -2..-1 has passed this year, so only next
        // year's copy is left.
        nextYear.add(Calendar.YEAR, 1);
        assertEquals(nextYear.getTimeInMillis(), timeFor(schedule(-2, -1, 0, 0, NORMAL)));
        // Dec 28-31, on the weekday that only next year's Dec 31 has: the step reaches January
        Schedule yearEnd = schedule(0, 0, 0, 0, NORMAL);
        yearEnd.endDate.set(Calendar.MONTH, Calendar.DECEMBER);
        yearEnd.endDate.set(Calendar.DAY_OF_MONTH, 31);
        yearEnd.endDate.add(Calendar.YEAR, 1);
        // Expected is next year's Dec 31 at midnight, and that day's weekday is the only one
        // allowed.
        long expected = yearEnd.endDate.getTimeInMillis();
        yearEnd.startDate = (Calendar) yearEnd.endDate.clone();
        yearEnd.startDate.add(Calendar.DAY_OF_MONTH, -3);
        // A new boolean[7] is all false, so only the weekday set next is allowed; the index is
        // DAY_OF_WEEK - 1, which puts Sunday at 0.
        yearEnd.days.days = new boolean[7];
        yearEnd.days.days[yearEnd.endDate.get(Calendar.DAY_OF_WEEK) - 1] = true;
        assertEquals(expected, timeFor(yearEnd));
    }

    @Test
    public void nextMatchingWeekdayStrictlyAfterToday() {
        Schedule schedule = schedule(-10, 20, 0, 0, NORMAL);
        schedule.days.days = new boolean[7];
        // Only the weekday three days on is allowed, and days 1 and 2 don't match, so the alarm
        // falls on day 3.
        schedule.days.days[at(3, 0, 0).get(Calendar.DAY_OF_WEEK) - 1] = true;
        assertEquals(at(3, 0, 0).getTimeInMillis(), timeFor(schedule));
        // Adding today's weekday changes nothing: 00:00 today is already past, so the next match
        // is still three days on.
        schedule.days.days[at(0, 0, 0).get(Calendar.DAY_OF_WEEK) - 1] = true;
        assertEquals(at(3, 0, 0).getTimeInMillis(), timeFor(schedule));
    }

    @Test
    public void endedOneOffAndNoWeekdaySetNoAlarm() {
        // Not repeating and ended yesterday, so it has no future date; noDays allows no weekday;
        // neither may set an alarm.
        Schedule ended = schedule(-10, -1, 0, 0, NORMAL);
        ended.repeating = false;
        Schedule noDays = schedule(-10, 10, 0, 0, NORMAL);
        noDays.days.days = new boolean[7];
        activity.schedules.add(ended);
        activity.schedules.add(noDays);
        activity.changeListener.onScheduleChanged(false);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void exactAlarmsAndTheTimingBuffer() {
        long time = at(1, 0, 0).getTimeInMillis();
        // timingbuffer is read as a string of minutes: 2.5 gives 150000 ms early for SILENT,
        // NORMAL gets none, and a non-number such as abc falls back to 9 minutes.
        j.a(activity).edit().putString("timingbuffer", "2.5").commit();
        assertEquals(time - 150000, timeFor(schedule(-10, 10, 0, 0, SILENT)));
        assertEquals(time, timeFor(schedule(-10, 10, 0, 0, NORMAL)));
        j.a(activity).edit().putString("timingbuffer", "abc").commit();
        assertEquals(time - 540000, timeFor(schedule(-10, 10, 0, 0, SILENT)));

        // With exact set, the SILENT schedule fires right at its time with a zero-length window,
        // so the buffer no longer applies.
        j.a(activity).edit().putBoolean("exact", true).commit();
        ShadowAlarmManager.ScheduledAlarm exact = alarmFor(activity, schedule(-10, 10, 0, 0, SILENT));
        assertEquals(time, exact.getTriggerAtMs());
        assertEquals(0, exact.getWindowLengthMs());
    }
}
