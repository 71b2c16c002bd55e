package com.norrirex.ui.widget.support.common;

import android.content.Context;

/**
 * Divider line between list rows; orientation 1 is vertical (a line under each row).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
