/*
 * A list view whose getMaxScrollAmount depends on its scroll state: it is 0 during a fling and
 * otherwise 151dp converted to pixels. An internal scroll listener, installed in the constructor,
 * updates the amount on every state change and every scroll callback.
 */
package com.obtatec.video.view;

import lorrotia.widget.AmigoListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class SpecialOverScrollAmigoListView extends AmigoListView {

	private static final int MAX_Y_OVERSCROLL_DISTANCE = 151;

	private int mOverScrollMaxHeight = 0;

	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Stays 0 until the first scroll callback arrives.
	 */
	private int mMaxScrollAmount = 0;

	public SpecialOverScrollAmigoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calling setOnScrollListener again from outside would replace this listener and stop the
		// amount from updating.
		this.setOnScrollListener(mOnScrollListener);
		float density = context.getResources().getDisplayMetrics().density;
		// At a density of 2.0 this gives 302px.
		mOverScrollMaxHeight = (int) (MAX_Y_OVERSCROLL_DISTANCE * density);
	}

	/**
	 * Field initializers run after super returns and before the constructor body, so this listener
	 * already exists when the constructor installs it.
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			if (mScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				mMaxScrollAmount = mOverScrollMaxHeight;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mScrollState == OnScrollListener.SCROLL_STATE_FLING) {
				mMaxScrollAmount = 0;
			} else {
				mMaxScrollAmount = mOverScrollMaxHeight;
			}
		}
	};

	@Override
    public int getMaxScrollAmount() {
        return mMaxScrollAmount;
    }
	
}
