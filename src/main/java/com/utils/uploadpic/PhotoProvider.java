/*
 * Serves the files of the app cache's photos folder under content URIs whose authority is the
 * package name plus ".photos". uriFor builds such a URI from a file's name, and openFile maps it
 * back into the folder. Only openFile and getType do real work; query and insert return null, and
 * delete and update return 0.
 */
package com.utils.uploadpic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the camera app the file that TakePhotoUtil asks it to write the photo into. It serves the
 * files of the cache folder "photos" by name.
 */
public class PhotoProvider extends ContentProvider {

    static File folder(Context context) {
        // mkdirs creates the folder on first use and leaves an existing one as it is.
        File folder = new File(context.getCacheDir(), "photos");
        folder.mkdirs();
        return folder;
    }

    static Uri uriFor(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".photos")
                .appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the final name of the last path segment is used, so any directory parts in it are
        // dropped before the folder is joined.
        File file = new File(folder(getContext()), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
