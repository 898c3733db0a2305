/*
 * Supplies the detail-play pager with its tab titles and page fragments. setParams must run before
 * the pager reads the adapter. It picks a string array of titles from isNormal and property, and
 * it builds the fragment manager that getItem delegates to. The tab count and the titles both come
 * from the static TEXTS array, so the count stays 0 until setParams runs with a non-null context.
 */
package com.letv.android.client.episode.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtatec.video.R;
import com.letv.android.client.episode.DetailPlayFragmentMannager;

public class DetailPlayPagerAdapterPlayerLibs extends FragmentStatePagerAdapter {

	private Context context;
	private FragmentManager fm;
	private DetailPlayFragmentMannager fragmentMannager;
	/**
	 * Static, so every instance of this adapter shares these titles, and each setParams call
	 * replaces them for all of them.
	 */
	protected static String[]  TEXTS= null;
	public static String FORTH_VIP_MEMBER;
	public static String FORTH_INIT_TITLE;

	public DetailPlayPagerAdapterPlayerLibs(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
		this.fm = fm;
	}

	/**
	 * Values 0 to 3 of property select the normal, two, three or vip array. Any other value, and
	 * any non-normal video, falls back to the unnormal array. When b is true, the third title is
	 * overwritten with the vip tag string.
	 */
	public void setParams(boolean isNormal, int property, boolean b) {
		TEXTS = null;
		if (context != null) {
			if (!isNormal) {
				TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_unnormal);
			} else {
				try {
					switch (property) {
					case 0:
						TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_normal);
						break;
					case 1:
						TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_normal_two);
						break;
					case 2:
						TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_normal_three);
						break;
					case 3:
						TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_normal_vip);
						break;
					default:
						TEXTS = context.getResources().getStringArray(R.array.detailplay_half_tabs_unnormal);
						break;
					}
				} catch (NullPointerException e1) {
					e1.printStackTrace();
				}
				if (b) {
					TEXTS[2] = context.getResources().getString(R.string.vip_tag);
				}
			}
			// Only created when context is non-null, so getItem depends on an earlier setParams
			// call that had a context.
			fragmentMannager = new DetailPlayFragmentMannager(fm, isNormal);
		}
	}
	@Override
	public Fragment getItem(int position) {
		return fragmentMannager.newInstance(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a new tab
		// set from setParams is shown.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return TEXTS != null ? TEXTS.length : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TEXTS[position];
	}
}
