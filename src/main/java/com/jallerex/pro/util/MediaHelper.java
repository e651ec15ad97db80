/*
 * Lists the device's images in two steps. openMediaCursor queries the media store for each image's
 * id and file path, newest first by date added. scanMedia then walks that cursor into PhotoInfo
 * objects added to the caller's list.
 */
package com.jallerex.pro.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.jallerex.pro.model.PhotoInfo;

import java.io.File;
import java.util.List;

public class MediaHelper {

    /**
     * The device's images, newest first.
     */
    public static Cursor openMediaCursor(Context context) {
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    /**
     * Adds a PhotoInfo for each row whose file exists, then closes the cursor.
     */
    public static void scanMedia(Cursor cursor, List<PhotoInfo> list) {
        // A null cursor, which a content query can return, adds nothing.
        if (cursor == null) {
            return;
        }
        try {
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with a null path or no file on disk are skipped, so the list can end up
                // shorter than the cursor.
                if (path != null && new File(path).exists()) {
                    list.add(new PhotoInfo(cursor.getInt(idColumn), path));
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when getColumnIndexOrThrow
            // throws for a missing column.
            cursor.close();
        }
    }
}
