package app.schedule;

import a.b.k.k;
import a.k.a.i;
import a.o.j;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import io.gitlab.danielrparks.vibrato.R;

import java.util.Objects;

/**
 * Three-button prompt. The shown code only ever writes true under preferenceKey.
 */
public class SettingsPromptFragment extends a.k.a.c_2 {
    public int messageResId;
    public int toastMessageResId;
    public String preferenceKey;
    public Intent settingsIntent;

    public DialogInterface.OnClickListener neverListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            savePreference(SettingsPromptFragment.this);
        }
    };

    /**
     * Static and takes the fragment explicitly so the anonymous neverListener can call it. apply()
     * commits in memory at once and writes to disk asynchronously.
     */
    public static void savePreference(SettingsPromptFragment fragment) {
        SharedPreferences.Editor preferencesEditor =
                j.a(Objects.requireNonNull(fragment.k()).getApplicationContext()).edit();
        preferencesEditor.putBoolean(fragment.preferenceKey, true);
        preferencesEditor.apply();
    }

    public DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context appContext = Objects.requireNonNull(k()).getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            // resolveActivity returns null when no installed activity handles settingsIntent.
            // Starting it anyway would throw ActivityNotFoundException, so a toast is shown
            // instead.
            if (settingsIntent.resolveActivity(packageManager) != null) {
                // start the settings activity through the fragment's host
                SettingsPromptFragment fragment = SettingsPromptFragment.this;
                i host = fragment.t;
                // A null host is reported as a detached fragment rather than risking a
                // NullPointerException on the cast below.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                ((a.k.a.e_2.a_2) host).this$0.a(fragment, settingsIntent, -1, null);
            } else {
                // toastMessageResId is a string resource id, not text.
                Toast.makeText(k().getApplicationContext(), toastMessageResId, Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    @Override
    public Dialog f(Bundle savedInstanceState) {
        k.a_2 builder = new k.a_2(Objects.requireNonNull(g()));

        // message, then the ok, never and procrastinate buttons
        AlertController.b_2 params = builder.a_4;
        params.h = params.a.getText(messageResId);
        params.i = params.a.getText(R.string.ok);
        // ok opens settings and never stores the preference.
        params.k = settingsListener;
        params.l = params.a.getText(R.string.never);
        params.n = neverListener;
        params.o = params.a.getText(R.string.procrastinate);
        params.q = null;
        params.r = false;
        return builder.a();
    }

    /**
     * messageResId and toastMessageResId must both be string resource ids.
     */
    public SettingsPromptFragment(int messageResId, int toastMessageResId, String preferenceKey, Intent settingsIntent) {
        this.messageResId = messageResId;
        this.toastMessageResId = toastMessageResId;
        this.preferenceKey = preferenceKey;
        this.settingsIntent = settingsIntent;
    }
}
