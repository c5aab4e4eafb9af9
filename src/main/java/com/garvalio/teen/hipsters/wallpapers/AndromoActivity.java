/*
 * Base of the screens, fixing the order of setup: platform onCreate, then the subclass's
 * setContentView() hook, then the Up arrow from isParentReachable(). Subclasses answer the
 * abstract questions about title, type, window colour, parents and toolbar. Up closes the screen
 * with finish(). ParentChecker turns a screen's parent class names into the reachability answer by
 * trying to load each one.
 */
package com.garvalio.teen.hipsters.wallpapers;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate sets the screen's layout through the setContentView() hook, so
 * subclasses can look up their views right after super.onCreate, and shows the Up arrow when the
 * screen's parent is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // With no action bar, as under a theme without one, Up is left unset rather than failing;
        // setToolbarTitle guards the same way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the parent screen, which started this one and lies below it.
        if (item.getItemId() == android.R.id.home) {
            // finish() goes back to the parent instance already beneath this screen instead of
            // starting a new one; true marks the item handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    public static final class ParentChecker {

        /** True when one of the screen's parent class names names a class that loads. */
        public boolean isReachable(AndromoActivity activity, String style) {
            // The first name that loads ends the search; an empty array, or names that all fail,
            // give false, so Up stays hidden.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class.forName(className);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }
}
