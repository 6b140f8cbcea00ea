/*
 * Queries, types and opens a packaged photo and a missing asset through the app's ContentResolver,
 * comparing sizes with the length AssetManager reports for the same asset. A present asset yields
 * four columns and opens both ways; a missing one loses the size column, and both opens fail with
 * the same message.
 */
package com.mivorio.dev678369.app809638;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

/**
 * The provider that the share intents point at, reached as another app would through its
 * authority.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String PHOTO = "Gallery155184/gallery_809638_678369_155184/photo_2.jpg";
    private static final Uri AUTHORITY = Uri.parse("content://com.mivorio.dev678369.app809638.provider.FileAssetProvider/");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static long assetLength() throws Exception {
        // openFd works only for assets stored uncompressed in the package; the descriptor is
        // closed once its length is read.
        try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO)) {
            return asset.getLength();
        }
    }

    @Test
    public void anAssetHasItsNameSizeAndTypeAndOpens() throws Exception {
        Uri photo = Uri.withAppendedPath(AUTHORITY, PHOTO);
        assertEquals("image/jpeg", resolver.getType(photo));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            // Column order is part of the contract: display name, size, MIME type, then data.
            assertArrayEquals(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(0));
            assertEquals(assetLength(), cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
            // The data column holds the bare file name, as the display name does, not a file path.
            assertEquals("photo_2.jpg", cursor.getString(3));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(photo, "r")) {
            assertEquals(assetLength(), file.getLength());
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(photo, "image/*", null)) {
            assertEquals(assetLength(), file.getLength());
        }
    }

    @Test
    public void aMissingAssetHasNoSizeColumnAndDoesNotOpen() throws Exception {
        Uri missing = Uri.withAppendedPath(AUTHORITY, "Gallery155184/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // Without a size the remaining three columns shift down, so the display name is still
            // column 0.
            assertArrayEquals(new String[]{OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(0));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            // fail throws an AssertionError, which the FileNotFoundException catch does not take,
            // so the test fails if the open succeeds.
            fail();
        } catch (FileNotFoundException expected) {
            // The message names the full URI that was asked for.
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
        try {
            resolver.openTypedAssetFileDescriptor(missing, "image/*", null);
            fail();
        } catch (FileNotFoundException expected) {
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
    }
}
