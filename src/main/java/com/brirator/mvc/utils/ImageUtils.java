/*
 * Encodes a bitmap as PNG bytes in memory; PNG is lossless, so the quality value 100 has no
 * effect.
 */
package com.brirator.mvc.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    public static byte[] bmp2ByteArray(Bitmap bmp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
