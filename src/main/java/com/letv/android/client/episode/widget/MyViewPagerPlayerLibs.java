/*
 * Extends the support ViewPager to report taps, upward swipes and horizontal drag direction while
 * still paging. onInterceptTouchEvent records where a gesture starts and fires the upward callback
 * during moves. onTouchEvent uses that start point to set the drag direction and to detect a tap
 * on release. A shared lock flag makes both hooks consume every event before the pager sees it.
 */
package com.letv.android.client.episode.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.letv.core.utils.LogInfo;

public class MyViewPagerPlayerLibs extends ViewPager {

	private final String TAG = "MyViewPager";

	public enum Direction {
		LEFT, RIGHT
	}

	private Context mContext;
	/**
	 * Start point of the current gesture. It is only written on ACTION_DOWN in
	 * onInterceptTouchEvent and is read by onTouchEvent.
	 */
	private PointF downP = new PointF();
	private PointF curP = new PointF();

	private PointF moveP;
	/**
	 * When true, both touch hooks return true at once, so events are consumed without paging.
	 * setIntercept and setUnScroll both set it.
	 */
	private boolean isIntercept = false;
	private boolean scrollLocked = false;

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

	public interface LetvHalfControlGestureCallBack {
		public void onScrollTowordDown();

		public void onScrollTowardUp();
	}

	public MyViewPagerPlayerLibs(Context context) {
		super(context);
		mContext = context;
	}

	public MyViewPagerPlayerLibs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	OnSingleTouchListener onSingleTouchListener;

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnFlingTouchListener {
		public void onFlingLeftToRightTouch();

		public void onFlingRightToLeftTouch();

		public void onFlingDownToUpTouch();
	}

	OnFlingTouchListener onFlingTouchListener;

	public void setOnFlingTouchListener(OnFlingTouchListener onFlingTouchListener) {
		this.onFlingTouchListener = onFlingTouchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if (isIntercept) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogInfo.log("Emerson", "MyViewPagerPlayerLibs ACTION_DOWN");
			downP.x = event.getX();
			downP.y = event.getY();

			break;
		case MotionEvent.ACTION_MOVE:
			curP.x = event.getX();
			curP.y = event.getY();

			// Runs on each move where upward travel exceeds horizontal travel. For example, with
			// down at (200,500) and now (210,400), 100 > 10 fires it. Later moves in the same
			// gesture can fire it again.
			if (onFlingTouchListener != null && downP.y - curP.y > Math.abs(downP.x - curP.x)) {
				onFlingTouchListener.onFlingDownToUpTouch();
			}

			break;
		case MotionEvent.ACTION_UP:
			curP.x = event.getX();
			curP.y = event.getY();
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();
		// Without an adapter, the event is consumed before ViewPager handles it.
		if (this.getAdapter() == null)
			return true;
		if (isIntercept) {
			return true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:
			// LEFT means the finger is now left of its down point. An equal x keeps the previous
			// value.
			if (downP.x > event.getX())
				direction = Direction.LEFT;
			else if (downP.x < event.getX())
				direction = Direction.RIGHT;
			break;
		case MotionEvent.ACTION_UP:
			// 这里如果down位置和up的位置一致，则视为单击
			if (downP.x == curP.x && downP.y == curP.y) {
				if (onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch();
				}
			} else if (downP.x - curP.x < -100 && getCurrentItem() == 0) {
				if (onFlingTouchListener != null) {
				}
			} else if (downP.x - curP.x > 100 && getCurrentItem() == getChildCount() - 1) {
				if (onFlingTouchListener != null) {
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setIntercept(boolean isIntercept) {
		this.isIntercept = isIntercept;
	}

	public void setUnScroll(boolean flag) {
		isIntercept = flag;

	}

	public void setLetvHalfControlGestureCallBack(LetvHalfControlGestureCallBack letvHalfControlGestureCallBack) {
	}

	/**
	 * Kept across gestures until clearDirection resets it.
	 */
	private Direction direction = null;

	public Direction getDirection() {
		return direction;
	}

	public void clearDirection() {
		direction = null;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return super.canScroll(v, checkV, dx, x, y);
	}

}
