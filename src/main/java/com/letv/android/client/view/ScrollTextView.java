/*
 * Scrolls single-line text horizontally once when it is wider than the view, then returns to the
 * start and ellipsizes the end. The view posts itself as a Runnable every 30 ms, and isStop,
 * currentScrollX and repeatCount carry state between ticks. Layout, visibility and screen-state
 * changes stop or restart the loop.
 */
package com.letv.android.client.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ScrollTextView extends TextView implements Runnable {

    private int currentScrollX;
    private boolean isStop = false;
    private int textWidth;
    private int repeatCount = 0;

    /**
     *有动画效果的TextView
     */
    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     *有动画效果的TextView
     */
    public ScrollTextView(Context context) {
        this(context, null);
    }

    public void init() {
        this.setClickable(true);
        this.setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    /**
     * Does nothing when the text is unchanged, so repeated calls with the same string don't
     * restart the scroll.
     */
    public void setData(String content) {
        if (!this.getText().toString().equals(content)) {
            clearValue();
            setText(content);
            if (!TextUtils.isEmpty(content)) {
                startScroll();
            } else {
                clearValue();
                stopScroll();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass restarts the loop. If a pass already finished and clearValue wasn't
        // called, currentScrollX is still past the text, so the first tick jumps there and stops
        // again at once.
        super.onLayout(changed, left, top, right, bottom);
        stopScroll();
        startScroll();
    }

    /**
     * init resets the ellipsize to MARQUEE, undoing the END set when a pass finishes.
     */
    public void clearValue() {
        currentScrollX = 0;
        repeatCount = 0;
        init();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        MeasureTextWidth();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            stopScroll();
        } else {
            startScroll();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState != SCREEN_STATE_ON) {
            stopScroll();
        } else {
            startScroll();
        }
    }

    // 测量文本宽度
    private void MeasureTextWidth() {
        Paint paint = this.getPaint();
        String text = this.getText().toString();
        textWidth = (int) paint.measureText(text);
    }

    @Override
    public void run() {
        // Text that fits ends the loop without reposting.
        if (this.textWidth < getMeasuredWidth()) {
            return;
        }
        if (isStop)
            return;
        if (isShown()) {
            // At 4 px per 30 ms tick, a 400 px text takes 100 ticks, about 3 s, to scroll fully.
            currentScrollX += 4;
            scrollTo(currentScrollX, 0);
        }
        if (getScrollX() >= this.textWidth) {
            repeatCount += 1;
            if (repeatCount >= 1) {// 滚动1次后，回到原点
                scrollTo(0, 0);
                setEllipsize(TextUtils.TruncateAt.END);
                isStop = true;
                return;
            }
            currentScrollX = -this.getWidth();
            scrollTo(currentScrollX, 0);
        }
        postDelayed(this, 30);
    }

    public void startScroll() {
        isStop = false;
        // Removing pending posts first keeps only one loop running; two would double the speed.
        this.removeCallbacks(this);
        post(this);
    }

    public void stopScroll() {
        // Only sets the flag; a tick still queued runs once, sees it and ends without reposting.
        isStop = true;
    }

    public void cancel() {
        isStop = true;
        this.removeCallbacks(this);
    }
}
