/*
 * Reuses SeekBar's horizontal layout, drawing and thumb logic by swapping width and height before
 * passing them to the superclass and rotating the canvas a quarter turn. Touches are mapped here
 * from the vertical position. Touch handling sets the progress directly, then calls updateThumb so
 * the thumb follows.
 */
package com.dorrorex.technomusicradiostation.Utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped so the superclass lays out its track along this
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured with swapped specs, so its result is swapped back: a measured
        // 300x40 becomes 40x300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating -90 degrees and then shifting by the height maps the superclass's horizontal
        // drawing onto the vertical view, with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /** Places the thumb again for the current progress, after setProgress. */
    public void updateThumb() {
        // Running the size change again with the current size makes the superclass place the thumb
        // for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // Progress is the distance above the bottom padding over the usable height, scaled
                // to max. With max 100, height 200 and a touch 50 px above the bottom, progress is
                // round(100*50/200) = 25. A zero height gives 0, and touches beyond the padding
                // are clamped on the next line.
                int progress = height <= 0 ? 0 : Math.round(getMax() * fromBottom / height);
                setProgress(Math.max(0, Math.min(getMax(), progress)));
                updateThumb();
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, including actions not handled above, so dispatch
        // stops at this view.
        return true;
    }
}
