package com.norrirex.ui.widget.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.norrirex.utils.MatrixUtils;

/**
 * One sticker placed on MyImageViewDrawableOverlay. Its matrix only scales and moves the drawable,
 * so MatrixUtils.mapPoints gives its rectangle; the rotation is kept apart, in degrees about the
 * rectangle's centre. When selected it shows a frame, a delete handle at the top left and a
 * rotate/scale handle at the bottom right.
 */
public class MyHighlightView {

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    private final Drawable mContent;
    private final Matrix mMatrix = new Matrix();
    private float mRotation = 0;
    private boolean mSelected = false;
    private final float mHandleRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDeleteClickListener mDeleteClickListener;

    /**
     * The drawable is fitted, keeping its aspect ratio, into rect (overlay coordinates).
     */
    public MyHighlightView(Context context, Drawable content, RectF rect) {
        mContent = content;
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mHandleRadius / 6);
        mMatrix.setRectToRect(new RectF(0, 0, content.getIntrinsicWidth(), content.getIntrinsicHeight()),
                rect, Matrix.ScaleToFit.CENTER);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteClickListener = listener;
    }

    /**
     * Called by the overlay after it removed this view because its delete handle was tapped.
     */
    void onDeleteClick() {
        if (mDeleteClickListener != null)
            mDeleteClickListener.onDeleteClick();
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * The unrotated rectangle of the sticker in overlay coordinates.
     */
    public RectF getDrawRect() {
        float[] pts = new float[]{0, 0, mContent.getIntrinsicWidth(), mContent.getIntrinsicHeight()};
        MatrixUtils.mapPoints(mMatrix, pts);
        return new RectF(pts[0], pts[1], pts[2], pts[3]);
    }

    /**
     * Draws the sticker, plus frame and handles when selected.
     */
    public void draw(Canvas canvas) {
        draw(canvas, mSelected);
    }

    /**
     * Draws the sticker alone, as saved into the photo.
     */
    public void drawContent(Canvas canvas) {
        draw(canvas, false);
    }

    private void draw(Canvas canvas, boolean withHandles) {
        RectF r = getDrawRect();
        int saveCount = canvas.save();
        canvas.rotate(mRotation, r.centerX(), r.centerY());
        mContent.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
        mContent.draw(canvas);
        if (withHandles) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(r, mPaint);
            // Delete handle: red circle with a white cross
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(r.left, r.top, mHandleRadius, mPaint);
            mPaint.setColor(Color.WHITE);
            float d = mHandleRadius / 2;
            canvas.drawLine(r.left - d, r.top - d, r.left + d, r.top + d, mPaint);
            canvas.drawLine(r.left - d, r.top + d, r.left + d, r.top - d, mPaint);
            // Rotate/scale handle: blue circle
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(r.right, r.bottom, mHandleRadius, mPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * The point (x, y) turned back by the sticker's rotation, so it can be tested against the
     * unrotated rectangle.
     */
    private float[] unrotate(float x, float y, RectF r) {
        Matrix m = new Matrix();
        m.setRotate(-mRotation, r.centerX(), r.centerY());
        float[] p = new float[]{x, y};
        m.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        RectF r = getDrawRect();
        float[] p = unrotate(x, y, r);
        return r.contains(p[0], p[1]);
    }

    public boolean hitDelete(float x, float y) {
        RectF r = getDrawRect();
        float[] p = unrotate(x, y, r);
        return Math.hypot(p[0] - r.left, p[1] - r.top) <= mHandleRadius * 2;
    }

    public boolean hitRotate(float x, float y) {
        RectF r = getDrawRect();
        float[] p = unrotate(x, y, r);
        return Math.hypot(p[0] - r.right, p[1] - r.bottom) <= mHandleRadius * 2;
    }

    public void move(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * Follows the rotate handle dragged to (x, y): the corner keeps pointing at the finger and
     * the half diagonal becomes the finger's distance from the centre. The sticker is not scaled
     * below twice the handle size.
     */
    public void rotateAndScale(float x, float y) {
        RectF r = getDrawRect();
        float cx = r.centerX();
        float cy = r.centerY();
        float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(r.width() / 2, r.height() / 2));
        if (Math.min(r.width(), r.height()) * scale >= mHandleRadius * 2)
            mMatrix.postScale(scale, scale, cx, cy);
        mRotation = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(r.height(), r.width()));
    }
}
