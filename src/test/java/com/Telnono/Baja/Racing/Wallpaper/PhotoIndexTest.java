/*
 * End-to-end tests of the gallery index screen Gallery170363 under Robolectric: grid layout and
 * thumbnails, opening a photo and the long-press menu. They also cover saving a copy and offering
 * it as wallpaper with its permission flow, sharing through the asset content provider, bounded
 * decoding and stale thumbnail delivery. setUp registers MediaStoreRows before building the
 * activity, so every MediaStore query or insert the screen makes lands in rows the tests can read
 * and preload. waitForImages is reused by AppLauncher.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    private Gallery170363 activity;
    private MediaStoreRows media;

    @Before
    public void setUp() {
        // Registered before the activity is built, so the provider is in place for anything the
        // screen resolves.
        media = Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Gallery170363.class).setup().get();
    }

    /**
     * Fifty rounds of running the main looper, then sleeping 10 ms, give worker-thread decodes at
     * least half a second to post their results; it is a fixed wait, not a completion signal.
     */
    static void waitForImages() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Builds the view's context menu as a long press would and returns the first item in the given
     * group; the tests use group 1 for set as wallpaper and 3 for share.
     */
    static MenuItem contextItem(View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    /**
     * Where the screen saves copies: a folder named after the app under the public Pictures
     * directory.
     */
    static File savedCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Top Baja Racing Wallpaper/" + name);
    }

    private View cell(int position) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // findViewByPosition returns null for a position that is not currently laid out.
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void indexShowsSquareThumbnailsInColumnsAndOpensTheTappedPhoto() throws Exception {
        waitForImages();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // More than one column, whatever width the test device reports.
        assertTrue(((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() > 1);
        assertEquals(6, recycler.getAdapter().getItemCount());
        ImageView thumbnail = cell(0).findViewById(R.id.thumbnail);
        assertNotNull(thumbnail.getDrawable());
        // Width equal to height means the layout sizes thumbnails as squares.
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
        assertEquals("Baja Racing Wallpapers", activity.getTitle().toString());

        // Grid position 1 opens the content screen with that position in index_position.
        cell(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery170363_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressMenuOffersWallpaperAndShare() {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        cell(0).createContextMenu(menu);
        assertEquals("Photo", menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
    }

    @Test
    public void setAsWallpaperCopiesThePhotoAndOffersItsMediaStoreRow() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A row for the first copy already exists: it is found, not added again.
        media.paths.add(savedCopy("wallpaper.jpg").getAbsolutePath());

        // Position 1 shows photo_2, since the file names count from 1; the copy must match the
        // asset byte for byte.
        activity.onContextItemSelected(contextItem(cell(1), 1));
        assertArrayEquals(asset("Gallery170363/gallery_0/photo_2.jpg"), Files.readAllBytes(savedCopy("wallpaper.jpg").toPath()));
        // The started intent is a chooser, and the ATTACH_DATA intent inside it carries the
        // MediaStore row.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), attach.getData());

        // wallpaper.jpg now exists, so the second copy is named wallpaper1.jpg and, having no row,
        // is inserted as id 2.
        activity.onContextItemSelected(contextItem(cell(2), 1));
        assertArrayEquals(asset("Gallery170363/gallery_0/photo_3.jpg"), Files.readAllBytes(savedCopy("wallpaper1.jpg").toPath()));
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), attach.getData());
    }

    @Test
    public void setAsWallpaperWithoutPermissionAsksFirst() {
        ShadowActivity shadow = shadowOf(activity);
        // Without the grant the screen requests permission with code 2; Robolectric records the
        // request and starts the system request activity.
        activity.onContextItemSelected(contextItem(cell(0), 1));
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // A refusal asks nothing more and starts nothing.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        // After a refusal the rationale comes first; only its positive button asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(contextItem(cell(0), 1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        // Negative: the last recorded request stays the same object, so no new request went out.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets any posted dialog callback run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, shadow.getLastRequestedPermission());

        activity.onContextItemSelected(contextItem(cell(0), 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Positive: a new request object names only the storage permission.
        assertNotSame(before, request);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A grant carries on with the photo that was chosen.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Passing the recorded code and permissions back as granted resumes the save for cell 0's
        // photo, the one chosen before the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent attach = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // No row is preloaded here, so this copy is the first and gets the base name.
        assertTrue(savedCopy("wallpaper.jpg").exists());
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
        // Group 3 on cell 1 shares photo_2.
        activity.onContextItemSelected(contextItem(cell(1), 3));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus the provider suffix, and the path is the asset
        // path.
        assertEquals("content://com.Telnono.Baja.Racing.Wallpaper.provider.FileAssetProvider/Gallery170363/gallery_0/photo_2.jpg",
                stream.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = asset("Gallery170363/gallery_0/photo_2.jpg");
        // The provider answers type, name and size from the asset itself, and streams the same
        // bytes.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        Uri missing = Uri.parse("content://com.Telnono.Baja.Racing.Wallpaper.provider.FileAssetProvider/Gallery170363/gallery_0/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the query still returns a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openInputStream(missing).close();
            fail();
        } catch (FileNotFoundException e) {
            // Opening it fails with a FileNotFoundException whose message names the URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void decodingKeepsTheBitmapWithinBothBounds() throws Exception {
        String photo = "Gallery170363/gallery_0/photo_1.jpg";
        // Bounds of 0 leave both sides unbounded, so photo_1 decodes at its full 640 width.
        Bitmap full = BitmapDecoder.decode(activity.getAssets().open(photo), 0, 0);
        assertEquals(640, full.getWidth());
        // 640x400 at 320x320: sample size 2 halves both sides to 320x200.
        Bitmap half = BitmapDecoder.decode(activity.getAssets().open(photo), 320, 320);
        assertEquals(320, half.getWidth());
        assertEquals(200, half.getHeight());
        // With 1000x100 only the height constrains: 400/2 is still 200, so the size reaches 4,
        // giving 160x100.
        Bitmap small = BitmapDecoder.decode(activity.getAssets().open(photo), 1000, 100);
        assertEquals(160, small.getWidth());
        assertEquals(100, small.getHeight());
    }

    @Test
    public void aLoadedThumbnailIsDroppedWhenTheViewWasReused() {
        ImageView view = new ImageView(activity);
        view.setTag("Gallery170363/gallery_0/thumb_2.jpg");
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The view is tagged for thumb_2, so a delivery for thumb_1 is dropped and the view stays
        // empty.
        new ImageLoadTask(view, "Gallery170363/gallery_0/thumb_1.jpg").onLoaded(drawable);
        assertNull(view.getDrawable());
        new ImageLoadTask(view, "Gallery170363/gallery_0/thumb_2.jpg").onLoaded(drawable);
        assertEquals(drawable, view.getDrawable());
        // With the tag cleared, a repeated delivery for thumb_2 would now be ignored.
        assertNull(view.getTag());
    }
}
