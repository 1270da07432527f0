package a.k.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the fragment library's FragmentActivity (not served by Maven Central): a framework
 * Activity with a fragment manager, whose host starts activities for its fragments.
 */
public class e_2 extends Activity {
    /**
     * The host class; this$0 is the activity that it belongs to.
     */
    public static class a_2 extends i {
        public e_2 this$0;

        public a_2(e_2 activity) {
            this$0 = activity;
        }
    }

    public j fragmentManager = new j(new a_2(this));

    public j getSupportFragmentManager() {
        return fragmentManager;
    }

    /**
     * Starts intent for fragment; requestCode -1 asks for no result.
     */
    public void a(c_2 fragment, Intent intent, int requestCode, Bundle options) {
        // Ignores fragment and passes requestCode through unchanged, unlike FragmentActivity,
        // which folds the fragment's index into it.
        startActivityForResult(intent, requestCode, options);
    }
}
