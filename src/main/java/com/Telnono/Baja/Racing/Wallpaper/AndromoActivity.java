/*
 * Shared base for the app's screens: it fixes the order theme, layout, ads in onCreate and wires
 * the up button to back. Title, layout, ads and the root-screen list come from subclasses through
 * abstract hooks.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the theme, sets the layout and loads ads when the
 * screen shows them; subclasses call initActivity() right after super.onCreate.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which builds the window from the theme in force at that
        // moment.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        // Set before the subclass looks its views up.
        setMainLayout();
        // loadAds does nothing here; a subclass that shows ads overrides it.
        if (shouldShowAds()) {
            loadAds();
        }
    }

    /**
     * Sets the title and, when going back is allowed, the up button.
     */
    protected void initActivity() {
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button goes back.
        if (item.getItemId() == android.R.id.home && isBackEnabled()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int getThemeResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void loadAds() {
    }

    protected abstract boolean isBackEnabled();

    public abstract String[] getActivityClasses();

    protected abstract String getTitleText();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setMainLayout();

    public static class ActivityHelper {

        /**
         * Whether ads of the given network are on; "none" is off.
         */
        public boolean isEnabled(Context context, String network) {
            // The context is unused; any value but "none", null included, counts as enabled.
            return !"none".equals(network);
        }
    }
}
