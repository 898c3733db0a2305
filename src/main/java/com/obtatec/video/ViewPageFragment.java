/*
 * An abstract fragment that shows a row of tab labels above a pager, with an underline strip that
 * slides under the current tab. Subclasses supply the labels, the fragments (each wrapped in one
 * of up to four FragmentLayout pages), extra views inserted at positions stored in their tags, a
 * touch listener for the labels and a page-change callback. onCreateView builds the pager, labels
 * and strip in that order, then applies the starting tab. Page-scroll callbacks move the strip
 * while dragging and snap it to the tab's slot when scrolling goes idle. mCurrentTab links label
 * colours, strip position and the callback, and mIsCanScroll gates all the pager callbacks.
 */
package com.obtatec.video;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.video.utils.SkinMgr;
import com.obtatec.video.utils.VideoUtils;
import com.obtatec.video.view.FragmentLayout;
import com.obtatec.video.view.VideoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ViewPageFragment extends Fragment {
	private static final String TAG = "ViewPageFragment";

	protected abstract List<View> initLayoutList();

	protected abstract List<Fragment> initFragmentList();

	protected abstract String[] getTagText();

	protected abstract void doOnPageChange(int position);
	protected abstract View.OnTouchListener getTabOnTouchListener();

	private static final int TEXTVIEW_SEL_COLOR = 0xFFFFFFFF;
	private static final int TEXTVIEW_UNSEL_COLOR = 0x80FFFFFF;
	/**
	 * Strip height and the left and right margin of the tab row, both in dp and converted with
	 * dip2px; the strip for tab n sits at margin + n * mTabWidth.
	 */
	private static final int TEXTVIEW_STRIP_HEIGHT = 2;
	private static final int TEXTVIEW_STRIP_SPACE = 30;

	private VideoViewPager mViewPager;
	private MyViewPagerFragmentAdapter mAdapter;
	private List<Fragment> mFragmentList;
	private List<View> mLayoutList;
	private List<View> mLayoutListChild; // extra pager views, inserted at the
											// index stored in their tag
	private ImageView mStrip;
	private Map<Integer, TextView> mTVMap;

	private LinearLayout mTextViewLayout;
	private String[] mTextViewString;

	private FrameLayout mTabLayout;

	private int mTvSelColor;
	private int mTvUnselColor;

	public FrameLayout getTabLayout() {
		return mTabLayout;
	}

	/**
	 * Set in InitStrip as (screen width - 2 * margin) / label count; e.g. 1080 px wide, 90 px
	 * margin and three labels give (1080 - 180) / 3 = 300.
	 */
	private int mTabWidth;
	private int mCurrentTab;
	private boolean mIsCanScroll;
	/**
	 * Pixel offset from the previous onPageScrolled call; 0 means no earlier sample, and it is
	 * reset when scrolling goes idle.
	 */
	private float mLastX = 0;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

			// Until onCreateView finishes, or after setScrollState(false), selections are ignored
			// and mCurrentTab does not follow the pager.
			if (!mIsCanScroll) {
				return;
			}

			if (mCurrentTab != arg0) {
				mCurrentTab = arg0;
				setTextView(arg0);
				doOnPageChange(arg0);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// arg2 is the pixel offset; an offset of zero leaves placement to the idle handler
			// below.
			if (arg2 == 0 || !mIsCanScroll) {
				return;
			}

			// strip
			int firstP = VideoUtils.dip2px(getActivity(),TEXTVIEW_STRIP_SPACE);
			// fg is the strip position for a drag measured from tab 0: with a 90 px margin, 300 px
			// tabs and fraction 0.5 it is 90 + 150 = 240. The position argument arg0 is not used;
			// the branch is chosen by the current tab and the strip's own x.
			float fg = firstP + mTabWidth * arg1;
			float newX = 0;
			if (mCurrentTab == 0) {
				newX = fg;
			} else if (mCurrentTab == 1) {
				if (mTabWidth + firstP > mStrip.getX()) {
					newX = fg;
				} else if (mTabWidth + firstP == mStrip.getX()) {

					// When the strip sits exactly on its slot, it is nudged one pixel in the
					// direction the offset moved, so the next call lands in one of the other
					// branches.
					if (mLastX > arg2 && mLastX != 0) {
						newX = mStrip.getX() - 1;
					} else if (mLastX < arg2 && mLastX != 0) {
						newX = mStrip.getX() + 1;
					} else {
						newX = mStrip.getX();
					}
				} else {
					newX = fg + mTabWidth;
				}
			} else if (mCurrentTab == 2) {
				if (mTabWidth * 2 + firstP > mStrip.getX()) {
					newX = fg + mTabWidth;
				} else if (mTabWidth * 2 + firstP == mStrip.getX()) {

					if (mLastX > arg2 && mLastX != 0) {
						newX = mStrip.getX() - 1;
					} else if (mLastX < arg2 && mLastX != 0) {
						newX = mStrip.getX() + 1;
					} else {
						newX = mStrip.getX();
					}
				} else {
					newX = fg + mTabWidth * 2;
				}
			} else {
				newX = fg + mTabWidth * 2;
			}

			mStrip.setX(newX);
			mLastX = arg2;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

			if (arg0 != ViewPager.SCROLL_STATE_IDLE) {
				return;
			}

			int firstP = VideoUtils.dip2px(getActivity(),TEXTVIEW_STRIP_SPACE);
			// Snaps to margin + tab * width, e.g. tab 1 with a 90 px margin and 300 px tabs gives
			// 390; tab 3 and beyond all snap to three widths.
			if (mCurrentTab == 0) {
				mStrip.setX(firstP);
			} else if (mCurrentTab == 1) {
				mStrip.setX(firstP + mTabWidth);
			} else if (mCurrentTab == 2) {
				mStrip.setX(firstP + mTabWidth * 2);
			} else {
				mStrip.setX(firstP + mTabWidth * 3);
			}
			mLastX = 0;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Colours are read in onCreate, so a setTvColor call after this overrides them;
		// setTextView and InitColor use the fields.
		mTvSelColor = SkinMgr.getInstance().getViewPagerSelectedColor();
		mTvUnselColor = SkinMgr.getInstance().getContentColorThirdlyOnAppbar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.viewpager, null);
		// Keep any tab set through initViewpagerPosition before the view existed; it is applied after InitStrip.
		int initialTab = mCurrentTab;
		// While building, tab 0 is highlighted by InitTextView; initViewpagerPosition then moves
		// labels, strip and pager to initialTab.
		mCurrentTab = 0;

		InitViewPager(view);
		InitTextView(view);

		InitStrip(view);
		initViewpagerPosition(initialTab);
		// On the first build mIsCanScroll is still false during initViewpagerPosition, so the
		// pager's selection callback there does not run doOnPageChange.
		mIsCanScroll = true;
		InitColor();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private void InitColor() {
		if (mTabLayout != null) {
			mTabLayout.setBackgroundColor(SkinMgr.getInstance()
					.getAppbarColor());
		}
		if (mStrip != null) {
			mStrip.setBackgroundColor(mTvSelColor);
		}
	}

	/**
	 * The child list and fragments are fetched before initViewList, which merges them. The
	 * offscreen limit equals the fragment count, so nearby pages are kept rather than destroyed.
	 */
	protected void InitViewPager(View v) {
		InitBulkView(v);
		mLayoutListChild = initLayoutList();
		mFragmentList = initFragmentList();
		initViewList();

		mViewPager = (VideoViewPager) v.findViewById(R.id.view_pager);
		mAdapter = new MyViewPagerFragmentAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(mFragmentList.size());
		Log.d(TAG, "InitViewPager mFragmentList.size()=" + mFragmentList.size());
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	private void InitBulkView(View v) {
		mTabLayout = (FrameLayout) v.findViewById(R.id.fl_tab);
	}

	private void InitTextView(View v) {
		mTextViewString = getTagText();
		mTextViewLayout = (LinearLayout) v.findViewById(R.id.ll_text);

		int len = 0;
		if (mTextViewString != null) {
			len = mTextViewString.length;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		mTVMap = new HashMap<Integer, TextView>();
		// Every label shares params with weight 1, so labels split the row equally. mTVMap keys
		// run 0 to len - 1, which setTextView and setStripAndTextGone rely on when they loop up to
		// the map size.
		for (int i = 0; i < len; i++) {
			TextView tv = new TextView(getActivity());
			tv.setLayoutParams(lp);
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setText(mTextViewString[i]);
			tv.setOnClickListener(tv_OnClickListener);
			tv.setOnTouchListener(getTabOnTouchListener());
			mTextViewLayout.addView(tv);
			mTVMap.put(i, tv);
		}
		setTextView(mCurrentTab);
	}

	private void InitStrip(View v) {

		mStrip = (ImageView) v.findViewById(R.id.down_strip);

		int space = VideoUtils.dip2px(getActivity(), TEXTVIEW_STRIP_SPACE);
		Display display = getActivity().getWindowManager().getDefaultDisplay();

		// Requires at least one label; with a null or empty label array this division throws.
		mTabWidth = (display.getWidth() - space * 2) / mTextViewString.length;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStrip.getLayoutParams();
		lp.width = mTabWidth;
		lp.height = VideoUtils.dip2px(getActivity(), TEXTVIEW_STRIP_HEIGHT);
		mStrip.setX(space);
		mStrip.setLayoutParams(lp);
		// Replaced by mTvSelColor in InitColor.
		mStrip.setBackgroundColor(TEXTVIEW_SEL_COLOR); // default color
	}

	private View.OnClickListener tv_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof TextView) {
				// The page is found by matching the label's text, so duplicate labels resolve to
				// the first match.
				mViewPager.setCurrentItem(getTextViewPos((TextView) v));
			}
		}
	};

	public void initViewpagerPosition(int currentTab) {

		// Stored even before the view exists, so onCreateView can apply it later as initialTab.
		mCurrentTab = currentTab;

		if (mStrip == null) {
			return;
		}

		int firstP = VideoUtils.dip2px(getActivity(),TEXTVIEW_STRIP_SPACE);

		// E.g. tab 2 with 300 px tabs and a 90 px margin gives 2 * 300 + 90 = 690.
		float newX = mCurrentTab * mTabWidth + firstP;
		mStrip.setX(newX);

		setTextView(mCurrentTab);
		if (mViewPager != null) {
			mViewPager.setCurrentItem(mCurrentTab, false);
		}
	}

	/**
	 * Only later setTextView and InitColor calls use these; labels already coloured keep their
	 * colour until then.
	 */
	public void setTvColor(int selColor, int unselColor) {
		mTvSelColor = selColor;
		mTvUnselColor = unselColor;
	}

	public void setStripAndTextGone(boolean gone) {
		if (gone) {
			if (mStrip != null) {
				mStrip.setVisibility(View.GONE);
			}
			if (mTVMap != null) {
				for (int i = 0; i < mTVMap.size(); i++) {
					mTVMap.get(i).setVisibility(View.GONE);
				}
			}
		} else {
			if (mStrip != null) {
				mStrip.setVisibility(View.VISIBLE);
			}
			if (mTVMap != null) {
				for (int i = 0; i < mTVMap.size(); i++) {
					mTVMap.get(i).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Only fragment indices 0 to 3 get a page layout; any later fragments are skipped. Child views
	 * are then inserted with add(index, view), so each tag must be an Integer from 0 to the list's
	 * current size, and earlier insertions shift later pages: pages [A, B, C] plus a child tagged
	 * 1 give [A, X, B, C].
	 */
	private void initViewList() {
		mLayoutList = new ArrayList<View>();

		if (mFragmentList != null && mFragmentList.size() != 0) {
			int len = mFragmentList.size();

			LayoutInflater layoutInflater = getActivity().getLayoutInflater();
			for (int i = 0; i < len; i++) {
				FragmentLayout curLayout = null;

				if (i == 0) {
					curLayout = (FragmentLayout) layoutInflater.inflate(
							R.layout.fragmentlayout1, null);
				} else if (i == 1) {
					curLayout = (FragmentLayout) layoutInflater.inflate(
							R.layout.fragmentlayout2, null);
				} else if (i == 2) {
					curLayout = (FragmentLayout) layoutInflater.inflate(
							R.layout.fragmentlayout3, null);
				} else if (i == 3) {
					curLayout = (FragmentLayout) layoutInflater.inflate(
							R.layout.fragmentlayout4, null);
				}
				if (curLayout != null) {
					curLayout.setFragment(mFragmentList.get(i), i);
					mLayoutList.add(curLayout);
				}
			}
		}

		if (mLayoutListChild != null && mLayoutListChild.size() != 0) {
			int len = mLayoutListChild.size();
			for (int i = 0; i < len; i++) {
				View child = mLayoutListChild.get(i);
				mLayoutList.add((Integer) child.getTag(), child);
			}
		}
	}

	/**
	 * Pages are the prebuilt views in mLayoutList; the adapter only adds and removes them, and
	 * matches a view to its page by identity.
	 */
	private class MyViewPagerFragmentAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d(TAG, "destroyItem position=" + position);
			container.removeView(mLayoutList.get(position));
		}

		@Override
		public int getCount() {
			return mLayoutList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d(TAG, "instantiateItem position=" + position);
			container.addView(mLayoutList.get(position));
			return mLayoutList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * With false, the pager callbacks here also stop updating mCurrentTab, the labels and the
	 * strip.
	 */
	public void setScrollState(boolean scroll) {
		mIsCanScroll = scroll;
		if (mViewPager != null) {
			mViewPager.setScrollState(mIsCanScroll);
		}
	}

	protected void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
	}

	private void setTextView(int index) {
		for (int i = 0; i < mTVMap.size(); i++) {
			TextView tv = mTVMap.get(i);
			if (i == index) {
				tv.setTextColor(mTvSelColor);
			} else {
				tv.setTextColor(mTvUnselColor);
			}
		}
	}

	/**
	 * Returns -1 when no label has this text.
	 */
	private int getTextViewPos(TextView tv) {
		String str = tv.getText().toString();

		int len = 0;
		if (mTextViewString != null) {
			len = mTextViewString.length;
		}
		for (int i = 0; i < len; i++) {
			if (mTextViewString[i].equals(str)) {
				return i;
			}
		}

		return -1;
	}
}
