/*
 * Serves a fixed list of prepared views as ViewPager pages: each page is the list's view at that
 * position, added to the pager when the page is needed and removed when it is dropped, and that
 * same view object is the key the pager uses to match a page.
 */
package com.obtatec.video.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager that are given views.
 */
public class MainPageAdapter extends PagerAdapter {

    private final List<View> mViews;

    public MainPageAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
