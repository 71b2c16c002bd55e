/*
 * Placed stickers are kept in an ordered list: later entries are drawn over earlier ones and are
 * hit-tested first. At most one sticker is selected at a time. A gesture is tracked across touch
 * events through shared fields. ACTION_DOWN picks a mode (delete, rotate, move or none).
 * ACTION_MOVE applies that mode using the previous touch point. ACTION_UP reports a tap and resets
 * the mode. The listener hears of selection changes, presses, drag steps and taps.
 */
package com.norrirex.ui.widget.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.norrirex.utils.ObjectUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Transparent layer over the photo that holds and draws the placed stickers. A touch selects the
 * sticker under it and drags it; the selected sticker's handles delete it or rotate and scale it.
 */
public class MyImageViewDrawableOverlay extends ImageView {

    /**
     * onFocusChange comes from setSelectedHighlightView, onDown from a press that leaves a sticker
     * selected, onMove after each applied drag step, and onClick from a short press in move mode.
     */
    public interface OnDrawableEventListener {
        void onClick(MyHighlightView view);

        void onFocusChange(MyHighlightView oldView, MyHighlightView newView);

        void onDown(MyHighlightView view);

        void onMove(MyHighlightView view);
    }

    /**
     * The mode is chosen on ACTION_DOWN and read on ACTION_MOVE and ACTION_UP; in MODE_NONE, move
     * events are consumed and do nothing.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ROTATE = 2;

    /**
     * List order is drawing order, so the last added sticker is on top. Iteration works on a
     * snapshot, so removing a sticker during drawing or a search does not throw
     * ConcurrentModificationException.
     */
    private final List<MyHighlightView> mOverlayViews = new CopyOnWriteArrayList<MyHighlightView>();
    /**
     * The selected sticker, or null; it is also the sticker that move and rotate act on.
     */
    private MyHighlightView mOverlayView;
    private OnDrawableEventListener mDrawableListener;
    private int mMode = MODE_NONE;
    /**
     * The down point is kept for tap detection, and the last point because moves are applied as
     * deltas.
     */
    private float mDownX, mDownY, mLastX, mLastY;
    private final int mTouchSlop;

    public MyImageViewDrawableOverlay(Context context) {
        this(context, null);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDrawableEventListener(OnDrawableEventListener listener) {
        mDrawableListener = listener;
    }

    public void addHighlightView(MyHighlightView view) {
        mOverlayViews.add(view);
        invalidate();
    }

    public void removeHighlightView(MyHighlightView view) {
        mOverlayViews.remove(view);
        // Clearing the selection keeps mOverlayView from pointing at a sticker that is no longer
        // drawn, and fires onFocusChange(view, null).
        if (view == mOverlayView)
            setSelectedHighlightView(null);
        invalidate();
    }

    /**
     * Moves the selection; the listener hears of it only when it changes.
     */
    public void setSelectedHighlightView(MyHighlightView newView) {
        MyHighlightView oldView = mOverlayView;
        if (ObjectUtils.isEquals(oldView, newView))
            return;
        if (oldView != null)
            oldView.setSelected(false);
        if (newView != null)
            newView.setSelected(true);
        mOverlayView = newView;
        invalidate();
        // The listener is called after the new selection is stored, so it sees the updated state.
        if (mDrawableListener != null)
            mDrawableListener.onFocusChange(oldView, newView);
    }

    /**
     * The topmost (last added) sticker under the point, or null.
     */
    private MyHighlightView findHighlightViewAt(float x, float y) {
        // Walking from the end resolves overlapping stickers to the one drawn on top.
        for (int i = mOverlayViews.size() - 1; i >= 0; i--) {
            if (mOverlayViews.get(i).contains(x, y))
                return mOverlayViews.get(i);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so that a mode from an earlier gesture does not carry over.
                mMode = MODE_NONE;
                // The delete handle is tested first, and only on the selected sticker. The sticker
                // is removed before its own listener runs, and the mode stays NONE, so the rest of
                // the gesture does nothing.
                if (mOverlayView != null && mOverlayView.hitDelete(x, y)) {
                    MyHighlightView view = mOverlayView;
                    removeHighlightView(view);
                    view.onDeleteClick();
                    return true;
                }
                // The rotate handle wins over selecting another sticker under the finger.
                // Otherwise the press selects whatever lies under it, and a press on empty space
                // clears the selection.
                if (mOverlayView != null && mOverlayView.hitRotate(x, y)) {
                    mMode = MODE_ROTATE;
                } else {
                    setSelectedHighlightView(findHighlightViewAt(x, y));
                    if (mOverlayView != null)
                        mMode = MODE_MOVE;
                }
                if (mOverlayView != null && mDrawableListener != null)
                    mDrawableListener.onDown(mOverlayView);
                // Setting both points makes the first move delta measured from the press point.
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_MOVE)
                    mOverlayView.move(x - mLastX, y - mLastY);
                else if (mMode == MODE_ROTATE)
                    mOverlayView.rotateAndScale(x, y);
                else
                    return true;
                // The last point is updated after applying, so each event moves by its distance
                // from the previous event. For example, a down at (100,100) and then moves to
                // (105,102) and (110,104) shift the sticker by (5,2) twice.
                mLastX = x;
                mLastY = y;
                invalidate();
                if (mDrawableListener != null)
                    mDrawableListener.onMove(mOverlayView);
                return true;
            case MotionEvent.ACTION_UP:
                // A press that stayed within the touch slop on a sticker is a tap on it.
                if (mMode == MODE_MOVE && Math.hypot(x - mDownX, y - mDownY) < mTouchSlop
                        && mDrawableListener != null)
                    mDrawableListener.onClick(mOverlayView);
                mMode = MODE_NONE;
                return true;
            // Other actions, such as cancel or extra pointers, are consumed without any change.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ImageView draws its own drawable first, and the stickers are painted over it in list
        // order.
        super.onDraw(canvas);
        for (MyHighlightView view : mOverlayViews) {
            view.draw(canvas);
        }
    }
}
