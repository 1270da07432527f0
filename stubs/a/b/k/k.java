package a.b.k;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/**
 * Stand-in for appcompat's AlertDialog (not served by Maven Central). Its builder a_2 hands on to
 * the framework's AlertDialog.Builder.
 */
public class k {
    public static class a_2 {
        public AlertController.b_2 a_4;

        public a_2(Context context) {
            a_4 = new AlertController.b_2(context);
        }

        /**
         * Keeps only message, buttons and cancelability, unlike appcompat, which also applies
         * title and views.
         */
        public Dialog a() {
            return new AlertDialog.Builder(a_4.a)
                    .setMessage(a_4.h)
                    .setPositiveButton(a_4.i, a_4.k)
                    .setNegativeButton(a_4.l, a_4.n)
                    .setNeutralButton(a_4.o, a_4.q)
                    .setCancelable(a_4.r)
                    .create();
        }
    }
}
