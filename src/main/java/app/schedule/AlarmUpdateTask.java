/*
 * Saves the schedule list to MainActivity's output file and then sets one wakeup alarm per
 * schedule, running off the UI thread through doInBackground. The constructor reads the
 * exact-alarm and timing-buffer preferences once. saveAndSchedule writes the list while holding
 * MainActivity.scheduleLock and then releases it; scheduleAll takes the lock again to compute
 * every alarm. Each alarm is a one-shot broadcast to SetRingerModeReceiver carrying the serialized
 * schedule and its list index. The index is also the PendingIntent request code, so setting an
 * alarm for the same index replaces the earlier one.
 */
package app.schedule;

import a.o.j;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import io.gitlab.danielrparks.vibrato.MainActivity;
import io.gitlab.danielrparks.vibrato.SetRingerModeReceiver;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

public class AlarmUpdateTask extends AsyncTask {
    public WeakReference<Context> contextRef;
    /**
     * Timing buffer in milliseconds. It is subtracted from inexact alarms whose ringer mode is not
     * normal.
     */
    public long bufferMillis;
    public boolean exactAlarms;
    /**
     * When true, scheduleAll first cancels the alarm at request code schedules.size(). That is one
     * past the last index, a slot that a list shortened by one no longer reschedules.
     */
    public boolean cancelExisting;

    public AlarmUpdateTask(Context context, boolean cancelExisting) {
        contextRef = new WeakReference<>(context);
        SharedPreferences sharedPref = j.a(context);
        this.exactAlarms = sharedPref.getBoolean("exact", false);
        double window;
        try {
            window = Double.parseDouble(sharedPref.getString("timingbuffer", "9"));
        } catch (NumberFormatException e) {
            Log.e("UpdateAlarmsTask", "couldn't get window from sharedPreferences, using 9");
            window = 9;
        }
        // The preference holds minutes as text, with "9" as the default, and the cast truncates to
        // whole milliseconds: 9 gives 540000 and 1.5 gives 90000.
        this.bufferMillis = (long)(window * 60000);
        this.cancelExisting = cancelExisting;
    }

    public void scheduleAll(ArrayList<Schedule> schedules) {
        Context context = contextRef.get();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e("UpdateAlarmsTask", "Could not schedule alarms!");
            return;
        }

        if (cancelExisting) {
            // PendingIntent matching ignores extras, so this bare Intent finds the alarm that
            // scheduleAlarm created for that index, because it has the same receiver and request
            // code.
            Intent deleteAlarmIntent = new Intent(context, SetRingerModeReceiver.class);
            PendingIntent deleteAlarmPendingIntent = PendingIntent.getBroadcast(
                    context,
                    schedules.size(),
                    deleteAlarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT
            );
            alarmManager.cancel(deleteAlarmPendingIntent);
            Log.d("UpdateAlarmsTask", "deleted alarm at index " + schedules.size());
        }

