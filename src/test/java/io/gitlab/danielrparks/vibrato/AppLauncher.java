/*
 * Asserts nothing: it builds MainActivity, lays out its window, and also the latest dialog if one
 * is showing, at a fixed 480-pixel width. It prints their visible text as an indented tree and
 * saves each one as a PNG. show does its own measure and layout before print and draw, so the
 * picture size doesn't depend on any layout done before. NATIVE graphics mode lets draw produce
 * real pixels.
 */
package io.gitlab.danielrparks.vibrato;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, prints what its screen and any dialog show, and writes them as
 * PNGs under target/. Run by `mvn -q test -Dtest=AppLauncher`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getTitle());
        show(activity.getWindow().getDecorView(), "target/screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or already dismissed; only one that is still showing is
        // dumped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            show(dialog.getWindow().getDecorView(), "target/dialog.png");
        }
    }

    public static void show(View root, String png) throws Exception {
        // Width is exactly 480 and height is at most 800; the measured height then sizes both the
        // layout and the bitmap, so a 300-pixel-tall dialog gives a 480x300 PNG.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        print(root, "");
        // At least one row, because createBitmap rejects a height of 0, which a root that measures
        // empty would give.
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and its target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }

    /**
     * Hidden views are skipped along with their whole subtree. A Spinner prints as its selected
     * item in brackets, and its children are not visited, so its item views don't print again. A
     * TextView with text prints that text, with [x] or [ ] in front when it is checkable. Children
     * indent two more spaces only under a line that printed, so layout-only groups add no depth.
     */
    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String line = null;
        if (view instanceof Spinner) {
            line = "[" + ((Spinner) view).getSelectedItem() + " v]";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = ((TextView) view).getText().toString();
            if (view instanceof Checkable) {
                line = (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + line;
            }
        }
        if (line != null) System.out.println(indent + line);
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), line == null ? indent : indent + "  ");
            }
        }
    }
}
