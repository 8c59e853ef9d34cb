/*
 * Shows a swipeable gallery of photos bundled as app assets and lets the user toggle captions,
 * share the current photo, or set it as the wallpaper. Three parallel string-array resources
 * (files, titles, captions) are indexed by pager position, and each file name is prefixed with the
 * gallery's asset folder to form its asset path. PhotoPagerAdapter builds one PhotoViewerFragment
 * per position and keeps weak references by position, so the caption toggle can reach fragments it
 * has already created. captionState is shared by the adapter, the page-change callbacks and the
 * options menu, and it survives recreation through the saved-instance bundle. Setting a wallpaper
 * first checks the storage permission, then exports the photo to public Pictures storage, gets a
 * media-store Uri and opens a "set as" chooser, falling back to a direct WallpaperManager write; a
 * broadcast receiver shows a toast when such a write completes.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as its pager's page-change listener, so caption visibility is reapplied to
 * pages as they scroll into view.
 */
public class Gallery170363_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key for captionState: written in onSaveInstanceState and read in both onCreate and
     * onRestoreInstanceState, with true as the default when the key is missing.
     */
    private static final String CAPTION_STATE = "CaptionState";

    /**
     * Registered in onCreate and unregistered in onDestroy; it does nothing unless
     * wallpaperSetPending is true.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver once it has shown its toast, so only changes this activity started produce the
     * success message.
     */
    private boolean wallpaperSetPending = false;
    PhotoViewPager pager;
    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    /**
     * When true, onCreate jumps the pager to the position passed in the launching intent's
     * "index_position" extra.
     */
    private boolean scrollToIndexOnStart = true;

    /**
     * Static, so one helper serves every instance of this screen; shouldShowAds asks it.
     */
    private static AndromoActivity.ActivityHelper sharedHelper = new AndromoActivity.ActivityHelper();
    /**
     * Fixed when the instance is created; it gates the wallpaper menu items and both set methods.
     */
    private boolean wallpaperEnabled = !FeatureCheck.isRestricted();
    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;

    /**
     * Live caption visibility: passed to each new fragment by getItem and flipped by the captions
     * menu item; onCreate overwrites this initial value from saved state or captionsEnabled.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Stays null until onCreate creates it, which happens before the adapter is attached.
     */
    private BitmapLoader bitmapLoader = null;
    /**
     * ensureStorageThenSet sets this to 2 before requesting the permission, and
     * onRequestPermissionsResult matches the same 2.
     */
    private int requestCode;

    /**
     * Pages are built on demand from the resource arrays, and the adapter records each
     * instantiated fragment so that code outside the pager can reach it without creating new
     * pages.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position. instantiateItem refreshes an entry and destroyItem clears its
         * referent but leaves the key, so a lookup can return a reference whose get() is null; the
         * captions toggle must check both.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Creates the fragment
        @Override
        public Fragment getItem(int position) {
            // The three arrays are read on every call and indexed in parallel, so the titles and
            // captions arrays need at least getCount() entries, or indexing throws
            // ArrayIndexOutOfBoundsException.
            Resources res = getResources();
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array
                        .Gallery170363_photo_files);
                String[] photoTitles = res.getStringArray(R
                        .array.Gallery170363_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array
                        .Gallery170363_photo_captions);
                if (photoFiles != null && photoTitles != null &&
                        photoCaptions != null) {
                    // Example: at position 2 with files {"a.jpg","b.jpg","c.jpg"}, the fragment
                    // loads "Gallery170363/gallery_0/c.jpg" with the third title and third caption
                    // and the current captionState.
                    return PhotoViewerFragment.newInstance("Gallery170363/gallery_0/" +
                            photoFiles[position], photoTitles[position],
                            photoCaptions[position], captionState, bitmapLoader);
                }
            }
            // Reached only when the resources or one of the arrays is unavailable.
            return null;
        }

        @Override
        public int getCount() {
            // The page count comes from the files array alone; titles and captions are not
            // consulted.
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array
                    .Gallery170363_photo_files);
            return photoFiles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position or creates
            // one through getItem; either way the result is recorded below, which is why
            // setFragmentCaption can use this method to fetch a page.
            Object obj = super.instantiateItem(container, position);
            if(obj != null) {
                PhotoViewerFragment frame = (PhotoViewerFragment)obj;
                // The previous reference for the position is cleared before it is replaced, so at
                // most one live reference per position remains.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if(ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frame));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            super.destroyItem(container, position, object);
            // Clears the referent so later lookups for this position see null, while the key stays
            // in the map.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if(ref != null) {
                ref.clear();
            }
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED for any wallpaper change, not only the ones this activity
     * makes, hence the pending-flag check.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // One pending write gives one toast, because the flag is reset here.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeItem when a new page settles, before captions are reapplied to
        // it.
        pager.activeItem = null;

        // Update the caption visibility for the newly visible page
        setFragmentCaption(position, captionState, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Update the caption visibility for the two visible pages during scrolling
        setFragmentCaption(position, captionState, false);
        // While scrolling, both the page at position and the one to its right can be on screen. On
        // the last page of 5 the call for position 5 falls outside the range and is skipped by
        // setFragmentCaption's range check.
        setFragmentCaption(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Unused, but required in order to implement the page change listener
    }

    // Sets the caption state for a particular fragment
    private void setFragmentCaption(int position, boolean value, boolean force) {
        // Values outside the position range are ignored
        if(position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment, or creates and records one, so every
            // in-range position gets a fragment. The cast assumes every page is a
            // PhotoViewerFragment, and force is passed through to decide animation.
            PhotoViewerFragment frame = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if(frame != null) {
                frame.setCaptionVisible(value, force);
            }
        }
    }

    @Override
    protected final boolean isBackEnabled() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery170363_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // Whether ads show on this screen is decided by the shared helper.
        return sharedHelper.isEnabled(this, "none");
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Failures are printed and rethrown so
     * exportPhoto can delete the partial file, and the streams are closed in finally on both the
     * success and the error path.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buf = new byte[8192];
            int len;
            while((len = in.read(buf)) != -1) {
                out.write(buf, 0, len); // write output stream
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * OK and Cancel share one listener; the caller distinguishes them by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the asset into app-private storage under a timestamped name and shares it as a
     * content Uri with a read grant. Returns null when sharing is disabled, the position has no
     * asset path, or any step of the copy or Uri lookup throws.
     */
    private Intent createShareIntent(int position) {
        if(shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetUrl = getPhotoAssetPath(position);
            if (assetUrl != "") {
                // The extension is taken from the last dot, and the current milliseconds become
                // the base name. For example, "Gallery170363/gallery_0/car.jpg" at 12345 ms
                // becomes "12345.jpg" in getFilesDir().
                String filename = assetUrl.substring(assetUrl.lastIndexOf("."));
                filename = System.currentTimeMillis() + filename;

                File f = new File(getFilesDir(), filename);
                InputStream inputStream = null;
                FileOutputStream ostream = null;
                try {
                    inputStream = getAssets().open(assetUrl);
                    int read = 0;
                    byte[] buffer = new byte[1024];
                    ostream = new FileOutputStream(f);
                    // Copies 1 KB at a time and stops when read returns 0 or -1.
                    while ((read = inputStream.read(buffer, 0, 1024)) > 0) {
                        ostream.write(buffer, 0, read);
                    }
                    ostream.close();
                    inputStream.close();

                    // The file sits in app-private storage, so it is handed out as a content Uri
                    // from the package's ".provider" authority together with a temporary read
                    // grant, not as a file path.
                    Uri fileURI = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", f);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI);
                    return shareIntent;
                } catch (Exception e) {
                    try {
                        if (ostream != null) {
                            ostream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException closeException) {
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A null from createShareIntent passes straight through; both callers check for null before
     * startActivity.
     */
    private Intent createShareChooser(int position) {
        if(shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                String title = getString(R.string.share_using);
                return Intent.createChooser(shareIntent, title);
            }
        }
        return null;
    }

    private Uri exportPhoto(int position, boolean forWallpaper) {
        String assetUrl = getPhotoAssetPath(position);
        Uri fileUrl = null;
        if (assetUrl != "") {
            fileUrl = Uri.parse(assetUrl);
        }
        if (fileUrl == null) {
            return null;
        }

        String lastPathSegment = fileUrl.getLastPathSegment();
        // The extension runs from the last dot, so "car.jpg" gives ".jpg".
        String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        String filename = lastPathSegment;
        // In wallpaper mode the base name is always "wallpaper" and the asset's extension is kept,
        // so "car.jpg" exports as "wallpaper.jpg", or "wallpaper1.jpg" and so on if earlier
        // exports exist.
        if (forWallpaper) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                extension = ".jpg";
                filename = "wallpaper";
            }
            else {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                filename = "wallpaper";
            }
        }
        else {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                extension = ".jpg";
                filename = "image";
            }
        }

        File root;
        // FROYO and later use the public Pictures directory API; older versions build the same
        // path by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            root = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Top Baja Racing Wallpaper");
        }
        else {
            root = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Top Baja Racing Wallpaper");
        }
        // Creates the folder and any missing parents on the first export.
        if (!root.exists()) {
            root.mkdirs();
        }

        String rootPath = root.getAbsolutePath();
        if (rootPath != null) {
            rootPath = uniqueFileUrl(rootPath, filename, extension);
        }
        Uri file = null;
        if (rootPath != null) {
            file = Uri.parse(rootPath);
        }
        File fileDest = null;
        if (file != null) {
            fileDest = new File(file.getPath());
        }

        if (fileDest != null) {
            try {
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetUrl);
                copyAssetToFile(afd, fileDest);
                // The scan broadcast makes the new file visible to gallery apps and the media
                // store.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, file);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed, so it is neither registered nor offered.
                fileDest.delete();

            }
        }

        return file;
    }

    private static String uniqueFileUrl(String root, String filenameBase, String extension) {
        String filename = filenameBase + extension;
        File file = new File(root, filename);
        int ctr = 0;
        while(file.exists()) {
            ctr++;
            filename = filenameBase + ctr + extension;
            file = new File(root, filename);
        }
        return "file://" + root + File.separator + filename;
    }

    /**
     * Maps a pager position to its asset path, for example position 0 with "car.jpg" to
     * "Gallery170363/gallery_0/car.jpg"; out-of-range positions give the empty result that callers
     * treat as "no photo".
     */
    private String getPhotoAssetPath(int position) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array
                .Gallery170363_photo_files);
        String assetUrl = "";
        if (position >= 0 && position < photoFiles.length) {
            if (photoFiles[position] != "") {
                assetUrl = "Gallery170363/gallery_0/" + photoFiles[position];
            }
        }
        return assetUrl;
    }

    /**
     * Returns a media-store content Uri for the file: the existing row's Uri if its DATA path is
     * already indexed, otherwise the Uri of a newly inserted row. Returns null if the query finds
     * nothing and either the file is missing or the insert fails.
     */
    private static Uri insertIntoMediaStore(Context context, File file) {
        String fullPath = file.getAbsolutePath();

        // First, see if we already have this entry in the media store
        ContentResolver cr = context.getContentResolver();
        // Matches on the absolute path stored in the DATA column and fetches only the row id.
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { fullPath }, null);
        Uri mediaStoreUri = null;
        // Only the first matching row is used. An id of 42 yields EXTERNAL_CONTENT_URI with "/42"
        // appended.
        if (c != null && c.moveToFirst()) {
            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        } else {
            // Not in the media store yet, so add a row for it
            if (file.exists()) {
                // Only the path is inserted; the media store fills in the other columns.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, fullPath);
                Uri result = context.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (result != null) {
                    mediaStoreUri = result;
                }
            }
        }
        // The cursor is closed on both the found and the inserted paths, and the query may return
        // null.
        if (c != null) {
            c.close();
        }

        return mediaStoreUri;
    }

    /**
     * Exports the photo, resolves its media-store Uri and offers an ACTION_ATTACH_DATA chooser
     * with read and write grants. If no activity can take the chooser, it uses
     * LegacyWallpaperHelper's fallback when one exists, and otherwise writes the asset straight to
     * WallpaperManager. Nothing happens if no media-store Uri is obtained.
     */
    private void launchSetAsChooser(int position) {
        if(wallpaperEnabled) {
            String assetUrl = getPhotoAssetPath(position);
            if (assetUrl != "") {
                Uri fileDestUri = exportPhoto(position, wallpaperEnabled);
                Uri file = insertIntoMediaStore(this, new File(fileDestUri.getPath()));
                if (file != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(file, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    CharSequence title = getString(R.string.set_as_chooser_title);
                    final Intent chooser = Intent.createChooser(wallpaperIntent, title);

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException ex) {
                        // No activity can handle the chooser
                        if (LegacyWallpaperHelper.hasFallback()) {
                            // The legacy fallback replaces the direct write entirely.
                            LegacyWallpaperHelper.launchFallback(this);
                            return;
                        }
                        try {
                            if (assetUrl != "") {
                                try {
                                    // The flag is raised before setStream so the
                                    // ACTION_WALLPAPER_CHANGED broadcast from this write is
                                    // recognised; it is lowered again if opening or writing the
                                    // asset fails.
                                    wallpaperSetPending = true;
                                    InputStream inputStream = getResources().getAssets().open(assetUrl);
                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                    try {
                                        manager.setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, the current page is set at once. Otherwise the
     * permission is requested, after a rationale dialog when the system asks for one, and the
     * result arrives in onRequestPermissionsResult under code 2, which then calls setAsWallpaper.
     * Cancelling the dialog does nothing.
     */
    private void ensureStorageThenSet() {
        requestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showConfirmDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat
                                            .requestPermissions(Gallery170363_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            requestCode);
                                }
                            }
                        });
            }
            else {
                ActivityCompat
                        .requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
            }
        }
        else {
            // The current page is read at the moment the action runs, not when the menu was
            // opened.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Chooses between a direct write, used on versions before GINGERBREAD when
     * LegacyWallpaperHelper reports no chooser support, and the chooser flow for every other case.
     */
    private void setAsWallpaper(int position) {
        if(wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.isChooserSupported()) {
                String assetUrl = getPhotoAssetPath(position);
                if (assetUrl != "") {
                    try {
                        // Same pending-flag protocol as the direct-write branch of
                        // launchSetAsChooser.
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(assetUrl);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                    }
                    catch (IOException e) {
                        //failed - set pending to false again
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                launchSetAsChooser(position);
            }
        }
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText() {
        return "Photo";
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // Swaps each of the two unpinned detail styles for its pinned counterpart, so this screen
        // always uses a pinned variant; any other style passes through unchanged.
        int styleRes = super.getThemeResId();
        if (styleRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            styleRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (styleRes == R.style.DetailOverrides_UnpinnedNoImage)
            styleRes = R.style.DetailOverrides_PinnedNoImage;
        return styleRes;
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Adds the content-placement banner into contentAdLayout after the base class has loaded
        // its ads.
        AdBanner.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Actions apply to the page currently shown. Group ids match those added in
        // onCreateContextMenu (1 is wallpaper, 3 is share); group 2 is consumed with no action,
        // and any other group goes to the base class.
        int position = pager.getCurrentItem();
        if(position != -1) {
            switch(item.getGroupId()) {
                case 1: // Set as Wallpaper
                {
                    if(wallpaperEnabled) {
                        ensureStorageThenSet();
                    }
                    break;
                }
                case 2:
                {
                    break;
                }
                case 3: // Share
                {
                    if(shareEnabled) {
                        Intent shareChooser = createShareChooser(position);
                        if(shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;
                }
                default:
                {
                    return super.onContextItemSelected(item);
                }
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        if(savedInstanceState != null) {
            // Restored caption state takes priority over the default, and a missing key reads as
            // true.
            captionState = savedInstanceState.getBoolean(CAPTION_STATE, true);
        } else {
            captionState = captionsEnabled;
        }

        // captionState and bitmapLoader must be set before the adapter is attached, because getItem
        // passes both to every new fragment.
        bitmapLoader = BitmapLoader.create(this);

        // Receiver lifetime spans onCreate to onDestroy; the matching unregister is in onDestroy.
        IntentFilter changedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, changedFilter);

        // Pager fragment instantiation
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        // pager is assigned only here, so the page listener and menu handlers depend on onCreate
        // having run first.
        pager = findViewById(R.id.pager);

        // Add a 16dp gap between pages
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);

        // Add a listener to set the caption visibility for the page
        pager.setOnPageChangeListener(this);

        // Without the extra, or with -1, the pager stays on the first page; otherwise it jumps
        // without animation. For example, index_position 3 opens directly on the fourth photo.
        if (scrollToIndexOnStart) {
            int initialIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            }

            if (initialIndex != -1) {
                pager.setCurrentItem(initialIndex, false);
            }
        }

        AdBanner.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // These group ids (1 and 3) are the values onContextItemSelected switches on.
        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated items are removed when their feature is off; the share item is added at
        // runtime, always shown in the action bar, with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch(itemId) {
            case R.id.set_as_wallpaper: {
                ensureStorageThenSet();
                return true;
            }
            case R.id.captions: {
                // Toggle the caption state
                captionState = !captionState;

                // All of the fragments need to be updated for the new caption state
                boolean animate = true;
                // The visible page is updated first, with animation. The loop then goes through
                // fragmentRefs rather than instantiateItem so that no new fragments are created,
                // and it skips the visible page and any position whose fragment was never made or
                // has been released.
                int ctr = 0;
                int newPosition = pager.getCurrentItem();

                // Update the caption visibility for the visible page
                setFragmentCaption(newPosition, captionState, animate);

                // The other fragments are updated without animation
                for(ctr = 0; ctr < pagerAdapter.getCount(); ++ctr) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(ctr);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment frame = (PhotoViewerFragment) fragment;
                    if(ctr == newPosition || frame == null) {
                        continue;
                    }

                    frame.setCaptionVisible(captionState, false);
                }
                return true;
            }
            case R.id.share: {
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {

        // Only code 2, set by ensureStorageThenSet, is handled here. A denial or an empty result,
        // as from a cancelled request, leaves the wallpaper unchanged.
        switch (requestCode) {
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Mirrors the restore in onCreate and runs before the base class restores its view
            // state.
            captionState = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The caption flag is added after the base class has written its own state.
        if(outState != null) {
            outState.putBoolean(CAPTION_STATE, captionState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
