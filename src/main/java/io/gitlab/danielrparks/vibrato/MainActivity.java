/*
 * Loads the saved schedule list from app-private storage and shows it as cards through
 * ScheduleAdapter. The add button and every card edit go through changeListener, which starts an
 * AlarmUpdateTask over the whole list. scheduleLock is static, so this activity and the static
 * loadSchedules share one monitor, which other classes and the tests also call. onCreate must set
 * outputFile before it calls loadSchedules, because loadSchedules reads that path. At start it may
 * also show a prompt asking for notification policy access.
 */
package io.gitlab.danielrparks.vibrato;

import a.o.j;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.AlarmUpdateTask;
import app.schedule.BottomSpacingDecoration;
import app.schedule.Schedule;
import app.schedule.ScheduleAdapter;
import app.schedule.SettingsPromptFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * The start: shows the saved schedules as cards, adds new ones, and opens the settings.
 */
public class MainActivity extends a.k.a.e_2 {
    /**
     * Static, so every activity instance and every loadSchedules call take this one monitor while
     * they touch schedules or the saved file.
     */
    public static Object scheduleLock = new Object();
    /**
     * The saved schedule list, written by AlarmUpdateTask through outputStream.
     */
    public static File outputFile;
    /**
     * Static and null until something assigns it; MainActivityTest sets it back to null before
     * each test because it outlives any one activity.
     */
    public static FileOutputStream outputStream;

    public interface ScheduleChangeListener {
        /**
         * Runs after every change to schedules; the flag goes unchanged into AlarmUpdateTask's
         * constructor, and the add button passes false.
         */
        void onScheduleChanged(boolean cancelExisting);
    }

    public ArrayList<Schedule> schedules;
    public ScheduleAdapter adapter;
    /**
     * One listener per activity, shared by the adapter and the add button, so a card edit and an
     * add take the same path; each call saves and reschedules the full list, not only the schedule
     * that changed.
     */
    public ScheduleChangeListener changeListener = new ScheduleChangeListener() {
        @Override
        public void onScheduleChanged(boolean cancelExisting) {
            // saves the list and sets the alarms again
            new AlarmUpdateTask(MainActivity.this, cancelExisting).execute(schedules);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before loadSchedules, which reads this static path and would fail on null.
        outputFile = new File(getFilesDir(), "schedules");
        schedules = loadSchedules();

        RecyclerView scheduleList = findViewById(R.id.schedule_list);
        scheduleList.addItemDecoration(new BottomSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.card_spacing)));
        // The adapter gets this same list object, so the add below changes what the cards show
        // without any copy.
        adapter = new ScheduleAdapter(schedules, getSupportFragmentManager(), changeListener);
        scheduleList.setAdapter(adapter);

        findViewById(R.id.add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same monitor as loadSchedules, so an add never interleaves with a read of the
                // file.
                synchronized (scheduleLock) {
                    schedules.add(new Schedule());
                }
                adapter.a_4.b();
                // Saves the longer list and sets its alarms; after two adds AlarmTest finds two
                // saved schedules and two alarms.
                changeListener.onScheduleChanged(false);
            }
        });

        // Without notification policy access the ringer can't be switched freely.
        String promptKey = "never_prompt_policy_access";
        // isNotificationPolicyAccessGranted needs API 23 (M), so older devices never see the
        // prompt; a missing promptKey reads as false, so the prompt shows until that flag is set
        // to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted()
                && !j.a(this).getBoolean(promptKey, false)) {
            // The prompt gets the key and the settings intent; SettingsTest shows that its
            // negative button keeps it from coming back and that OK shows policy_access_missing as
            // a toast when no activity takes the intent.
            new SettingsPromptFragment(
                    R.string.policy_access_prompt,
                    R.string.policy_access_missing,
                    promptKey,
                    new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
            ).a(getSupportFragmentManager(), "settingsPrompt");
        }
    }

    /**
     * Reads the list that AlarmUpdateTask saved; an empty list when there is none.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Schedule> loadSchedules() {
        synchronized (scheduleLock) {
            // No file yet, as on a first launch, gives an empty list rather than an exception.
            if (!outputFile.exists()) return new ArrayList<>();
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(outputFile))) {
                // The file holds one serialized ArrayList, written the same way MainActivityTest
                // writes one.
                return (ArrayList<Schedule>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // An unreadable file is logged and treated as an empty list, so onCreate still
                // starts.
                Log.w("MainActivity", "could not read saved schedules", e);
                return new ArrayList<>();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The only item, and it has no id, so onOptionsItemSelected does not check which item was
        // chosen.
        menu.add(R.string.settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the settings, since only one exists; returning true marks the selection
        // as handled.
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }
}
