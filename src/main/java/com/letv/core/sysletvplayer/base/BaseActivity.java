package com.letv.core.sysletvplayer.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the local player's activities.
 */
public class BaseActivity extends FragmentActivity {
}
