package a.o;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the preference library's PreferenceManager (not served by Maven Central): hands on
 * to the framework's default SharedPreferences.
 */
public class j {
    public static SharedPreferences a(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
