package a.k.a;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the fragment library's DialogFragment (not served by Maven Central): shows the
 * Dialog that f makes over the activity of the fragment manager it is shown through.
 */
public abstract class c_2 {
    public i t;

    public abstract Dialog f(Bundle savedInstanceState);

    public e_2 g() {
        return t == null ? null : ((e_2.a_2) t).this$0;
    }

    public Context k() {
        return g();
    }

    /**
     * Shows at once and ignores tag; DialogFragment.show commits a fragment transaction instead.
     */
    public void a(j fragmentManager, String tag) {
        t = fragmentManager.host;
        f(null).show();
    }
}
