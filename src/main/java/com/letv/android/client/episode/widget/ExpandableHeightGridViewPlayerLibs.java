package com.letv.android.client.episode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid measured to the full height of its content, so a whole page of episodes fits in one
 * child of an expandable list (or in a scroll view).
 */
public class ExpandableHeightGridViewPlayerLibs extends GridView {

    public ExpandableHeightGridViewPlayerLibs(Context context) {
        super(context);
    }

    public ExpandableHeightGridViewPlayerLibs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
