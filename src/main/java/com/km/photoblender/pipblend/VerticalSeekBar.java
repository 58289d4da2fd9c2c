/*
 * A SeekBar that is measured, drawn and touched along its height. Measure and size calls are
 * passed to the superclass with width and height swapped, and the canvas is rotated -90 degrees
 * before drawing. Touch maps y to progress, and the listener is told the value only when the
 * finger lifts.
 */
package com.km.photoblender.pipblend;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * Stays null until setSeekBarStopListener is called. It is notified only on ACTION_UP.
     */
    OnSeekBarStopListener stopListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas c) {
        // The rotation turns the horizontal track upright, and translating by -height brings it
        // back into the view, with the minimum at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped, so the parent's height limit becomes the track length. The
        // measured size is then swapped back to the vertical shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        // The superclass gets the swapped size, so it lays out its track along this view's height.
        super.onSizeChanged(h, w, oh, ow);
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
                // Y grows downward, so the top maps to max. For example, max 50, height 500 and y
                // 100 give 40. Touches past either end give values outside 0..max, which
                // setProgress clamps; the listener is told the clamped progress.
                int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                this.setProgress(progress);
                // Re-sends the current size after setProgress, so the superclass updates the
                // rotated track for the new value.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (stopListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    stopListener.onSeekStopped(getProgress());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Every event is consumed, including cancels and other actions, so parents never get this
        // bar's touches.
        return true;
    }

    public void setSeekBarStopListener(OnSeekBarStopListener listener) {
        stopListener = listener;
    }

    public interface OnSeekBarStopListener {
        void onSeekStopped(int alpha);
    }

}