        // UI listeners edit schedules under the same lock, so holding it keeps them from changing
        // a schedule while its alarm is computed.
        synchronized (MainActivity.scheduleLock) {
            for (int i = 0; i < schedules.size(); i++) {
                Calendar dayBeforeTimeDay = Calendar.getInstance();
                Schedule schedule = schedules.get(i);
                // True when the schedule's time of day is still ahead today, and then the search
                // starts from yesterday, because scheduleAlarm always moves at least one day
                // forward. At 08:00 with a 09:00 daily schedule, the start is yesterday and one
                // step fires today at 09:00. A 07:00 or 08:00 schedule keeps today as the start
                // and fires tomorrow.
                if ((schedule.time.get(Calendar.HOUR_OF_DAY) == dayBeforeTimeDay.get(Calendar.HOUR_OF_DAY) &&
                        schedule.time.get(Calendar.MINUTE) > dayBeforeTimeDay.get(Calendar.MINUTE)) ||
                        schedule.time.get(Calendar.HOUR_OF_DAY) > dayBeforeTimeDay.get(Calendar.HOUR_OF_DAY)) {
                    dayBeforeTimeDay.add(Calendar.DAY_OF_MONTH, -1);
                }

                byte[] scheduleBytes;
                ByteArrayOutputStream stream;
                // The bytes are taken before scheduleAlarm changes the date years, so the receiver
                // gets the schedule as stored. If serialization fails, this schedule gets no new
                // alarm and the loop goes on.
                try {
                    stream = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(stream);
                    out.writeObject(schedule);
                    scheduleBytes = stream.toByteArray();
                    out.close();
                } catch (IOException e) {
                    continue;
                }

                // scheduleAlarm changes the listed schedule's startDate and endDate year.
                scheduleAlarm(i, schedule, scheduleBytes, context, alarmManager, dayBeforeTimeDay);
            }
        }
    }

    /**
     * Finds the first selected weekday strictly after start's day, or after now when start is
     * null, that the date range allows. It applies the time of day to that date and sets the
     * alarm. It returns without an alarm when no weekday is selected or a one-off range has
     * already passed.
     */
    public void scheduleAlarm(int index, Schedule schedule, byte[] scheduleBytes,
                       Context context, AlarmManager manager, Calendar start) {
        if (start == null) start = Calendar.getInstance();
        long alarmTime = -1;
        Intent intent = new Intent(context, SetRingerModeReceiver.class);
        intent.putExtra("sched", scheduleBytes);
        intent.putExtra("index", index);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(
                context,
                index,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT
        );

        boolean[] days = schedule.days.days;
        if (!days[0] && !days[1] && !days[2] && !days[3] && !days[4] && !days[5] && !days[6]) return;
        Calendar startCopy = (Calendar) start.clone();
        // Repeating schedules compare only day of year, so the range recurs every year. Example:
        // range is days 60 to 181, every weekday is selected and the start is day 191. The start
        // is past the end, so the copy moves to day 59 of next year, and one step lands on day 60.
        if (schedule.repeating) {
            // search until a matching day inside the date range is found
            while (true) {
                schedule.startDate.set(Calendar.YEAR, startCopy.get(Calendar.YEAR));
                schedule.endDate.set(Calendar.YEAR, startCopy.get(Calendar.YEAR));
                // A reversed range such as days 300 to 40 allows days 300 to the end of the year
                // and days 1 to 40; the gap between them is skipped.
                if (schedule.startDate.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                    // reversed date range
                    // if outside the range, jump to the day before the startDate
                    if (startCopy.get(Calendar.DAY_OF_YEAR) < schedule.startDate.get(Calendar.DAY_OF_YEAR)
                        && startCopy.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                            startCopy.set(Calendar.DAY_OF_YEAR, schedule.startDate.get(Calendar.DAY_OF_YEAR) - 1);
                    }
                    startCopy.add(Calendar.DAY_OF_MONTH, schedule.days.daysUntilNext(startCopy));
                    if (startCopy.get(Calendar.DAY_OF_YEAR) < schedule.startDate.get(Calendar.DAY_OF_YEAR)
                            && startCopy.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                        startCopy.set(Calendar.DAY_OF_YEAR, schedule.startDate.get(Calendar.DAY_OF_YEAR) - 1);
                    } else {
                        break;
                    }
                } else {
                    // if it's before the startDate, forward to it
                    if (startCopy.get(Calendar.DAY_OF_YEAR) < schedule.startDate.get(Calendar.DAY_OF_YEAR)) {
                        startCopy.set(Calendar.DAY_OF_YEAR, schedule.startDate.get(Calendar.DAY_OF_YEAR) - 1);
                    } else
                    // if it's past the endDate, forward to the day before the startDate of the
                    // next year, so the at-least-one-day step can land on startDate itself
                    // careful not to go a year back
                    if (startCopy.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                        startCopy.set(Calendar.DAY_OF_YEAR, schedule.startDate.get(Calendar.DAY_OF_YEAR) - 1);
                        startCopy.add(Calendar.YEAR, 1);
                    }
                    startCopy.add(Calendar.DAY_OF_MONTH, schedule.days.daysUntilNext(startCopy));
                    // Outside the range, the search retries from the day before next year's
                    // startDate; a step before startDate has already crossed into next year. Inside
                    // it, the loop ends.
                    if (startCopy.get(Calendar.DAY_OF_YEAR) < schedule.startDate.get(Calendar.DAY_OF_YEAR)
                            || startCopy.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                        if (startCopy.get(Calendar.DAY_OF_YEAR) > schedule.endDate.get(Calendar.DAY_OF_YEAR)) {
                            startCopy.add(Calendar.YEAR, 1);
                        }
                        startCopy.set(Calendar.DAY_OF_YEAR, schedule.startDate.get(Calendar.DAY_OF_YEAR) - 1);
                    } else {
                        break;
                    }
                }
            }
            schedule.applyTime(startCopy);
            alarmTime = startCopy.getTimeInMillis();
        } else {
            // One-off schedules compare full dates including the year, so a start already after
            // endDate means no alarm.
            if (startCopy.compareTo(schedule.endDate) > 0) return;
            if (startCopy.compareTo(schedule.startDate) < 0) {
                // The search starts from the day before startDate so the at-least-one-day step can
                // land on startDate itself. applyTime later replaces this Calendar's hour and
                // minute.
                startCopy = (Calendar)schedule.startDate.clone();
                startCopy.add(Calendar.DAY_OF_MONTH, -1);
            }
            startCopy.add(Calendar.DAY_OF_MONTH, schedule.days.daysUntilNext(startCopy));
            if (startCopy.compareTo(schedule.endDate) > 0) return;

            schedule.applyTime(startCopy);
            alarmTime = startCopy.getTimeInMillis();
        }

        if (alarmTime < 0) return;

        if (exactAlarms) {
            // setExactAndAllowWhileIdle exists from API 23 (M) and can fire while the device is
            // idle; older versions use setExact.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                manager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
            } else {
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
            }
        } else {
            // Inexact alarms for modes other than normal are requested bufferMillis early. With
            // the default 9 minutes, a 14:00 vibrate schedule is requested at 13:51; normal mode
            // keeps the exact time.
            if (schedule.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                alarmTime -= bufferMillis;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                manager.set(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
            } else {
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, alarmIntent);
            }
        }
        Log.d("UpdateAlarmsTask", "set alarm for " + alarmTime);
    }

    @SafeVarargs
    public final Void saveAndSchedule(ArrayList<Schedule>... schedules) {
        ArrayList<Schedule> scheduleList = schedules[0];

        synchronized (MainActivity.scheduleLock) {

            // With no output file, nothing is saved and no alarms are set.
            if (MainActivity.outputFile == null) return null;
            // The stream is opened once and kept in MainActivity's static field, so later saves
            // reuse it.
            if (MainActivity.outputStream == null) {
                try {
                    MainActivity.outputStream = new FileOutputStream(MainActivity.outputFile);
                } catch (FileNotFoundException e) {
                    Log.w("UpdateAlarmsTask", "could not open output file", e);
                    return null;
                }
            }
            FileChannel channel = MainActivity.outputStream.getChannel();

            try {
                // The channel shares the stream's file position, so rewinding and truncating makes
                // each save replace the previous contents instead of appending.
                channel.position(0);
                channel.truncate(0);
                // Each new ObjectOutputStream writes its own stream header. It is not closed,
                // because closing it would also close the shared MainActivity.outputStream.
                ObjectOutputStream out = new ObjectOutputStream(MainActivity.outputStream);
                out.writeObject(scheduleList);
            } catch (IOException e) {
                Log.w("UpdateAlarmsTask", "could not lock output file", e);
                return null;
            }
        }

        // Runs after the lock is released; scheduleAll takes the lock again around its loop.
        scheduleAll(scheduleList);

        return null;
    }

    @Override
    public Object doInBackground(Object[] params) {
        saveAndSchedule((ArrayList<Schedule>) params[0]);
        return null;
    }
}
