package com.letv.core.sysletvplayer.base;

import android.support.v4.app.Fragment;

/**
 * Base of the local player's fragments.
 */
public class BaseFragment extends Fragment {
}
