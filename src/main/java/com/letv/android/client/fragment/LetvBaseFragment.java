package com.letv.android.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Base of the album play page's panels: the context, the content view and whether the panel has
 * been set up; the tag and container come from each panel.
 */
public abstract class LetvBaseFragment extends Fragment implements LetvFragmentListener {

    protected Context mContext;
    protected boolean mHasInited;
    protected View mContentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHasInited = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHasInited = false;
    }

    /** this support library has no nested fragments: children go into the activity's manager */
    public FragmentManager getChildFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public int getDisappearFlag() {
        return 0;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
