/*
 * Draws a background ring with a round-capped progress arc over it, inside the largest centred
 * square that fits within the padding. When touch is enabled, a touch or drag sets progress from
 * its angle. Max and progress are stored as given, and clamping happens only when drawing. Every
 * setter except setIsTouchEnabled requests a redraw.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prileren.android.tsport3.R;

/**
 * A ring that fills clockwise from the top in proportion to progress / max. With touch enabled,
 * touching or dragging on the ring sets the progress at that angle.
 */
public class CircularSeekBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * The scale is 100 until setMax changes it.
     */
    private int mMax = 100;
    private int mProgress;
    private boolean mIsTouchEnabled = true;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels; for example, at density 2.0 the stroke is 16 px.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.circular_bar_ring));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.circular_bar_progress));
    }

    public void setIsTouchEnabled(boolean enabled) {
        mIsTouchEnabled = enabled;
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    /**
     * Values beyond 0..max are drawn as an empty or a full ring.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on every side so the stroke stays inside the square and
        // is not clipped at its edges.
        float inset = mRingPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square along the longer side. For example, a 300 by 200 view with no padding
        // gets a 200 px square starting at left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        mArcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mArcRect, mRingPaint);
        // A max of 0 or less draws no arc, which avoids dividing by zero, and a progress of 0 or
        // less leaves only the ring.
        if (mMax > 0 && mProgress > 0) {
            // For example, progress 75 of max 100 gives a 270 degree sweep, and progress 150 is
            // capped at a full 360.
            float sweep = 360f * Math.min(mProgress, mMax) / mMax;
            // In canvas angles, -90 degrees is 12 o'clock and positive sweeps run clockwise.
            canvas.drawArc(mArcRect, -90f, sweep, false, mProgressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsTouchEnabled) {
            // Returning false leaves the touch for the parent views to handle.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // angle clockwise from the top, 0..360
            double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
            if (angle < 0) {
                // atan2 returns -180 to 180. A touch straight left of the centre gives -90, which
                // becomes 270 here.
                angle += 360;
            }
            // For example, an angle of 90 with max 100 rounds to progress 25, and angles close to
            // 360 round to max.
            setProgress((int) Math.round(angle / 360 * mMax));
            return true;
        }
        // Other actions, such as ACTION_UP, fall through to View's default handling.
        return super.onTouchEvent(event);
    }
}
