package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Stand-in for androidx's RecyclerView (not served by Maven Central): a plain vertical, scrolling
 * list that creates and binds a holder per item, binds them again when the adapter says its items
 * changed, and applies each decoration's offsets as margins.
 */
public class RecyclerView extends ScrollView {
    /**
     * Adapter: a() counts the items, b(ViewGroup, int) creates a holder, b(c0, int) binds one.
     */
    public abstract static class f {
        public g a_4 = new g();

        public abstract int a();

        public abstract void b(c0 holder, int position);

        public abstract c0 b(ViewGroup parent, int viewType);
    }

    /**
     * What an adapter tells its list: a(start, count) items removed, b() all changed.
     */
    public static class g {
        public RecyclerView recyclerView;

        public void a(int positionStart, int itemCount) {
            if (recyclerView != null) recyclerView.removeHolders(positionStart, itemCount);
        }

        public void b() {
            if (recyclerView != null) recyclerView.bindAll();
        }
    }

    public static class c0 {
        public View itemView;

        public c0(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class m {
        public abstract void a(Rect outRect, View view, RecyclerView parent, z state);
    }

    public static class z {
    }

    public LinearLayout list;
    public f adapter;
    public ArrayList<c0> holders = new ArrayList<>();
    public ArrayList<m> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addItemDecoration(m decoration) {
        decorations.add(decoration);
    }

    /**
     * A null adapter throws here, unlike RecyclerView, which accepts null to clear the list. No
     * layout manager is needed, because items always stack vertically.
     */
    public void setAdapter(f adapter) {
        this.adapter = adapter;
        adapter.a_4.recyclerView = this;
        bindAll();
    }

    public void bindAll() {
        int count = adapter.a();
        if (holders.size() > count) removeHolders(count, holders.size() - count);
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                // Always asks for view type 0 and keeps one holder for every item without
                // recycling, whereas RecyclerView creates holders only for visible items and
                // reuses them.
                c0 holder = adapter.b(this, 0);
                Rect offsets = new Rect();
                for (m decoration : decorations) {
                    decoration.a(offsets, holder.itemView, this, new z());
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
                list.addView(holder.itemView, params);
                holders.add(holder);
            }
            adapter.b(holders.get(position), position);
        }
    }

    public void removeHolders(int positionStart, int itemCount) {
        for (int k = 0; k < itemCount; k++) {
            list.removeView(holders.remove(positionStart).itemView);
        }
    }
}
