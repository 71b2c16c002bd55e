/*
 * The list and a separate empty view swap visibility according to the adapter's item count. An
 * AdapterDataObserver on the current adapter rechecks the count on full changes, inserts and
 * removals. setAdapter moves the observer from the old adapter to the new one. Both setAdapter and
 * setEmptyView recheck at once, so either can be called first.
 */
package com.norrirex.ui.widget.support.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView with an empty view: the empty view shows instead of the list while the adapter
 * has no items.
 */
public class NorrirexRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Moves and item changes are not overridden because they leave the item count unchanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public NorrirexRecyclerView(Context context) {
        super(context);
    }

    public NorrirexRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NorrirexRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Nothing changes until both the empty view and an adapter are set.
     */
    private void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            // With 0 items the empty view is VISIBLE and the list GONE; with 3 items it is the
            // reverse. GONE also frees the layout space.
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering stops a replaced adapter from still toggling the views.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // The check runs after super.setAdapter so that getAdapter returns the new adapter.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
