/*
 * Draws the header of the first visible group over the list's children. The header view is never
 * added as a child. onMeasure measures it with the list's own specs, onLayout places it at the top
 * and calls configureHeaderView, and dispatchDraw paints it last. configureHeaderView finds the
 * group of the first visible row, hides the header when that group is collapsed, and lets the
 * callback fill and fade it. When the next group's row reaches the top, the header is shifted up
 * by the overlap.
 */
package com.letv.android.client.episode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.letv.android.client.episode.callback.PinnedHeaderExpListViewCallBack;

/**
 * An expandable list that draws the header of the first visible group pinned at its top; the
 * next group's row pushes it up and the callback fades it.
 */
public class PinnedHeaderExpListView extends ExpandableListView {

    private PinnedHeaderExpListViewCallBack mCallBack;
    private View mHeaderView;
    /**
     * Written by configureHeaderView and read by dispatchDraw; false whenever the first visible
     * group is collapsed.
     */
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public PinnedHeaderExpListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderExpListViewCallBack(PinnedHeaderExpListViewCallBack callBack) {
        mCallBack = callBack;
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /** asks for the header to be measured again (its text changed); it is measured on every pass */
    public void setMeasureFlag(boolean flag) {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not in the child list, so it has to be measured by hand to get the
            // sizes used for layout.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /** places the pinned header for the first visible row */
    public void configureHeaderView(int firstVisibleItem) {
        if (mHeaderView == null || mCallBack == null || getExpandableListAdapter() == null) {
            return;
        }
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        // A negative group or a collapsed group hides the header; the callback is not called in
        // that case.
        if (group < 0 || !isGroupExpanded(group)) {
            mHeaderVisible = false;
            return;
        }
        mHeaderVisible = true;
        int y = 0;
        int alpha = 255;
        // the next group's row pushes the header up
        int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
        if (nextGroupFlat - 1 == firstVisibleItem) {
            View child = getChildAt(0);
            if (child != null && child.getBottom() < mHeaderHeight) {
                // Example: header height 60 and first child bottom 20 give y -40 and alpha
                // 255*20/60 = 85.
                y = child.getBottom() - mHeaderHeight;
                alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
            }
        }
        mCallBack.configurePinnedHeader(mHeaderView, group, alpha);
        // The header is laid out again only when its offset changed.
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // Drawn after the children so it covers the rows under it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
