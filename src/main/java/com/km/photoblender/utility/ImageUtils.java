package com.km.photoblender.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import java.io.IOException;

/**
 * Picture decoding and blurring, and the settings shortcut.
 */
public class ImageUtils {

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the picture at least width x
     * height, e.g. a 4000x3000 file for 1000x700 is read at 1000x750.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * Shrinks the bitmap by scale, then averages each pixel with its neighbours up to radius pixels
     * away, across and then down.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, float scale, float radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap blurred = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, across, height, width, width, 1, Math.round(radius));
        blurLines(across, pixels, width, height, 1, width, Math.round(radius));
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    private static void blurLines(int[] src, int[] dst, int lines, int length, int lineStep, int pixelStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int color = src[base + k * pixelStep];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                dst[base + i * pixelStep] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
