/*
 * Draws a RadioButton entirely itself, without calling the superclass onDraw: a top-to-bottom
 * gradient over the whole view, lighter when checked and darker when not, then the text, then a
 * black border. The text is white when checked and light gray otherwise. onSizeChanged stores half
 * the width in mX, and onDraw uses it as the text's x position together with centre alignment, so
 * the label sits in the horizontal middle.
 */
package com.norrirex.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {

    private static final float TEXT_SIZE = 16.0F;
    /**
     * Half the view width, set in onSizeChanged; a width of 200 gives 100.
     */
    private float mX;

    public SegmentedControlButton(Context context) {
        super(context);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        float textWidth = paint.measureText(text);
        float textHeight = paint.measureText("x");

        paint.setTextSize(getTextSize());
        // With centre alignment, the x passed to drawText marks the middle of the text rather than
        // its left edge.
        paint.setTextAlign(Paint.Align.CENTER);

        float xPos = (canvas.getWidth() / 2) - (paint.measureText(text) / 2);

        // The checked state picks the lighter gradient and white text; the unchecked state uses
        // the darker gradient and light gray text.
        if (isChecked()) {
            GradientDrawable checked = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFDCDCDC, 0xFF111111});
            checked.setBounds(0, 0, getWidth(), getHeight());
            checked.draw(canvas);
            paint.setColor(Color.WHITE);
        } else {
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0xFFA5A5A5, 0xFF000000});
            gradient.setBounds(0, 0, getWidth(), getHeight());
            gradient.draw(canvas);
            paint.setColor(Color.LTGRAY);
        }

        int x = getWidth() / 2;
        // The baseline sits below the vertical middle by the width of "x", measured before the
        // text size was applied.
        float textY = getHeight() / 2 + textHeight;
        canvas.drawText(text, mX, textY, paint);
        // The border is drawn last so it lies over the gradient edges.
        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(rect, borderPaint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mX = w * 0.5f;
    }
}
