package com.garbetra.villagephotoframes;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths behind image Uris.
 */
public class FileUtils {

    /**
     * The path of a file: Uri, or the MediaStore DATA column of a content: Uri; else null.
     */
    public static String getPath(Context context, Uri uri) {
        // The constant goes first, so a Uri without a scheme falls through to null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read; a cursor with no rows gives null.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // This also runs when the path is returned from inside the try.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
