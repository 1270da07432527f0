/*
 * Holds one spacing value. a(...) sets only outRect.bottom to that value and leaves the other
 * sides of the Rect as they were passed in.
 */
package app.schedule;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends RecyclerView.m {
    public int bottomSpacing;

    public BottomSpacingDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.z state) {
        outRect.bottom = bottomSpacing;
    }
}
