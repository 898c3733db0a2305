/*
 * Scrolls single-line text left by 4 px every 30 ms when the text is at least as wide as the view,
 * using itself as a Runnable that reposts. After the text has scrolled fully out once, it jumps
 * back to the start, switches ellipsize to END and stops. Layout, visibility, screen state and
 * setData start or stop the loop. stopScroll only sets isStop so the loop ends on its next tick,
 * while cancel also removes the pending post.
 */
package com.letv.android.client.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ScrollTextView extends TextView implements Runnable {
	private int currentScrollX;// 当前滚动的位置
	private int textWidth;
	private boolean isStop = false;
	private int repeatCount = 0;

	public ScrollTextView(Context context) {
		this(context, null);
	}

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setClickable(true);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
	}

	
	public void setData(String t) {
		// Identical text is ignored so the scroll is not restarted.
		if (!getText().toString().equals(t)) {
			clearValue();
			setText(t);
			if (!TextUtils.isEmpty(t)) {
				startScroll();
			} else {
				clearValue();
				stopScroll();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Each layout pass restarts the scroll from the current position.
		stopScroll();
		startScroll();
	}

	public void clearValue() {
		currentScrollX = 0;
		repeatCount = 0;
		// Restores MARQUEE, which run replaces with END when it stops.
		init();
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Width is re-measured on every text change so run compares against the current text.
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
		if (screenState != View.SCREEN_STATE_ON) {
			stopScroll();
		} else {
			startScroll();
		}
	}

	private void MeasureTextWidth() {
		Paint paint = this.getPaint();
		String str = this.getText().toString();
		textWidth = (int) paint.measureText(str);
	}

	@Override
	public void run() {
		// Text that fits is never scrolled and the loop is not reposted.
		if (textWidth >= getMeasuredWidth()) {
			if (!isStop) {
				// While hidden the position stays put but the loop keeps posting.
				if (isShown()) {
					currentScrollX += 4;// 滚动速度
					scrollTo(currentScrollX, 0);// 滚动
				}
				// Example: 300 px text ends after 75 steps, when scrollX reaches 300.
				if (getScrollX() >= textWidth) {
					repeatCount++;// 滚动次数
					//设置滚动次数
					if (repeatCount >= 1) {
						scrollTo(0, 0);
						this.setEllipsize(TextUtils.TruncateAt.END);
						isStop = true;
						return;
					}
					currentScrollX = -this.getWidth();// 初始滚动条的位置
					scrollTo(currentScrollX, 0);
				}
				postDelayed(this, 30);// 滚动速度
			}
		}
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		isStop = false;
		// Removes any pending post first so repeated starts never run two loops.
		this.removeCallbacks(this);
		post(this);
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		isStop = true;
	}

	public void cancel() {
		isStop = true;
		removeCallbacks(this);
	}
}
