/*
 * An abstract base for dashboard screens; subclasses decide whether the action bar is hidden and
 * whether ads show. onCreate either hides the bar or finds this screen's place in
 * getActivityNames, then sets up the banner. The options menu adds a share item to the inflated
 * dashboard menu. Selected items go to the share intent, then PhotoStore, then the superclass.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity
        extends AndromoRecyclerActivity {

  /**
   * Computed only when the action bar is shown; it stays -1 while hidden.
   */
  int menuIndex = -1;
  private ImageView backgroundView;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (hideActionBar()) {
      ActionBar ab = getSupportActionBar();
      if (ab != null) {
        ab.hide();
      }
    }
    // Find this activity's position among the activity names, -1 if it is not one of them
    else {
      if (menuIndex == -1) {
        String[] activityNames = getActivityNames();
        String currentName = getClass().getName();
        // Names are relative to the app package. Example: with package com.a and name "Home", the
        // class com.a.Home matches.
        String appPackage = getPackageName() + ".";
        for (int i = 0, n = activityNames.length; i < n; i++) {
          if (currentName.equals(appPackage + activityNames[i])) {
            menuIndex = i;
            break;
          }
        }
      }
    }

    if (showAds()) {
      AdBanner.addBanner(this, findViewById(R.id.contentAdLayout));
    }
    // Called whether or not a banner was added.
    AdBanner.notifyScreenCreated();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    if (inflater != null) {
      inflater.inflate(R.menu.dashboard_options_menu, menu);
    }

    //OPTIONS MENU FOR SHARE
    MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    if (item != null) {
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      item.setIcon(R.drawable.ic_share_black_24dp);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (backgroundView != null) {
      backgroundView.setImageDrawable(null);
      backgroundView.setBackgroundDrawable(null);
      backgroundView = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        Intent intent = FeatureCheck.createShareIntent(DashboardActivity.this);
        startActivity(intent);
        return true;

      default:
        // PhotoStore gets the first chance at the remaining items; when it handles one, the method
        // falls through to return true.
        if (!PhotoStore.handleMenuItem(this, item)) {

          return super.onOptionsItemSelected(item);
        }
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  protected abstract boolean hideActionBar();

  protected abstract boolean showAds();
}
