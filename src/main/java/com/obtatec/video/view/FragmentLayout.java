/*
 * A container that puts a fragment given through setFragment into one of four fixed container ids
 * when the view is attached to a window. setFragment must be called before attachment, or nothing
 * is committed. An id of 0, 1 or 2 picks the first three containers, and any other value picks the
 * fourth.
 */
package com.obtatec.video.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obtatec.video.R;

public class FragmentLayout extends RelativeLayout {

	private Fragment mFragment;
	private Context mContext;
	private int mID;

	public FragmentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Only stores the fragment and the slot; the transaction runs later, in onAttachedToWindow.
	 */
	public void setFragment(Fragment f, int id) {
		mFragment = f;
		mID = id;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mFragment != null) {
			// The context must be an Activity, or this cast fails.
			FragmentTransaction ft = ((Activity)mContext).getFragmentManager().beginTransaction();
			if (mID == 0) {
				// commitAllowingStateLoss lets the replace go through even after the activity has
				// saved its state, but then the change is not part of that saved state.
				ft.replace(R.id.fragment_layout1, mFragment).commitAllowingStateLoss();
			} else if (mID == 1) {
				ft.replace(R.id.fragment_layout2, mFragment).commitAllowingStateLoss();
			}
			else if (mID == 2) {
				 ft.replace(R.id.fragment_layout3, mFragment).commitAllowingStateLoss();
			} else {
				 ft.replace(R.id.fragment_layout4, mFragment).commitAllowingStateLoss();
			}
		}
	}
}
