package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for appcompat's AlertController (not served by Maven Central): only its b_2, the
 * parameters that a.b.k.k.a_2 builds a dialog from.
 */
public class AlertController {
    public static class b_2 {
        public Context a;
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        public CharSequence o;
        public DialogInterface.OnClickListener q;
        public boolean r = true;

        public b_2(Context context) {
            a = context;
        }
    }
}
