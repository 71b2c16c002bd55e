/* Stand-in for HListView (not served in this build's registry): a horizontally scrolling row with one
   child per adapter item, rebuilt when the data changes; tapping a child reports its position. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { populate(); }
        @Override public void onInvalidated() { populate(); }
    };

    public HListView(Context context) { this(context, null); }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public ListAdapter getAdapter() { return adapter; }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        populate();
    }

    public boolean performItemClick(int position) {
        if (adapter == null || position < 0 || position >= row.getChildCount()) return false;
        return performItemClick(row.getChildAt(position), position, adapter.getItemId(position));
    }

    private void populate() {
        row.removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Every item is built at once with no recycled view, unlike the library, which creates
            // only the visible items and reuses scrapped ones.
            View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) { performItemClick(position); }
            });
            row.addView(child);
        }
    }
}
