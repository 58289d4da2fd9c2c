package com.km.photoblender.utility;

import android.graphics.Bitmap;

/**
 * Scales pictures to a target size.
 */
public class BitmapScaler {

    public enum ScaleMode {
        /**
         * Covers the whole target keeping the aspect ratio; what sticks out is cut off evenly.
         */
        CROP
    }

    /**
     * Example: a 200x100 bitmap cropped to 100x100 is scaled by 1 and its middle 100x100 is kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode scaleMode) {
        float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }
}
