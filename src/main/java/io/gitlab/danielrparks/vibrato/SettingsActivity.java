/*
 * Shows the preferences declared in R.xml.preferences on the framework PreferenceActivity;
 * MainActivity's settings menu item opens it.
 */
package io.gitlab.danielrparks.vibrato;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sets the preferences that AlarmUpdateTask reads: exact alarms and the timing buffer.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
