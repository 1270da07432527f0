/*
 * Covers the policy-access prompt that MainActivity shows at start and the settings screen opened
 * from its menu. prompt returns the latest dialog only while it is showing, so null means nothing
 * is up. press clicks one of that dialog's buttons and idles the looper, and ScheduleCardTest
 * reuses it for the picker dialogs. Settings changes are checked by their effect on the next alarm
 * through AlarmTest.alarmFor.
 */
package io.gitlab.danielrparks.vibrato;

import static io.gitlab.danielrparks.vibrato.AlarmTest.SILENT;
import static io.gitlab.danielrparks.vibrato.AlarmTest.alarmFor;
import static io.gitlab.danielrparks.vibrato.AlarmTest.at;
import static io.gitlab.danielrparks.vibrato.AlarmTest.schedule;
import static io.gitlab.danielrparks.vibrato.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The Do-Not-Disturb access prompt at start, and the settings screen from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        new MainActivityTest().setUp();
    }

    public static AlertDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static void press(int button) {
        // prompt() must be showing here, or this call throws a NullPointerException.
        prompt().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptShowsWithoutAccessUntilNever() {
        start();
        // A fresh start shows the prompt, so in this test setup access is not granted by default.
        assertEquals("OK", prompt().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(prompt());

        // The neutral button only closed it for now: this second start shows it again, the
        // negative button then sets the flag, and the third start shows nothing.
        start();
        press(DialogInterface.BUTTON_NEGATIVE);
        start();
        assertNull(prompt());
    }

    @Test
    public void promptStaysAwayWithAccess() {
        MainActivity activity = start();
        prompt().dismiss();
        // Access granted before the next start is enough to keep the prompt away.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        start();
        assertNull(prompt());
    }

    @Test
    public void promptOkOpensTheAccessSettingsOrTells() {
        MainActivity activity = start();
        // With no activity registered for the settings action, OK shows the policy_access_missing
        // toast instead.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.policy_access_missing), ShadowToast.getTextOfLatestToast());

        ComponentName settings = new ComponentName("com.android.settings", "AccessSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        // CATEGORY_DEFAULT is needed because startActivity resolves implicit intents only to
        // activities that declare it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settings, filter);
        // Restarted so that the new prompt's OK resolves the intent to the activity just
        // registered.
        activity = start();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void settingsScreenSetsExactAlarmsAndTheBuffer() {
        MainActivity activity = start();
        // Dismissed so that only the settings dialogs are left showing later.
        prompt().dismiss();
        ArrayList<View> menuItems = new ArrayList<>();
        // Finds the menu item by its title text, since the item has no id.
        activity.getWindow().getDecorView().findViewsWithText(
                menuItems, activity.getString(R.string.settings), View.FIND_VIEWS_WITH_TEXT);
        menuItems.get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records the started intent, so the settings activity is built from it
        // here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView items = settings.getListView();

        // Position 1 is timingbuffer and 0 is exact, following the order in R.xml.preferences;
        // clicking the text preference opens its dialog.
        items.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditTextPreference) settings.findPreference("timingbuffer")).getEditText().setText("3");
        // 3 minutes, saved with OK; a SILENT alarm then fires 180000 ms early.
        press(DialogInterface.BUTTON_POSITIVE);
        long time = at(1, 0, 0).getTimeInMillis();
        // activity is still the first one, yet the new buffer applies, because the value is read
        // again at each change rather than kept from startup.
        assertEquals(time - 180000, alarmFor(activity, schedule(-10, 10, 0, 0, SILENT)).getTriggerAtMs());

        // Clicking the checkbox preference turns exact on at once, with no dialog.
        items.performItemClick(null, 0, 0);
        ShadowAlarmManager.ScheduledAlarm exact = alarmFor(activity, schedule(-10, 10, 0, 0, SILENT));
        assertEquals(time, exact.getTriggerAtMs());
        assertEquals(0, exact.getWindowLengthMs());
    }
}
