/*
 * Shows a scrollable grid of photo thumbnails from the app's assets and lets the user open, share
 * or set each photo as wallpaper. onCreate sizes square columns from the display and wires a
 * RecyclerView to PhotoIndexAdapter. Its ThumbnailHolder reports taps to onPhotoClick and builds a
 * context menu in which the group id picks the action and the item id carries the adapter
 * position. Setting a wallpaper first passes a storage-permission check in onContextItemSelected
 * or onRequestPermissionsResult. setAsWallpaper then either hands a MediaStore copy of the asset
 * to a Set-As chooser or streams the asset straight to WallpaperManager. The wallpaperPending flag
 * is shared between those direct paths and WallpaperSetReceiver, which shows one toast when the
 * system reports the change.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own ItemClickListener: onCreate passes this activity to the adapter, so thumbnail
 * taps come back to onPhotoClick.
 */
public class Gallery170363 extends AndromoActivity implements ItemClickListener
{
    /**
     * Static because the static nested ThumbnailHolder reads it when deciding whether to register
     * a context menu; it is evaluated once, when the class loads, from
     * FeatureCheck.isRestricted().
     */
    private static boolean wallpaperEnabled = !FeatureCheck.isRestricted();
    /**
     * Also read by ThumbnailHolder; together with wallpaperEnabled it decides whether long-press
     * menus exist at all and which entries they hold.
     */
    private static boolean shareEnabled = true;

    /**
     * Only consulted in shouldShowAds, with the key "none".
     */
    private static AndromoActivity.ActivityHelper menuHelper = new AndromoActivity.ActivityHelper();

    /**
     * Held in a final field so the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    protected RecyclerView recyclerView;
    PhotoIndexAdapter adapter;
    /**
     * Chosen in onCreate from layoutType; with the grid type its span count is columnCount.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /*
    * layoutType
    *    possible values
    *        0    LinearLayout (Vertical)
    *        1    GridLayout
    */
    private int layoutType = 1;

    /**
     * Current index of this photo gallery
     */
    int photoIndex = -1;

    /**
     * Set in onCreate to the final column width in pixels and handed to the adapter as the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    private int lastIndex = -1;

    /**
     * Flag indicating if a Set Wallpaper attempt is in progress
     */
    private boolean wallpaperPending = false;

    /**
     * File operation permission request code
     */
    int storageRequestCode;

    /**
     * The last selected item, used in permission result handling
     */
    private int selectedItemId;


    /**
     * Listens for ACTION_WALLPAPER_CHANGED, registered in onCreate, to confirm a wallpaper this
     * activity set directly.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            // Changes made by other apps, or through the Set-As chooser (which never sets the
            // flag), arrive with wallpaperPending false and produce no toast.
            if (Gallery170363.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after the toast so a later, unrelated wallpaper change does not show it
                // again.
                Gallery170363.this.wallpaperPending = false;
            }
        }
    }

    private Uri prepareImageUri(final int position, final boolean wallpaper)
    {
        String imageFileUrl = getPhotoPath(position);
        Uri imageUri = null;
        File imageFile = null;

        if (imageFileUrl != "")
        {
            Uri uri = Uri.parse(imageFileUrl);

            if (uri != null)
            {
                String nameString = uri.getLastPathSegment();
                // The extension keeps the dot, so "photo_3.png" yields ".png".
                String extension = nameString.substring(nameString.lastIndexOf("."));
                String sourceName;

                // The only caller, launchSetAsIntent, passes wallpaperEnabled, which is true on
                // that path, so saved copies are named "wallpaper" plus the source extension.
                if (wallpaper)
                {
                    if (nameString != null && !"".equals(nameString))
                    {
                        extension = nameString.substring(nameString.lastIndexOf("."));
                        sourceName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        sourceName = "wallpaper";
                    }
                } else {
                    if (nameString != null && !"".equals(nameString))
                    {
                        sourceName = nameString;
                    } else {
                        extension = ".jpg";
                        sourceName = "image";
                    }
                }

                // Save to Pictures directory/folder
                File directoryPath;

                // From API 8 the platform supplies the public Pictures directory; older builds
                // assemble the same Pictures subfolder path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directoryPath = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Top Baja Racing Wallpaper");
                } else {
                    directoryPath = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Top Baja Racing Wallpaper");
                }

                // The folder is created on the first save and reused by later ones.
                if (!directoryPath.exists())
                {
                    directoryPath.mkdirs();
                }

                String fileQualifiedUrl = directoryPath.getAbsolutePath();

                if (fileQualifiedUrl != null)
                {
                    fileQualifiedUrl = uniqueFileUrl(fileQualifiedUrl, sourceName, extension);
                }

                if (fileQualifiedUrl != null)
                {
                    // Get Uri from filePath
                    imageUri = Uri.parse(fileQualifiedUrl);

                    if (imageUri != null)
                    {
                        // Create file from Uri
                        imageFile = new File(imageUri.getPath());
                    }
                }

                if (imageFile != null)
                {
                    try {
                        // openFd needs the asset stored uncompressed in the package; a compressed
                        // asset makes it throw FileNotFoundException, which the IOException
                        // handler below catches.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(
                                imageFileUrl);
                        copyAsset(assetFileDescriptor, imageFile);
                        // The scan lets the MediaStore index the copy. findMediaUri may query
                        // before the scan finishes, which is why it inserts a row itself when none
                        // is found.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        // A partial copy is removed, so findMediaUri neither registers nor offers it.
                        imageFile.delete();
                    }
                }
            }
        }

        return imageUri;
    }

    /**
     * Turns a file path into a MediaStore content Uri. It first looks for an existing row whose
     * DATA column equals the absolute path; failing that, it inserts a new row if the file exists,
     * and otherwise returns null. A row with _ID 42 gives EXTERNAL_CONTENT_URI followed by "/42".
     */
    private static Uri findMediaUri(final Context context, final File imagePath)
    {
        String path = imagePath.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { path }, null);

