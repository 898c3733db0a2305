package com.letv.android.client.episode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside a list footer, measured to the full height of its rows.
 */
public class HalfMaxHeightListViewPlayerLibs extends ListView {

    public HalfMaxHeightListViewPlayerLibs(Context context) {
        super(context);
    }

    public HalfMaxHeightListViewPlayerLibs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
