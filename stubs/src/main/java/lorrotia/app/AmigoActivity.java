// Stand-in for the phone maker's UI framework (lorrotia.app.AmigoActivity): a plain Activity
// with the maker's action bar wrapper and its "hidden options menu" mode.
package lorrotia.app;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public class AmigoActivity extends Activity {

    private AmigoActionBar mAmigoActionBar;
    private boolean mOptionsMenuHideMode;
    // true while the bar is shown only because the options menu was switched on
    private boolean mBarShownForMenu;

    public AmigoActionBar getAmigoActionBar() {
        if (mAmigoActionBar == null) {
            mAmigoActionBar = new AmigoActionBar(this, getActionBar());
        }
        return mAmigoActionBar;
    }

    /**
     * In hide mode the options menu items are not shown. Leaving it shows the items, bringing back
     * a hidden action bar so they can be reached; entering it hides that bar again.
     */
    public void setOptionsMenuHideMode(boolean hide) {
        mOptionsMenuHideMode = hide;
        ActionBar bar = getActionBar();
        if (bar != null) {
            if (!hide && !bar.isShowing()) {
                bar.show();
                mBarShownForMenu = true;
            } else if (hide && mBarShownForMenu) {
                bar.hide();
                mBarShownForMenu = false;
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * Shows the menu as it is now. Item changes show by themselves; this applies the hide mode.
     * It must not invalidate the menu, since callers run it from onPrepareOptionsMenu.
     */
    public void updateOptionsMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!mOptionsMenuHideMode);
        }
    }

    @Override
    public boolean onPreparePanel(int featureId, android.view.View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            updateOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // the home/up button goes to the listener set with AmigoActionBar.setOnBackClickListener
        if (item.getItemId() == android.R.id.home && mAmigoActionBar != null
                && mAmigoActionBar.performBackClick()) {
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
