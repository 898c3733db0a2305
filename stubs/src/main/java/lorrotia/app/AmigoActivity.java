// Stand-in for the phone maker's UI framework (lorrotia.app.AmigoActivity): a plain Activity
// with the maker's action bar wrapper and its "hidden options menu" mode. Without an action bar the
// options menu shows as a plain menu bar at the bottom of the screen.
package lorrotia.app;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class AmigoActivity extends Activity {

    private AmigoActionBar mAmigoActionBar;
    private boolean mOptionsMenuHideMode;
    // true while the bar is shown only because the options menu was switched on
    private boolean mBarShownForMenu;
    // the bottom menu bar and its menu, made the first time the menu shows without an action bar
    private LinearLayout mMenuBar;
    private Menu mMenuBarMenu;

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
        } else if (!hide && mMenuBar == null) {
            mMenuBar = new LinearLayout(this);
            mMenuBar.setBackgroundColor(0xFF303030);
            addContentView(mMenuBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (48 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
            mMenuBarMenu = new PopupMenu(this, mMenuBar).getMenu();
        }
        if (mMenuBar != null) {
            mMenuBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        // the bar's menu is built again, as the window does with its own panel
        if (mMenuBarMenu != null) {
            mMenuBarMenu.clear();
            onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, mMenuBarMenu);
            onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, mMenuBarMenu);
        }
    }

    /** One button a visible item, greyed while the item is disabled; a tap selects the item. */
    private void showMenuBarItems() {
        mMenuBar.removeAllViews();
        for (int i = 0; i < mMenuBarMenu.size(); i++) {
            final MenuItem item = mMenuBarMenu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView button = new TextView(this);
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setEnabled(item.isEnabled());
            button.setTextColor(item.isEnabled() ? Color.WHITE : 0xFF8A8A8A);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (item.isEnabled()) {
                        onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    }
                }
            });
            mMenuBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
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
        if (menu == mMenuBarMenu) {
            showMenuBarItems();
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
