/*
 * A read-only ContentProvider that serves bundled assets by URI path. The path, without its
 * leading slash, goes to AssetManager.openFd. Insert, update and delete change nothing, and every
 * type is reported as image/jpeg. query returns a single row with the name, the size when it is
 * known, the type and a data value.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
        extends ContentProvider {

  /**
   * Set in onCreate, which the platform calls before the other methods.
   */
  private AssetManager assetManager;

  private static String getErrorMessage(Uri uri) {
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode)
          throws FileNotFoundException {
    // Drops the leading slash. Example: path "/img/a.jpg" becomes the asset name "img/a.jpg".
    String path = uri.getPath().substring(1);
    if (path != null) {
      try {
        // openFd works only on assets stored uncompressed; any IOException becomes a
        // FileNotFoundException below.
        return assetManager.openFd(path);
      } catch (IOException e) {
        /* ignored */
      }
    }
    throw new FileNotFoundException(getErrorMessage(uri));
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // openAssetFile is overridden without calling this, so reads go through openFd there.
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
          throws FileNotFoundException {
    String path = uri.getPath().substring(1);
    if (path != null) {
      try {
        return assetManager.openFd(path);
      } catch (IOException e) {
        /* ignored */
      }
    }
    throw new FileNotFoundException(getErrorMessage(uri));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

    // Zero means the size is unknown, as a failed open leaves it at zero, and then the SIZE column
    // is left out.
    long fileLength = 0;
    String path = uri.getPath().substring(1);
    if (path != null) {
      AssetFileDescriptor afd = null;
      try {
        afd = assetManager.openFd(path);
        if (afd != null) {
          fileLength = afd.getLength();
        }
      } catch (IOException e) {
        /* ignored */
      } finally {
        try {
          if (afd != null) {
            afd.close();
          }
        } catch (IOException e) {
          /* ignored */
        }
      }
    }

    // The display name and DATA both hold only the last path segment; for "/img/a.jpg" both are
    // "a.jpg".
    String[] columns = (fileLength == 0)
            ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}
            : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
    MatrixCursor cursor = new MatrixCursor(columns);
    cursor.addRow(
            (fileLength == 0)
                    ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                    : new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()});
    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    return 0;
  }
}
