/*
 * Minimal image provider for tests, which PhotoIndexTest registers under the MediaStore authority;
 * tests add to paths directly to model rows that already exist.
 */
package com.Telnono.Baja.Racing.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore for tests: image rows keyed by their DATA path, ids counting from 1.
 */
public class MediaStoreRows extends ContentProvider {
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID});
        // Only the first selection argument is read, taken as the DATA path; selection and
        // projection are ignored, and a duplicate path matches its first entry.
        int index = paths.indexOf(args[0]);
        if (index >= 0) {
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
        // The id is the new list size, so ids follow insertion order: the first path gets 1.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
