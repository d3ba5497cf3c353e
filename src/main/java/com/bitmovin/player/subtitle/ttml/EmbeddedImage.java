/*
 * Holds an embedded image's id and its base64 text, and decodes that text into a Bitmap on demand.
 * decodeBitmap logs the error and returns null when either the base64 step or the bitmap step
 * throws.
 */
package com.bitmovin.player.subtitle.ttml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class EmbeddedImage {
    private static k.d.b logger = k.d.c.e(EmbeddedImage.class);

    public final String identifier;
    public final String encodedData;

    public EmbeddedImage(String identifier, String imageType, String encoding, String encodedData) {
        this.identifier = identifier;
        this.encodedData = encodedData;
    }

    public Bitmap decodeBitmap() {
        byte[] data = null;

        try {
            data = Base64.decode(encodedData, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            logger.c("Could not decode TTML image with base65: ", ex);

            return null;
        }

        try {
            // BitmapFactory also returns null for data it cannot read as an image, so callers must
            // check the result in either case.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
            logger.c("Could not decode TTML image from byte array: ", ex);

            return null;
        }
    }
}
