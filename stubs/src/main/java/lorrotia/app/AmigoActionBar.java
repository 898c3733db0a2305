// Stand-in for the phone maker's UI framework (lorrotia.app.AmigoActionBar): a wrapper over the
// platform ActionBar of an activity (no-op where the window has no action bar).
package lorrotia.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

/**
 * Each bar call goes to the activity's platform ActionBar and is skipped when the window has none;
 * setIndicatorBackgroundColor colours the window's status bar instead, and a stored back listener
 * runs only when performBackClick is called.
 */
public class AmigoActionBar {

    public static class LayoutParams extends ActionBar.LayoutParams {
        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }

    private final Activity mActivity;
    private final ActionBar mBar;
    private View.OnClickListener mBackListener;

    AmigoActionBar(Activity activity, ActionBar bar) {
        mActivity = activity;
        mBar = bar;
    }

    public void hide() {
        if (mBar != null) {
            mBar.hide();
        }
    }

    public void show() {
        if (mBar != null) {
            mBar.show();
        }
    }

    public void setTitle(CharSequence title) {
        if (mBar != null) {
            mBar.setTitle(title);
        }
    }

    public void setTitle(int resId) {
        if (mBar != null) {
            mBar.setTitle(resId);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setDisplayShowHomeEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setDisplayShowHomeEnabled(enabled);
        }
    }

    public void setDisplayShowTitleEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setDisplayShowTitleEnabled(enabled);
        }
    }

    public void setDisplayShowCustomEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setDisplayShowCustomEnabled(enabled);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setHomeButtonEnabled(enabled);
        }
    }

    public void setCustomView(View view, LayoutParams params) {
        if (mBar != null) {
            mBar.setCustomView(view, params);
        }
    }

    /** The maker's bar colours the status bar area ("indicator") above it. */
    public void setIndicatorBackgroundColor(int color) {
        mActivity.getWindow().setStatusBarColor(color);
    }

    /** Called when the home/up (back) button of the bar is tapped. */
    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackListener = listener;
        if (mBar != null && listener != null) {
            mBar.setHomeButtonEnabled(true);
        }
    }

    boolean performBackClick() {
        if (mBackListener == null) {
            return false;
        }
        mBackListener.onClick(mActivity.findViewById(android.R.id.home));
        return true;
    }
}
