/*
 * Measures children one after another into rows, then lays them out again with the same wrap rule.
 * onLayout therefore has to keep using the sizes that onMeasure produced. Each row is as tall as
 * its tallest child, and GONE children take no space.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.video.utils.VideoUtils;

/**
 * A flow layout: children keep the size their layout params give and wrap onto a new line when
 * the row is full, with gaps of 8 dp between them and above and below the rows (as
 * SearchActivity.updateHotWordHeight sizes it), none at the row's ends.
 */
public class LineBreakLayout extends ViewGroup {

    private final int mGap;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = VideoUtils.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0;
        // The top gap is counted first. x starts at 0, so the first child on each row has no left
        // gap.
        int y = mGap;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x already includes the gap after the previous child. The x > 0 test keeps a child
            // wider than the row on a fresh row, rather than leaving an empty row before it. With
            // width 300, gap 8 and widths of 100, x goes 0, 108, 216, and 216 + 100 > 300 moves
            // the third child down.
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            x += w + mGap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The bottom gap is added here. Two rows 40 px tall with gap 8 give 8 + 40 + 8 + 40 + 8 =
        // 104, which resolveSize then keeps, caps or replaces according to the height spec.
        int height = y + lineHeight + mGap;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the given bounds, so rows break where onMeasure broke them when the
        // parent grants the measured width.
        int width = r - l;
        int x = 0;
        int y = mGap;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Params that fail this check are converted through generateLayoutParams(LayoutParams)
        // when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
