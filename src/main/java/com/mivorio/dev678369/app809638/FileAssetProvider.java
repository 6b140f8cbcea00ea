/*
 * Serves files packed in the app's assets through content URIs, treating everything after the URI
 * path's leading slash as the asset path. The stored AssetManager is set in onCreate and then read
 * by the two open methods, which hand back an asset file descriptor, and by query, which answers
 * with a single-row cursor of name, optional size, MIME type and data. Every URI is reported as
 * image/jpeg, whatever the file. Insert, delete and update change nothing and report nothing
 * changed.
 */
package com.mivorio.dev678369.app809638;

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
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set once in onCreate; the open methods and query depend on it being set first.
     */
    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed answer for every URI, matching the image/jpeg value that query puts in its MIME
        // type column.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * The failing URI is formatted into the localized message so that callers see which file could
     * not be opened.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a path of "/Gallery155181/a.jpg" this yields "Gallery155181/a.jpg", the relative
        // form AssetManager expects; an empty or null path becomes null and fails at once.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // trim leading slash
        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            // The mode argument is ignored, so reads and writes get the same read-only asset
            // descriptor; any IOException from openFd, including an asset that does not exist, is
            // rethrown as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException exc) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1); // trim leading slash
        if (path == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException exc) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Projection, selection and sort order are ignored; the cursor's columns depend only on
        // whether the asset's size could be read.
        final String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Stays 0 when the path is empty or the asset cannot be opened, and that 0 is what drops
        // the size column below.
        long size = 0;
        if (path != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(path);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length and is closed straight
                        // away; a close failure does not affect the size already read.
                        afd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException exc) {
                // Unable to get size, size field will be zero
            }
        }

        String[] columns;
        // A size of 0 leaves the SIZE column out entirely instead of reporting 0, so a reader
        // asking for that column finds it absent.
        if (size == 0) {
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }
        else{
            columns = new String[]{
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DATA};
        }

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (size == 0) {
            // Both the display name and the data column carry the last path segment, e.g. "a.jpg"
            // for ".../Gallery155181/a.jpg".
            matrixCursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        else {
            matrixCursor.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()});
        }
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // No row is ever changed, so the count is always 0.
        return 0;
    }
}
