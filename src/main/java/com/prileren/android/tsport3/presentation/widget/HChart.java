/*
 * Draws a heart-rate range chart: one vertical bar per HeartRateChartInfo, spanning its min to max
 * on a scale from 0 at the bottom to MAX at the top, banded in zone colours split at 174, 155,
 * 135, 116 and 97. onMeasure fixes the size and bar width, and onDraw paints the grid lines, then
 * each bar with its x-axis label, then the callout. A touch down picks a column and stores
 * showIndex and isLow, which drawLabel reads on the next draw to show a tinted bubble with that
 * bar's min or max. Touching the same column again hides it.
 */
package com.prileren.android.tsport3.presentation.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.prileren.android.tsport3.R;
import com.prileren.android.tsport3.presentation.model.HeartRateChartInfo;

public class HChart extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Zone colours from the top band down; color[i] is used above values[i], and the last, grey,
     * entry is used below the lowest threshold.
     */
    static int[] color = new int[]{Color.rgb(253, 2, 18),Color.rgb(250, 101, 33),Color.rgb(255, 187, 28),Color.rgb(0, 214, 90),Color.rgb(60, 156, 255),Color.rgb(221, 221, 221)};
    /**
     * Zone thresholds in descending order. drawSingle writes the same numbers as literals, so
     * changing one here changes only tintBitmap's colour choice.
     */
    static int[] values = new int[]{174,155 ,135,116,97};
    /**
     * Value of the dashed reference line drawn by drawLine.
     */
    static int MIDDLE_LINE = 130;
    /**
     * Bar width and corner radius in pixels, set in onMeasure as mWidth / 62, so a 620 px view
     * gives 10.
     */
    int singleWidth;
    /**
     * Horizontal inset, split across both sides, that keeps bubbles centred over the outermost
     * bars inside the view; set in onDraw to half the bubble bitmap's width.
     */
    int drawPadding;
    private float[] radiusArray = new float[]{50, 50, 0, 0, 0, 0, 0, 0};
    private HeartRateChartInfo[] heartRateChartInfos;
    /**
     * Top of the vertical scale: a value v maps to y = mHeight * (MAX - v) / MAX, so with mHeight
     * 440 the value 150 lands at y 140.
     */
    private float MAX = 220;
    private float currentCount = 100;
    Context context;
    Path path;
    /**
     * Callout images: showBmp_up is used when the min is shown, below the bar, and showBmp_down
     * when the max is shown, above it. Their width also sets drawPadding and the bubble's text
     * size.
     */
    Bitmap showBmp_down = null, showBmp_up = null;
    /**
     * Label bounds measured once, from the first label drawn, and reused for the spacing and
     * placement of every later label.
     */
    Rect rect;


    public HChart(Context context) {
        super(context);
        initView(context);
    }

    public HChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public HChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Called by every constructor; decodes both bubble bitmaps once so drawing only has to tint
     * copies of them.
     */
    void initView(Context context) {
        this.context=context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.TRANSPARENT);
        path = new Path();
        showBmp_down = BitmapFactory.decodeResource(getResources(), R.drawable.showbg);
        showBmp_up = BitmapFactory.decodeResource(getResources(), R.drawable.showbg_up);
    }

    /**
     * Replaces the data and schedules a redraw; the array is kept as given, and this is returned
     * so calls can be chained.
     */
    public HChart setHeartRateChartInfos(HeartRateChartInfo[] heartRateChartInfos) {
        this.heartRateChartInfos = heartRateChartInfos;
        invalidate();
        return this;
    }


    /**
     * This class never changes it, so drawSingle always tries to draw the x-axis labels.
     */
    boolean isDrawabel = true;
    /**
     * Right edge of the last x-axis label drawn in the current pass; onDraw resets it to 0 so
     * label thinning starts afresh from the left.
     */
    int lastRectRight = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radiusArray[0] = singleWidth;
        radiusArray[1] = singleWidth;
        radiusArray[6] = singleWidth;
        radiusArray[7] = singleWidth;
        radiusArray[2] = singleWidth;
        radiusArray[3] = singleWidth;
        radiusArray[4] = singleWidth;
        radiusArray[5] = singleWidth;
        // Recomputed each draw from the bubble width so bar positions here match the hit test in
        // getActiveIndex and the bubble placement in drawLabel.
        drawPadding = showBmp_down.getWidth() / 2;
        drawLine(canvas);
        lastRectRight = 0;
        if (heartRateChartInfos != null)
            for (int i = 0; i < heartRateChartInfos.length; i++) {
                // Left edge of bar i: column start plus half a column plus half the padding. With
                // mWidth 620, drawPadding 40 and 4 bars, columns are 145 wide and bar 0 starts at
                // 0 + 72 + 20 = 92.
                int xPos = (mWidth - drawPadding) * i / heartRateChartInfos.length + (mWidth - drawPadding) / heartRateChartInfos.length / 2 + drawPadding / 2;
                drawSingle(canvas, xPos,heartRateChartInfos[i].min, heartRateChartInfos[i].max, isDrawabel, heartRateChartInfos[i].label);
            }
        // Drawn after the bars so the bubble sits on top of them.
        drawLabel(canvas);
    }

    private void drawLine(Canvas canvas) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(dipToPx(12));
        canvas.drawLine(0, 4, mWidth, 0, mPaint);
        // Top border with the MAX value printed at the top right, inset 15 px.
        String text=String.valueOf((int)MAX);
        Rect rect=new Rect();
        mPaint.getTextBounds(text,0,text.length(),rect);
        canvas.drawText(text,mWidth-rect.width()-15,rect.height() + 15,mPaint);
        // From here on mPaint carries the dashed path effect; nothing in this class removes it.
        mPaint.setPathEffect(new DashPathEffect(new float[]{5,5},0));
        // Dashed line at MIDDLE_LINE: with mHeight 440 it sits at y = 440 * 90 / 220 = 180, and
        // its text is moved down by the same offset.
        canvas.drawLine(0, mHeight * ((MAX - MIDDLE_LINE) / MAX), mWidth, mHeight * ((MAX - MIDDLE_LINE) / MAX), mPaint);
         text=String.valueOf(MIDDLE_LINE);
         rect=new Rect();
        mPaint.getTextBounds(text,0,text.length(),rect);
        canvas.drawText(text,mWidth-rect.width()-15,rect.height() + 15 + (MAX - MIDDLE_LINE) / MAX *mHeight,mPaint);
        // Bottom line at y = mHeight, the value 0.
        canvas.drawLine(0, mHeight, mWidth, mHeight, mPaint);
    }

    private void drawLabel(Canvas canvas) {
        // Nothing to show before data arrives or while no column is selected.
        if (heartRateChartInfos == null || showIndex == -1) return;
        // Centres the bubble on bar showIndex: the bar's left edge as in onDraw, plus half the bar
        // width, minus half the bubble width. (mWidth - drawPadding) / (n * 2) gives the same
        // whole number as onDraw's (mWidth - drawPadding) / n / 2.
        float left = (mWidth - drawPadding) * showIndex / heartRateChartInfos.length + (mWidth - drawPadding) / (heartRateChartInfos.length * 2) - showBmp_down.getWidth() / 2 + singleWidth / 2 + drawPadding / 2;
        float top;
        // Showing the min puts the bubble just below the bar's lower end; showing the max puts it
        // just above the upper end, held at least 5 px from the top so a bar near MAX keeps its
        // bubble in view.
        if (isLow) {
            top = mHeight * (MAX - heartRateChartInfos[showIndex].min) / MAX;
        } else {
            top = mHeight * (MAX - heartRateChartInfos[showIndex].max) / MAX - showBmp_down.getHeight();
            if(top<5){
                top=5;
            }
        }
        RectF rectF = new RectF(left, top, showBmp_down.getWidth() + left, showBmp_down.getHeight() + top);
        // tintBitmap returns a new bitmap on each call, coloured for the shown value's zone.
        canvas.drawBitmap(tintBitmap(heartRateChartInfos[showIndex], isLow), null, rectF, mPaint);
        if (isLow) {
            String text = heartRateChartInfos[showIndex].min + context.getString(R.string.heartrate_unit);
            mPaint.setColor(Color.WHITE);
            // Text size shrinks as the text grows so it fits the bubble: a 100 px bubble with 6
            // characters gives (100 + 50) / 6 = 25 px.
            mPaint.setTextSize((showBmp_down.getWidth() + 50) / text.length());
            Rect rect = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), rect);
            // Centres the text in the bubble; the baseline sits half the text height below the
            // bubble's middle.
            canvas.drawText(text, 0, text.length(), left + showBmp_down.getWidth() / 2 - rect.width() / 2, top+ showBmp_down.getHeight() / 2 + rect.height() / 2, mPaint);
        } else {
            String text = heartRateChartInfos[showIndex].max + context.getString(R.string.heartrate_unit);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize((showBmp_down.getWidth() + 50) / text.length());
            Rect rect = new Rect();
            mPaint.getTextBounds(text, 0, text.length(), rect);
            canvas.drawText(text, 0, text.length(), left + showBmp_down.getWidth() / 2 - rect.width() / 2,top+ showBmp_down.getHeight() / 2 +  rect.height() / 2, mPaint);
        }
    }

    /**
     * Draws one bar and, when there is room, its x-axis label; xPos is the bar's left edge and min
     * and max are on the 0 to MAX scale.
     */
    private void drawSingle(Canvas canvas, int xPos, int min, int max, boolean isDrawabel, String label) {
        RectF rectProgressBg = new RectF(xPos, (MAX - max) * mHeight / MAX, xPos + singleWidth, (MAX - min) * mHeight / MAX);
        if (isDrawabel) {
            if (rect == null) {
                rect = new Rect();
                mPaint.setTextSize(dipToPx(12));
                mPaint.setColor(Color.GRAY);
                mPaint.getTextBounds(label, 0, label.length(), rect);
            }
            // Skips a label whose left edge would not clear the previous label's right edge by a
            // third of a label width. With width 30, a label at xPos 92 starts at 77 and is drawn
            // only if lastRectRight is below 67.
            if (xPos - rect.width() / 2 > lastRectRight + rect.width() / 3) {
                lastRectRight = xPos - rect.width() / 2 + rect.width();
                mPaint.setColor(Color.GRAY);
                // The label's baseline is one label height above the bottom, inside the bar area.
                canvas.drawText("" + label, xPos - rect.width() / 2, mHeight - rect.height(), mPaint);
            }
        }
        // The bar is painted as stacked zone segments from the top down. The topmost segment that
        // max reaches gets rounded corners. Segments below it are plain rects. Nothing is painted
        // below min.
        canvas.save();
        // Clipping the column at min's y cuts off every part of a segment that would reach below
        // min, including the rounded lower corners of a band that min falls inside.
        canvas.clipRect(xPos, 0, xPos + singleWidth, (MAX - min) * mHeight / MAX);
        // start and top hold fractions of the height for the current band's upper and lower
        // bounds; top here is the 174 line.
        float start = (MAX - max) / MAX, top = (MAX - 174) / MAX;
        // Red band, only when max is above 174; it reaches singleWidth below the 174 line so its
        // rounded lower corners lie under the orange rect drawn next.
        if (max > 174) {
            rectProgressBg.left = xPos;
            rectProgressBg.top = mHeight * start;
            rectProgressBg.right = (xPos) + singleWidth;
            rectProgressBg.bottom = mHeight * top + singleWidth;
            mPaint.setColor(color[0]);
            canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);
        }
        // Each following band takes the previous band's lower line as its upper bound.
        start = top;
        top = (MAX - 155) / MAX;
        if (max > 155) {
            mPaint.setColor(color[1]);
            rectProgressBg.left = xPos;
            rectProgressBg.right = (xPos) + singleWidth;
            rectProgressBg.bottom = mHeight * top;
            // When max falls inside this band it is the bar's top segment: it starts at max's y
            // with rounded corners and reaches singleWidth into the next band, whose plain rect
            // covers those lower corners. Otherwise the whole band is a plain rect.
            if (max <= 174) {
                start = (MAX - max) / MAX;
                rectProgressBg.top = mHeight * start;
                rectProgressBg.bottom = mHeight * top + singleWidth;
                canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);
            } else {
                rectProgressBg.top = mHeight * start;
                canvas.drawRect(rectProgressBg, mPaint);
            }
        }
        start = top;
        top = (MAX - 135) / MAX;
        if (max > 135) {
            mPaint.setColor(color[2]);
            rectProgressBg.left = xPos;
            rectProgressBg.right = (xPos) + singleWidth;
            rectProgressBg.bottom = mHeight * top;
            // With mHeight 440, max 150 and min 100, red and orange are skipped, yellow is the
            // rounded top from y 140 to 170 + singleWidth, green fills 170 to 208, and the clip
            // stops all drawing at y 240.
            if (max <= 155) {
                start = (MAX - max) / MAX;
                rectProgressBg.top = mHeight * start;
                rectProgressBg.bottom = mHeight * top + singleWidth;
                canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);
            } else {
                rectProgressBg.top = mHeight * start;
                canvas.drawRect(rectProgressBg, mPaint);
            }
        }
        start = top;
        top = (MAX - 116) / MAX;
        if (max > 116) {
            mPaint.setColor(color[3]);
            rectProgressBg.left = xPos;
            rectProgressBg.right = (xPos) + singleWidth;
            rectProgressBg.bottom = mHeight * top;
            if (max <= 135) {
                start = (MAX - max) / MAX;
                rectProgressBg.top = mHeight * start;
                rectProgressBg.bottom = mHeight * top + singleWidth;
                canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);
            } else {
                rectProgressBg.top = mHeight * start;
                canvas.drawRect(rectProgressBg, mPaint);
            }
        }
        // Grey segment for values under 97, drawn before blue so blue covers its rounded top. It
        // starts singleWidth above the 97 line, or at max's y when max is below 97 and no blue is
        // drawn; its bottom is min's y, which rounds the bar's lower end.
        start = (MAX - 97) / MAX;
        top = (MAX - min) / MAX;
        if (max < 97) {
            start = (MAX - max) / MAX;
            rectProgressBg.top = mHeight * start;
        } else {
            rectProgressBg.top = mHeight * start-singleWidth;
        }
        rectProgressBg.left = xPos;
        rectProgressBg.right = (xPos) + singleWidth;
        rectProgressBg.bottom = mHeight * top;
        mPaint.setColor(color[5]);
        canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);

        // Blue band between 116 and 97, painted over grey with the same top-segment rule as the
        // bands above.
        start = (MAX - 116) / MAX;
        top = (MAX - 97) / MAX;
        if (max > 97) {
            mPaint.setColor(color[4]);
            rectProgressBg.left = xPos;
            rectProgressBg.right = (xPos) + singleWidth;
            rectProgressBg.bottom = mHeight * top;
            if (max <= 116) {
                start = (MAX - max) / MAX;
                rectProgressBg.top = mHeight * start;
                rectProgressBg.bottom = mHeight * top + singleWidth;
                canvas.drawRoundRect(rectProgressBg, singleWidth, singleWidth, mPaint);
            } else {
                rectProgressBg.top = mHeight * start;
                canvas.drawRect(rectProgressBg, mPaint);
            }
        }
        // Drops the column clip so the next bar and the bubble are not confined to this column.
        canvas.restore();
    }

    /**
     * Converts dp to pixels with the display density, rounding half away from zero: 5 dp at
     * density 1.5 gives 7.5 + 0.5, truncated to 8.
     */
    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Picks the zone colour of the shown value and returns a bubble-shaped bitmap in that colour.
     * A min takes the first threshold it meets or exceeds, a max only one it strictly exceeds, so
     * 155 gets color[1] as a min but color[2] as a max; values under every threshold get the last
     * colour.
     */
    private Bitmap tintBitmap(HeartRateChartInfo heartRateChartInfo, boolean isLow) {
        Bitmap inBitmap;
        int selectColor = color[color.length - 1];
        if (isLow) {
            inBitmap = showBmp_up;
            for (int i = 0; i < values.length; i++) {
                if (heartRateChartInfo.min >= values[i]) {
                    selectColor = color[i];
                    break;
                }
            }
        } else {
            inBitmap = showBmp_down;
            for (int i = 0; i < values.length; i++) {
                if (heartRateChartInfo.max > values[i]) {
                    selectColor = color[i];
                    break;
                }
            }
        }
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so the bubble's shape
        // survives in one flat colour.
        paint.setColorFilter(new PorterDuffColorFilter(selectColor, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inBitmap, 0, 0, paint);
        return outBitmap;
    }

    /**
     * Selected column, or -1 for none; set by touch handling and read by drawLabel.
     */
    int showIndex = -1;

    /**
     * Handles touches without calling super, so onTouchEvent and click listeners on this view
     * never run. A down event selects the touched column or, when that column is already shown,
     * clears it and returns false, so this view gets no further events of that gesture. The redraw
     * comes from getActiveIndex.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int index = getActiveIndex(event);
            if(index==showIndex&&showIndex!=-1){
                showIndex =-1;
                return false;
            }else{
                showIndex =index;
            }
            Log.i("onTouchEvent", "onTouchEvent index:" + showIndex);
        }
        return true;
    }

    /**
     * True when the touch was at or below the bar's midpoint, so drawLabel shows min rather than
     * max.
     */
    boolean isLow;

    /**
     * Finds the column under the touch by x alone, using onDraw's column bounds; both ends are
     * exclusive, so a touch exactly on a boundary hits nothing. Null entries and entries with a
     * zero min or max clear showIndex and return -1 at once.
     */
    int getActiveIndex(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (heartRateChartInfos == null) return -1;
        int index = -1;
        for (int i = 0; i < heartRateChartInfos.length; i++) {
            int xPos = (mWidth - drawPadding) * i / heartRateChartInfos.length + drawPadding / 2;
            if (x > xPos && xPos + (mWidth - drawPadding) / heartRateChartInfos.length > x) {
                if(heartRateChartInfos[i]==null){
                    showIndex=-1;
                    return -1;
                }
                if(heartRateChartInfos[i].max ==0 ||heartRateChartInfos[i].min ==0){
                    showIndex=-1;
                    return -1;
                }
                index = i;
                // Splits the bar at the y of the whole-number average of min and max: with mHeight
                // 440, max 150 and min 100 that is 440 * 95 / 220 = 190, so a touch at y 200 shows
                // the min.
                float top = mHeight * (MAX - ((heartRateChartInfos[i].max + heartRateChartInfos[i].min) / 2)) / MAX;
                isLow = top <= y;
                break;
            }
        }
        // Redraws so the new selection and isLow take effect.
        invalidate();
        return index;
    }

    /**
     * Width takes the spec size unless the mode is UNSPECIFIED, which gives 0; height falls back
     * to 20 dp unless the mode is EXACTLY, so the chart needs an exact height to be taller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.EXACTLY
                || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }
        if (heightSpecMode == MeasureSpec.AT_MOST
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(20);
        } else {
            mHeight = heightSpecSize;
        }
        singleWidth = mWidth / 62;
        setMeasuredDimension(mWidth, mHeight);
    }

}
