/*
 * Subclasses answer the abstract hooks, and onCreate reads them to pick the detail style, inflate
 * the content and set up the toolbar. ParentChecker finds the Up target by trying the subclass's
 * parent class names in order, and onOptionsItemSelected opens the first one found.
 */
package com.mivorio.dev678369.app809638;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the gallery and viewer screens: theme, toolbar and the Up arrow to the parent
 * screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Whether a parent screen can be opened from a screen.
     */
    public static class ParentChecker {
        /**
         * True when a class that the screen's getParentClassNamesArray names loads and is an
         * activity of this app. The style names the navigation look; every screen asks for
         * "material", the only one there is.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return parentClass(activity) != null;
        }

        /**
         * Package-visible so Up navigation uses the same lookup as isReachable; the first name
         * that works wins, and an empty array or no working name gives null.
         */
        static Class<?> parentClass(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    // An explicit intent resolves only when the class is declared as an activity
                    // of this package, so a class that loads but isn't declared is skipped.
                    if (activity.getPackageManager().resolveActivity(new Intent(activity, parent), 0) != null) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Try the next one.
                }
            }
            return null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called by AdLoader once a banner that could not be loaded at first can be.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and setContentView so the overrides are already in the
            // theme when views are inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The arrow shows only when the subclass says the parent is reachable; pressing it
            // still goes through parentClass.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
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
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentChecker.parentClass(this);
            if (parent != null) {
                // CLEAR_TOP brings an existing parent instance forward and drops the screens above
                // it instead of stacking a new one; finish also closes this screen.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        // Other items, or Up with no parent found, get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
