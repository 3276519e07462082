/*
 * Draws a scanning radar: an outer ring, two inner rings at two thirds and one third of the radius
 * when enabled, and a sweep line from the centre while running. startAnimation sets the volatile
 * running flag and posts a frame runnable, which advances the angle, redraws and reposts itself
 * every 30 ms until the flag is cleared. stopAnimation clears the flag, drops the pending frame
 * and redraws so the line disappears. Detaching from the window stops the loop.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar shown while scanning: a sweep line turns while the animation runs, over optional rings.
 * startAnimation and stopAnimation may be called from any thread.
 */
public class RadarView extends View {
    /**
     * At 6 degrees per frame a full turn takes 360 / 6 = 60 frames, about 1.8 s at 30 ms each.
     */
    private static final int SWEEP_STEP = 6;
    private static final long FRAME_DELAY = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * volatile so a flag written on another thread is seen by the frame runnable on the UI thread.
     */
    private volatile boolean mRunning;
    private boolean mShowCircles = true;
    private int mAngle;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                // Keeps the angle in 0..354: from 354 the next step gives 360 % 360 = 0.
                mAngle = (mAngle + SWEEP_STEP) % 360;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(0xFF1E88E5);
    }

    public void setShowCircles(boolean show) {
        mShowCircles = show;
        postInvalidate();
    }

    public void startAnimation() {
        // Without this check a second call would post a second frame loop and double the sweep
        // speed.
        if (!mRunning) {
            mRunning = true;
            post(mFrame);
        }
    }

    public void stopAnimation() {
        mRunning = false;
        removeCallbacks(mFrame);
        // postInvalidate rather than invalidate, since this may run off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the outer ring is not clipped at the view's edges.
        float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mShowCircles) {
            canvas.drawCircle(cx, cy, radius * 2 / 3, mPaint);
            canvas.drawCircle(cx, cy, radius / 3, mPaint);
        }
        if (mRunning) {
            double rad = Math.toRadians(mAngle);
            // Angle 0 points right, and since y grows downward the line turns clockwise.
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), mPaint);
        }
    }
}
