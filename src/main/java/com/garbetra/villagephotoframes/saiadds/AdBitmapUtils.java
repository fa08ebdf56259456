package com.garbetra.villagephotoframes.saiadds;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns an ad's bitmap into the PNG bytes of the BLOB column, and back.
 */
public class AdBitmapUtils {

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 0 costs no detail.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public static Bitmap toBitmap(byte[] bytes) {
        // Bytes that don't decode as an image give null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
