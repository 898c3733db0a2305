/*
 * A horizontal speed selector with 20 steps, drawn as a thumb child view, a gray track, marker
 * bitmaps and a label showing the selected multiplier. onMeasure derives the left and right track
 * limits from the thumb's width, onLayout splits that span into mMaxValue parts and places the
 * thumb, and onDraw draws the track, the markers and the label. Each draw recomputes the step from
 * the thumb's center X, which also updates mThumbPos, mValue and mSpeedValue. Thumb moves reported
 * by the thumb view become percent offsets for the registered listener.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.obtatec.video.R;
import com.obtatec.video.utils.DisplayUtils;

public class SpeedControlSeekBar extends ViewGroup {
    /**
     * The highest step index, which is also the number of parts the track is divided into.
     */
    private int mMaxValue = 19;
    /**
     * There are 20 steps, indexed 0 to 19. mSpeeds holds the speed multipliers and mSpeedValues holds
     * the same speeds as percent offsets from 1.0, so 0.5 is -50, 2.0 is 100 and 4.0 is 300. Both
     * arrays must keep the same length and order.
     */
    private double[] mSpeeds = new double[] { 0.125, 0.25, 0.5, 0.6, 0.7, 0.8,
            0.9, 1.0, 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7, 1.8, 1.9, 2.0, 4.0, 8.0 };
    private int[] mSpeedValues = new int[] { -87, -75, -50, -40, -30, -20, -10, 0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 300, 700 };
    private Context mContext;
    private int mThumbPos;
    private final static int PART_ITEM = 5;
    private double mValue;
    private double mSpeedValue;
    private float mPartWidth;
    private int mProgressBarHeight;
    public final static int SHORTLINE_HEIGHT = 5;
    public final static int LONGLINE_HEIGHT = 10;
    public final static int RULE_HEIGHT_DP = 10;
    /**
     * These static fields are rewritten by every constructor, so all instances share the most
     * recently computed pixel values.
     */
    public static int RULE_HEIGHT_PX;
    private int proPaddingLeftAndRight;
    private int mRightLimit;
    private int mLeftLimit;
    public static int VIEW_HEIGHT;
    private Drawable mThumbDrawable;
    private Drawable mSeekDrawableGray;
    private Drawable mSeekDrawablePink;
    private int mThumbPlaceHeight;
    private int mSeekProgress;
    private int mProBaseline;
    private SpeedControlSeekBarThumbView mThumb;
    
    public SpeedControlSeekBar(Context context) {
        this(context, null);
    }
    
    public SpeedControlSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SpeedControlSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        
        // A ViewGroup with no background skips onDraw, so a background is set here to make the
        // track, markers and label get drawn.
        setBackgroundDrawable(new BitmapDrawable());
        // mSeekProgress is still 0 here, so the starting values are 0.125 and -87.
        mValue = mSpeeds[mSeekProgress];
        mSpeedValue = (double)mSpeedValues[mSeekProgress];

        RULE_HEIGHT_PX = DisplayUtils.dip2px(context, RULE_HEIGHT_DP);
        mProgressBarHeight = DisplayUtils.dip2px(context, 1);
        VIEW_HEIGHT = DisplayUtils.dip2px(context, 6);
        
        mThumbDrawable = getResources().getDrawable(R.drawable.speed_control_seekbar_thunb);
        mSeekDrawableGray = getResources().getDrawable(R.drawable.speed_control_seekbar_sign_gray);
        mSeekDrawablePink = getResources().getDrawable(R.drawable.speed_control_seekbar_sign_pink);
        mThumbPlaceHeight = mThumbDrawable.getIntrinsicHeight();
        // The track's y position: the ruler height plus the thumb drawable's height.
        mProBaseline = RULE_HEIGHT_PX + mThumbPlaceHeight;
        mThumb = new SpeedControlSeekBarThumbView(getContext());
        mThumb.setRangeSeekBar(this);
        mThumb.setImageDrawable(mThumbDrawable);
        addView(mThumb);
        
        mThumb.setOnThumbListener(new SpeedControlSeekBarThumbView.OnThumbListener() {
            
            @Override
            public void onThumbChange(int curPos) {
                // Five thumb units make one step, so a curPos of 37 maps to index 7, offset 0. The
                // check keeps the index at 19 or below.
                if (mValueListener != null && curPos / 5 < 20) {
                    mValueListener.onValueChange(mSpeedValues[curPos/5]);
                }
            }
        });
    }

    
    protected void drawProgressBar(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth((float) mProgressBarHeight);
        paint.setColor(Color.parseColor("#ffd9d9d9"));
        // The track is a rectangle from the left limit to the right limit, mProgressBarHeight
        // thick, with its top at mProBaseline.
        Rect rect = new Rect(mLeftLimit, mProBaseline, mRightLimit, mProBaseline + mProgressBarHeight);
        canvas.drawRect(rect, paint);
    }

    
    protected void drawRule(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0F);
        paint.setColor(-7829368);
        paint.setTextSize(20.0F);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        for (int i = 0; i <= mMaxValue ; ++i) {
           // Markers go only at steps 0, 7, 17 and 19, which hold 0.125, 1.0, 2.0 and 8.0. Step 7,
           // at 1.0, gets the pink bitmap.
           float degX = mLeftLimit / 2 + i * mPartWidth + 6;
           int degY = mProBaseline - DisplayUtils.dip2px(mContext, RULE_HEIGHT_DP);
            if (i == 0 || i == 17 || i == 19) {
                BitmapDrawable bd = (BitmapDrawable)mSeekDrawableGray;
                // Each bitmap is offset by its intrinsic width on both axes from the step's base
                // point.
                canvas.drawBitmap (bd.getBitmap(),degX + bd.getIntrinsicWidth(),degY + bd.getIntrinsicWidth() + 6, paint);
            }
            if (i == 7) {
                BitmapDrawable bd = (BitmapDrawable)mSeekDrawablePink;
                canvas.drawBitmap (bd.getBitmap(),degX + bd.getIntrinsicWidth(),degY + bd.getIntrinsicWidth() + 6, paint);
            }
        }
    }
    
    public void setProgress(int progress) {
        Log.d("liuj", "setProgress " + mSeekProgress + " === " + progress);
        // Only 1 to 20 are accepted; any other value leaves the state unchanged.
        if (progress < 1 || progress > 20) {
            return;
        }
        mSeekProgress = progress;
        mThumbPos = progress;
        // Moves the thumb. mValue and mSpeedValue are refreshed on the next draw, from the thumb's
        // new center.
        onLayoutPrepared();
        invalidate();
    }
    
    protected void drawRodPlaceValue(Canvas canvas, SpeedControlSeekBarThumbView thumbView, int progress) {
        int centerX = thumbView.getCenterX();
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#cc000000"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize((float)DisplayUtils.sp2px(mContext, 13));
        // For step 7 the label reads "X1.0", from the double's string form.
        String speedValue = "X" + geneareThumbValue(thumbView);
        canvas.drawText(speedValue, (mThumbDrawable.getIntrinsicWidth() / 2) + centerX, mThumbDrawable.getIntrinsicHeight() - VIEW_HEIGHT, paint);
    }

    private void onLayoutPrepared() {
        try {
            // The center is progress times the part width, plus half the thumb's width, minus 4.
            // With 30px parts and a 40px thumb, progress 7 gives 210 + 20 - 4 = 226. Any exception
            // is printed, and the thumb keeps its previous center.
            mThumb.setCenterX((int)((float)mSeekProgress * mPartWidth)
                    + mThumb.getMeasuredWidth() / 2 - 4);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private double geneareThumbValue(SpeedControlSeekBarThumbView view) {
        // Integer math truncates the result. With limits 46 and 632, a center of 339 gives 19 ×
        // 293 / 586 = 9, which is 1.2. The result indexes both arrays directly, so the center must
        // lie within the limits for the index to stay between 0 and 19.
        int proValue = mMaxValue * (view.getCenterX() - mLeftLimit) / (mRightLimit - mLeftLimit);
        Log.d("liuj", "proValue   == " + proValue);
        mThumbPos = proValue;
        mSpeedValue = mSpeedValues[proValue];
        mValue = mSpeeds[proValue];
        return mValue;
    }
    
    public double getProgressValue() {
        return mValue;
    }
    
    /**
     * Clamps pos to 0..19, so -3 gives -87 and 25 gives 700.
     */
    public int getSpeedValue(int pos) {
        if (pos < 0) {
            return mSpeedValues[0];
        }
        if (pos >= 20) {
            return mSpeedValues[19];
        }
        return mSpeedValues[pos];
    }
    
    public int getSpeedBarPos() {
        return mThumbPos;
    }

    
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // measureChildren has run by this point, so the thumb's measured width is available to use
        // as padding on each side.
        proPaddingLeftAndRight = mThumb.getMeasuredWidth();
        mLeftLimit = proPaddingLeftAndRight + 6;
        mRightLimit = mWidth - proPaddingLeftAndRight - 8;
        // The height is the thumb drawable's height, plus the ruler height, plus the track height,
        // plus half the thumb view's measured height.
        setMeasuredDimension(mWidth, mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight + mThumb.getMeasuredHeight() / 2);
    }

    
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressBar(canvas);
        drawRule(canvas);
        drawRodPlaceValue(canvas, mThumb, mSeekProgress);
    }

    
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int heightSum = 0;
        heightSum += mThumbPlaceHeight;
        heightSum += RULE_HEIGHT_PX;
        heightSum += mProgressBarHeight;
        // With a 586px span this is about 30.84px per step. It relies on the limits that onMeasure
        // set.
        mPartWidth = (float)(mRightLimit - mLeftLimit) / mMaxValue;
        mThumb.setLimit(mLeftLimit, mRightLimit);
        // The thumb is laid out at x 0 over a band of twice the ruler height centered on
        // heightSum; onLayoutPrepared then sets its horizontal center.
        mThumb.layout(0, heightSum - RULE_HEIGHT_PX, mThumb.getMeasuredWidth(), RULE_HEIGHT_PX + heightSum);
        onLayoutPrepared();
    }
    
    public interface SpeedSeekBarValueListener {
        void onValueChange(int value);
    }
    
    /**
     * Null until registerValListener is called. Only one listener is kept, and each call replaces
     * it.
     */
    SpeedSeekBarValueListener mValueListener;
    public void registerValListener(SpeedSeekBarValueListener value) {
        mValueListener = value;
    }
}
