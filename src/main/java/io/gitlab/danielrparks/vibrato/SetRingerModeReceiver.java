/*
 * Runs when a schedule's alarm fires. The intent carries the serialized schedule under sched and
 * its list position under index. The receiver restores the schedule, sets the ringer mode, and has
 * AlarmUpdateTask set the next alarm from the same bytes, without reading the saved file.
 */
package io.gitlab.danielrparks.vibrato;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import app.schedule.AlarmUpdateTask;
import app.schedule.Schedule;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Target of the alarms that AlarmUpdateTask sets: switches the ringer to the schedule's mode, then
 * sets that schedule's next alarm.
 */
public class SetRingerModeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] scheduleBytes = intent.getByteArrayExtra("sched");
        // A missing index defaults to 0; AlarmTest checks that it equals the alarm's request code.
        int index = intent.getIntExtra("index", 0);
        Schedule schedule;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(scheduleBytes))) {
            schedule = (Schedule) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e("SetRingerModeReceiver", "could not read the schedule", e);
            // On a payload that can't be read, the method only logs: the ringer is left alone and
            // no further alarm is set.
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setRingerMode(schedule.ringerMode);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The original bytes are passed on, so the next alarm carries the same payload; AlarmTest
        // sees it at tomorrow's time less the same buffer.
        new AlarmUpdateTask(context, false)
                .scheduleAlarm(index, schedule, scheduleBytes, context, alarmManager, null);
    }
}