        if (cursor != null && cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(columnIndex);
            // Closed here because the return skips the close further down.
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if (cursor != null)
        {
            cursor.close();
        }

        // A copy that failed and was deleted has no row and no file, so it ends in null.
        if (imagePath.exists())
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }

        return null;
    }

    private static String uniqueFileUrl(final String directory, final String prefix, final String suffix)
    {
        String fileName = prefix + suffix;
        int i = 0;
        File file = new File(directory, fileName);

        while (file.exists())
        {
            i++;
            fileName = prefix + i + suffix;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset region described by source into target in 8 KB chunks. Any IOException,
     * whether from reading or closing, is printed and rethrown so prepareImageUri can delete the
     * partial file.
     */
    private static void copyAsset(final AssetFileDescriptor source, final File target) throws IOException
    {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            // createInputStream reads only this asset's bytes within the package file, not the
            // whole package.
            input = new BufferedInputStream(source.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));
            int bytesRead;

            while ((bytesRead = input.read(buffer)) != -1)
            {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        } finally {
            try {
                if (input != null)
                {
                    input.close();
                }

                if (output != null)
                {
                    // Closing the buffered output writes its last buffered bytes to the file, so a
                    // failure here also means an incomplete copy and is rethrown.
                    output.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }

    /**
     * Supplies one thumbnail cell per entry of the photo_index_files array; item count is that
     * array's length. Positions in this adapter are also used to index the photo_files array read
     * by getPhotoPath.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter<PhotoIndexAdapter.ThumbnailHolder>
    {
        private final LayoutInflater inflater;
        private BitmapLoader imageLoader = null;
        /**
         * Width and height in pixels applied to every thumbnail, taken from the activity's
         * columnWidth.
         */
        private int thumbnailSize;

        private ItemClickListener clickListener;

        int photoFilesArrayId = R.array.Gallery170363_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoIndexAdapter(final Context context, final int thumbnailSize, final ItemClickListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            // The loader turns asset paths into drawables for onBindViewHolder.
            this.imageLoader = BitmapLoader.create(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final ThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Inflated with the parent but not attached (false); RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Forwards a tap to the listener with its adapter position and, when any action is
         * enabled, builds the long-press menu whose item id is that position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener listener)
            {
                super(view);
                this.listener = listener;

                view.setOnClickListener(this);

                // With both wallpaper and sharing disabled no context menu listener is set, so a
                // long press shows nothing.
                if (wallpaperEnabled || shareEnabled)
                {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);

                if (this.thumbnail != null)
                {
                    // Forces a square of thumbnailSize pixels, so each grid cell is as tall as its
                    // column is wide.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view)
            {
                if (this.listener != null)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION while the holder's
                    // position is not yet resolved; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                // Each entry uses the position as item id and its group as action: 1 for wallpaper
                // and 3 for share, matching the cases in onContextItemSelected.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);}
                if (shareEnabled) {menu.add(3, position, 0, R.string.photo_context_menu_share);}
            }
        }

        /**
         * Builds the thumbnail's asset path from the index-files entry, tags the ImageView with it
         * and asks imageLoader for the drawable, handing over loadTask for the case where none is
         * ready yet.
         */
        @Override
        public final void onBindViewHolder(ThumbnailHolder holder, int position)
        {
            if (holder != null)
            {
                if (holder.thumbnail != null)
                {
                    // Asset path of the thumbnail for this position
                    String assetFileUrl = "Gallery170363/gallery_0/" + photoFiles[position];

                    ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, assetFileUrl);

                    // Tag the ImageView with the asset path it is being loaded for
                    holder.thumbnail.setTag(assetFileUrl);

                    // A non-null result is already available, so set it to the ImageView right away
                    BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(assetFileUrl, loadTask);

                    // When loadDrawable returns null, the tag stays set and the image is left to
                    // loadTask.
                    if (bitmapDrawable != null)
                    {
                        holder.thumbnail.setImageDrawable(bitmapDrawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
    }

    /**
     * Maps a position to the full-size photo's asset path: entry "a.jpg" gives
     * "Gallery170363/gallery_0/a.jpg". An empty entry gives "", which every caller tests before
     * going on.
     */
    private String getPhotoPath(final int position)
    {
        String[] photoArray = this.getResources().getStringArray(R.array.Gallery170363_photo_files);
        String fileUrl;

        if (photoArray[position] != "")
        {
            fileUrl = "Gallery170363/gallery_0/" + photoArray[position];
        } else {
            fileUrl = "";
        }

        return fileUrl;
    }

    /**
     * Called only after the storage permission is granted. From API 9, or whenever
     * LegacyWallpaperHelper reports chooser support, it goes through the Set-As chooser; otherwise
     * it streams the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(final int position)
    {
        if (wallpaperEnabled)
        {
            // Since the API check is an OR, the direct branch below runs only on devices older
            // than API 9 without chooser support.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.isChooserSupported())
            {
                launchSetAsIntent(position);
            } else {
                String fileUrl = getPhotoPath(position);

                if (fileUrl != "")
                {
                    try {
                        // Mark that we are processing a Set Wallpaper action
                        this.wallpaperPending = true;

                        // Initialize by obtaining the asset InputStream
                        InputStream inputStream = getResources().getAssets().open(fileUrl);

                        // Retrieve the system-wallpaper manager
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                        // Set as wallpaper
                        try {
                            // The flag is set before this call so the WALLPAPER_CHANGED broadcast
                            // it triggers finds it true and shows the success toast.
                            wallpaperManager.setStream(inputStream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            inputStream.close();
                        }
                    } catch (IOException ioException) {
                        // The flag is reset on failure so a later outside change does not show the
                        // success toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into Pictures, resolves the copy to a MediaStore content Uri and offers it
     * to apps through an ACTION_ATTACH_DATA chooser. If no activity can take the chooser, it uses
     * LegacyWallpaperHelper's fallback or, lacking one, sets the wallpaper directly.
     */
    private void launchSetAsIntent(int position)
    {
        if (wallpaperEnabled)
        {
            String fileUrl = getPhotoPath(position);

            if (fileUrl != "")
            {
                Uri uri = prepareImageUri(position, wallpaperEnabled);
                uri = findMediaUri(this, new File(uri.getPath()));

                if (uri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    // The MIME type is given both as the intent type and as a "mimeType" extra.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    intent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));

                    // Added to the chooser intent itself, so it is the chooser that starts in a
                    // new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(intent);

                    } catch (ActivityNotFoundException ancf) {
                        if (LegacyWallpaperHelper.hasFallback())
                        {
                            LegacyWallpaperHelper.launchFallback(this);
                        } else {
                            try {
                                if (fileUrl != "") {
                                    // The same direct path as in setAsWallpaper: the flag is set
                                    // before setStream and cleared, with a failure toast, on
                                    // IOException.
                                    try {
                                        // Mark that we are processing a Set Wallpaper action
                                        this.wallpaperPending = true;

                                        // Initialize by obtaining the asset InputStream
                                        InputStream inputStream = getResources().getAssets().open(fileUrl);

                                        // Retrieve the system-wallpaper manager
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

                                        // Set as wallpaper
                                        try {
                                            // Triggers WALLPAPER_CHANGED, which
                                            // WallpaperSetReceiver answers with the success toast
                                            // while the flag is set.
                                            wallpaperManager.setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                    } catch (IOException ioException) {
                                        // Resetting keeps an unrelated later change from being
                                        // reported as success.
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ne) {
                                // Ignored
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity for the tapped photo, loaded by class name, with the position in
     * the "index_position" extra. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position)
    {
        try {
            Class<?> aClass = Class.forName("com.Telnono.Baja.Racing.Wallpaper.Gallery170363_Content");
            Intent intent = new Intent(this, aClass);
            // CLEAR_TOP reuses an instance already in the task and finishes the activities above
            // it rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // Content activity not available; ignore the click
        }
    }

    @Override
    protected final boolean isBackEnabled()
    {
        // Returns false for the base activity's back option on this screen.
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        // The base activity receives its list of activity class names from the
        // activity_000_classes string array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getTitleText()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery170363_activity_title);
    }

    @Override
    protected final boolean shouldShowAds()
    {
        // Whether ads show is decided by menuHelper for the key "none".
        return menuHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setMainLayout()
    {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();

        // The banner is attached to contentAdLayout after the base class loads its ads; onCreate
        // attaches it to the same view as well.
        AdBanner.attach(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The item id is the adapter position from onCreateContextMenu. NO_POSITION is passed to
        // the superclass.
        int position = item.getItemId();

        // Groups 1 to 3 are consumed and return true even when the matching action is disabled;
        // other groups and NO_POSITION go to the superclass.
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        // Code 2 is what onRequestPermissionsResult matches to resume the
                        // wallpaper action.
                        this.storageRequestCode = 2;

                        // Saved because the permission result arrives later in a separate callback
                        // that no longer has the menu item.
                        this.selectedItemId = position;

                        // Storage write access is checked before the wallpaper step, since the
                        // chooser path writes a copy into the public Pictures folder.
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)
                        {
                            // Ask for permission
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // The rationale is shown only when the platform reports the user
                                // denied the request before without choosing never to be asked
                                // again.
                                String requestMessage = getString(R.string.file_save_permission_request);

                                final DialogInterface.OnClickListener requestListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the positive button requests the permission; any
                                        // other button dismisses the dialog without asking.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            // Request file save permission
                                            ActivityCompat.requestPermissions(Gallery170363.this,
                                                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Gallery170363.this.storageRequestCode);
                                        }
                                    }
                                };

                                // OK and Cancel share requestListener; only OK leads to a
                                // permission request.
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(requestMessage).setPositiveButton(android.R.string.ok, requestListener).setNegativeButton(android.R.string.cancel, requestListener).create().show();

                            } else
                            {
                                // Also the path for a first request, when the platform returns
                                // false for the rationale check.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.storageRequestCode);
                            }
                        } else
                        {
                            // The permission is already granted, do the work required
                            setAsWallpaper(this.selectedItemId);
                        }
                    }
                    break;

                case 2:
                    // Group 2 is never added to the menu; it is consumed without any action.
                    break;

                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is fixed to image/jpeg whatever the asset's real format.
                        shareIntent.setType("image/jpeg");

                        String fileUrl = getPhotoPath(position);

                        if (fileUrl != "")
                        {
                            // Points receivers at FileAssetProvider with the asset path appended,
                            // so the photo is shared straight from assets with no copy on storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.Telnono.Baja.Racing.Wallpaper.provider.FileAssetProvider/"
                                            .concat(fileUrl)));

                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else
                        {
                            // With an empty path, shareIntent stays null and nothing is started.
                            shareIntent = null;
                        }

                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Sets up the wallpaper receiver, photo index and grid. Columns aim for about a third of the
     * shorter screen side: on 1080x1920 the width is min(360, 640) = 360 with 3 columns of 360; on
     * 1920x1080 it is 360, 1920/360 = 5 rounded up to 6, then 1920/6 = 320.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else so a wallpaper change started from this screen is
        // caught; onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);


        // Load the index position if it has not been set yet.
        if (this.photoIndex == -1)
        {
            // A fresh instance holds -1 here, so the stored index comes from PhotoStore.
            this.photoIndex = PhotoStore.getPhotoIndex(this);
        }

        // The base activity is initialised before findViewById looks up the recycler, which the
        // layout from setMainLayout provides.
        initActivity();

        this.recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            final WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Estimate the columnWidth i.e minimum of (width/3, height/3)
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Create initial columns.
            columnCount = display.getWidth() / columnWidth;

            // Rounds the column count up whenever the width is not an exact multiple of
            // columnWidth, as in the 5.33 to 6 case.
            if (columnCount < (display.getWidth() / (double) columnWidth))
            {
                columnCount = columnCount + 1;
            }

            // Adjust the column width with create columns
            columnWidth = display.getWidth() / columnCount;

            // Tells the RecyclerView its own size does not change with the adapter's contents.
            recyclerView.setHasFixedSize(true);

            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }


            this.recyclerView.setLayoutManager(this.layoutManager);

            // Each thumbnail is made columnWidth pixels square, and the activity receives the
            // taps.
            this.adapter = new PhotoIndexAdapter(this, this.columnWidth, this);
            if (this.layoutType == 1)
            {
                // The 4.0F spacing is passed to GridSpacingDecoration and used only for the grid
                // layout.
                float padding = 4.0F;
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, padding);
                this.recyclerView.addItemDecoration(decoration);
            }
            this.recyclerView.setAdapter(this.adapter);
        }

        // Attach Ads
        AdBanner.attach(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        // Unregister the wallpaper receiver
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 comes from the wallpaper entry in onContextItemSelected and resumes that action
        // with the saved selectedItemId; a denial or an empty result does nothing, and other codes
        // go to the superclass.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, set the selected photo as wallpaper.
                    setAsWallpaper(this.selectedItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

}
