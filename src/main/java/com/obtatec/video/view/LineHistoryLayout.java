/*
 * A flow layout that places children left to right and wraps to a new row when the next child
 * would pass the available width, showing at most three rows. onMeasure measures each child
 * without constraints. onLayout positions the children and then sets this view's own height to one
 * of three dimension resources, chosen by how many rows were needed.
 */
package com.obtatec.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.video.R;
import com.obtatec.video.utils.VideoUtils;

public class LineHistoryLayout extends ViewGroup {

	private static final String TAG = "LineHistoryLayout";

	public LineHistoryLayout(Context context) {
		super(context);
	}

	public LineHistoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineHistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			// Passing 0 for both specs means UNSPECIFIED, so each child reports its natural size
			// whatever the parent's width.
			child.measure(0, 0);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int arg1, int arg2, int arg3, int arg4) {
		int margin_top = VideoUtils.dip2px(this.getContext(), 8f);
		int margin_left = VideoUtils.dip2px(this.getContext(), 20f);
		int count = this.getChildCount();
		int row = 0;
		int lengthX = 0;
		Log.d(TAG, "arg1 = " + arg1 + ",arg2=" + arg2 + ",arg3=" + arg3
				+ ",arg4=" + arg4);
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			Log.d(TAG, "index = " + i + ",width=" + width + ",height=" + height);
			// lengthX becomes the right edge of this child, counting the left margin before it.
			// With a 250px width, a 20px margin and 100px children, the first child ends at 120
			// and the second at 240, while the third would reach 360, so it wraps.
			lengthX += width + margin_left;
			// The bottom edge for the current row. With 40px children and an 8px top margin, row 0
			// ends at 48 and row 1 at 96.
			int lengthY = (height + margin_top) * row + margin_top + height;

			// A child wider than the whole width still starts a row of its own and overflows it.
			if (lengthX > arg3 - arg1) {
				lengthX = width + margin_left;
				row++;
				lengthY = (height + margin_top) * row + margin_top + height;
			}
			Log.d(TAG, "index = " + i + ",lengthX=" + lengthX + ",lengthY=" + lengthY);
			//显示三行
			if (row < 3) {
				child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
			}
		}

		//设置高度
		LayoutParams param = getLayoutParams();
		// row counts wraps, so 0 means one row. Because row keeps growing past the hidden rows,
		// any value of 2 or more gets the maximum height.
		int maxHeight = getResources().getDimensionPixelSize(R.dimen.search_history_height);
		int minHeight = getResources().getDimensionPixelSize(R.dimen.search_history_min_height);
		int midHeight = getResources().getDimensionPixelSize(R.dimen.search_history_mid_height);
		Log.d(TAG, "row = " + row);
		if(row == 0){
			param.height = minHeight;
		} else if(row == 1){
			param.height = midHeight;
		} else if(row >= 2){
			param.height = maxHeight;
		}

		// setLayoutParams requests a new layout, so the chosen height takes effect on the
		// following pass.
		setLayoutParams(param);
	}
}
