/*
 * Shared setup and helpers that the other test classes reuse. setUp clears the static output
 * stream and makes AsyncTasks run on the calling thread, so a save has finished by the next line.
 * start builds a MainActivity and idles the looper. list, text and click reach into the cards. Its
 * own tests check that a saved file shows on open and that added schedules survive a restart.
 */
package io.gitlab.danielrparks.vibrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Static, so it is reset here rather than kept from whatever ran before.
        MainActivity.outputStream = null;
        // Each task runs inline on the calling thread, so AlarmUpdateTask has saved and set its
        // alarms before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during startup, such as showing the prompt, before the test looks
        // at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.schedule_list);
    }

    public static String text(MainActivity activity, int card, int id) {
        return ((TextView) list(activity).list.getChildAt(card).findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        // Idles after the click so that the list update, and any dialog the click opens, are done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsTheSavedSchedules() throws Exception {
        Schedule schedule = new Schedule();
        schedule.time.set(Calendar.HOUR_OF_DAY, 7);
        schedule.time.set(Calendar.MINUTE, 5);
        ArrayList<Schedule> saved = new ArrayList<>();
        saved.add(schedule);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "schedules");
        // Written the way loadSchedules reads it: a single serialized ArrayList in
        // files/schedules.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(saved);
        }

        MainActivity activity = start();
        assertEquals(1, list(activity).list.getChildCount());
        // 7:05: the hour has no leading zero and the minutes take two digits.
        assertEquals("7:05", text(activity, 0, R.id.timebox));
        // binding the card is no edit: nothing is saved or set again
        assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void addShowsSavesAndKeepsNewSchedules() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.add_button));
        click(activity.findViewById(R.id.add_button));

        assertEquals(2, list(activity).list.getChildCount());
        assertEquals(2, MainActivity.loadSchedules().size());
        // A second start() reloads from the file, so seeing two cards shows that both adds were
        // saved.
        assertEquals(2, list(start()).list.getChildCount());
    }
}
