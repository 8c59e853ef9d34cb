/*
 * Robolectric tests for the photo viewer activity Gallery170363_Content. Each test starts the
 * activity at position 1 against a fake MediaStore. The tests drive the pager, the options menu
 * and the context menu, then check the shown photo and caption, caption toggling across pages and
 * recreation, the wallpaper and share intents, and the up button. A page's view comes from the
 * fragment the pager adapter gives for that position. PhotoIndexTest supplies the asset bytes, the
 * saved copies and the fake context menu items.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private ActivityController<Gallery170363_Content> controller;

    @Before
    public void setUp() {
        // Registers MediaStoreRows for the MediaStore authority, so the activity's MediaStore
        // queries reach those rows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // Position 1 is the second photo: the later tests expect position 0 to be photo_1.jpg, 1
        // to be photo_2.jpg and 2 to be photo_3.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery170363_Content.class)
                .putExtra("index_position", 1);
        // setup() runs create, start and resume and makes the activity visible, so the pager and
        // the options menu exist before any test body runs.
        controller = Robolectric.buildActivity(Gallery170363_Content.class, intent).setup();
    }

    private View page(int position) {
        Gallery170363_Content activity = controller.get();
        // The adapter's item must be a PhotoViewerFragment, because the cast fails otherwise; the
        // helper returns that fragment's view for the given position.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.pager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerShowsTheChosenPhotoAndPagesOn() throws Exception {
        Gallery170363_Content activity = controller.get();
        // Waits on the PhotoIndexTest helper so that the drawable checked below has already been
        // set.
        PhotoIndexTest.waitForImages();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals("Canyon Run", text(page(1), R.id.title));
        assertEquals("A buggy takes the canyon at full speed.", text(page(1), R.id.caption));
        assertNotNull(((ImageView) page(1).findViewById(R.id.photo)).getDrawable());
        // The ad layout is GONE because the AdBanner in stubs hides every layout it is given.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share));

        // Passing false switches pages without smooth scrolling, so the new page is current before
        // the next assertions.
        activity.pager.setCurrentItem(2, false);
        assertEquals("Dune Jump", text(page(2), R.id.title));
        assertEquals("All four wheels off the ground.", text(page(2), R.id.caption));
    }

    @Test
    public void captionsToggleForEveryPageAndSurviveRecreation() {
        // clickMenuItem returns true only if the item was handled; a single toggle must hide the
        // captions on both the current page and its neighbour, page 0.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        assertEquals(View.INVISIBLE, page(1).findViewById(R.id.caption).getVisibility());
        assertEquals(View.INVISIBLE, page(0).findViewById(R.id.caption).getVisibility());

        // recreate() rebuilds the activity, so the hidden-caption state must be restored;
        // controller.get() now returns the new instance.
        controller.recreate();
        assertEquals(View.INVISIBLE, page(1).findViewById(R.id.caption).getVisibility());
        // A page made after the swipe follows the caption state too.
        controller.get().pager.setCurrentItem(4, false);
        assertEquals(View.INVISIBLE, page(4).findViewById(R.id.caption).getVisibility());

        // A second toggle shows the captions again, on page 4 and on its neighbour, page 3.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(4).findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void setAsWallpaperFromBothMenusOffersTheCurrentPhoto() throws Exception {
        Gallery170363_Content activity = controller.get();
        // The wallpaper action is tested with storage write permission already granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The started activity wraps the ATTACH_DATA intent in its EXTRA_INTENT.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Position 1 maps to MediaStore row "1" and saves photo_2.jpg as wallpaper.jpg; the second
        // save, at position 2, must use row "2" and the new name wallpaper1.jpg.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());
        assertArrayEquals(PhotoIndexTest.asset("Gallery170363/gallery_0/photo_2.jpg"),
                Files.readAllBytes(PhotoIndexTest.savedCopy("wallpaper.jpg").toPath()));

        activity.pager.setCurrentItem(2, false);
        // Context item id 1 is expected to trigger the same wallpaper action as the menu, on the
        // photo of the page that is now current.
        activity.onContextItemSelected(PhotoIndexTest.contextItem(page(2).findViewById(R.id.photo), 1));
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), attach.getData());
        assertArrayEquals(PhotoIndexTest.asset("Gallery170363/gallery_0/photo_3.jpg"),
                Files.readAllBytes(PhotoIndexTest.savedCopy("wallpaper1.jpg").toPath()));
    }

    @Test
    public void shareFromBothMenusSendsACopyOfTheCurrentPhoto() throws Exception {
        Gallery170363_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.share);
        assertSharedCopyOf(activity, "photo_2.jpg");

        activity.pager.setCurrentItem(0, false);
        // Context item id 3 is expected to trigger sharing, here for page 0, which is photo_1.jpg.
        activity.onContextItemSelected(PhotoIndexTest.contextItem(page(0).findViewById(R.id.photo), 3));
        assertSharedCopyOf(activity, "photo_1.jpg");
    }

    /**
     * Checks the chain chooser, then SEND, then a stream URI under the app's own provider
     * authority, and checks that the streamed bytes equal the asset.
     */
    private static void assertSharedCopyOf(Gallery170363_Content activity, String photo) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.Telnono.Baja.Racing.Wallpaper.provider", stream.getAuthority());
        // The shared copy is expected directly in getFilesDir, named by the URI's last segment.
        assertTrue(new File(activity.getFilesDir(), stream.getLastPathSegment()).exists());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(PhotoIndexTest.asset("Gallery170363/gallery_0/" + photo), in.readAllBytes());
        }
    }

    @Test
    public void upButtonGoesBack() {
        int options = controller.get().getSupportActionBar().getDisplayOptions();
        // The DISPLAY_HOME_AS_UP bit must be set, and clicking home must finish the activity.
        assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
    }
}
