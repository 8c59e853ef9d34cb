/*
 * Tests DashboardActivity through a Screen subclass whose hooks answer from static fields, plus
 * the column grid on its own. start writes those fields before building because the activity reads
 * them during setup, and every test starts a fresh activity.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /**
     * showAds and shouldShowAds answer differently; the share test shows that the content ad
     * layout stays GONE.
     */
    public static class Screen extends DashboardActivity {
        static boolean hidden;
        static String[] rootScreens;

        @Override protected boolean hideActionBar() { return hidden; }
        @Override protected boolean showAds() { return true; }
        @Override protected boolean isBackEnabled() { return false; }
        /**
         * Names are relative to the app package, so the nested test class is listed as
         * DashboardActivityTest$Screen.
         */
        @Override public String[] getActivityClasses() { return rootScreens; }
        @Override protected String getTitleText() { return "Dashboard"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        @Override protected boolean shouldShowAds() { return false; }
        @Override protected void setMainLayout() { setContentView(R.layout.photo_index_main); }
    }

    private static Screen start(boolean hidden, String... rootScreens) {
        Screen.hidden = hidden;
        Screen.rootScreens = rootScreens;
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void actionBarAndPlaceAmongTheRootScreens() {
        assertFalse(start(true, "Gallery170363").getSupportActionBar().isShowing());

        Screen listed = start(false, "Gallery170363", "DashboardActivityTest$Screen");
        assertTrue(listed.getSupportActionBar().isShowing());
        // menuIndex is this screen's place in the root list: 1 when listed second, -1 when absent.
        assertEquals(1, listed.menuIndex);
        assertEquals(-1, start(false, "Gallery170363").menuIndex);
    }

    @Test
    public void shareInTheOptionsMenuSharesTheApp() {
        Screen screen = start(false, "Gallery170363");
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.share).isVisible());
        shadowOf(screen).clickMenuItem(R.id.share);
        // The started intent is a chooser wrapping an ACTION_SEND whose text ends in this app's
        // package id.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.Telnono.Baja.Racing.Wallpaper"));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void columnGridPicksItsColumnsFromTheWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        // The 3 given here is only the starting span count.
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(layoutManager);
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1080, 600));
        // Idling the main looper runs the pending layout pass, in which the manager picks its span
        // count.
        shadowOf(Looper.getMainLooper()).idle();
        // At 1080 pixels wide the grid settles on 5 columns, although it was built with 3.
        assertEquals(5, layoutManager.getSpanCount());

        // Attached again at the same width, the grid keeps its columns.
        activity.setContentView(new android.view.View(activity));
        activity.setContentView(recycler, new ViewGroup.LayoutParams(1080, 600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, layoutManager.getSpanCount());
    }
}
