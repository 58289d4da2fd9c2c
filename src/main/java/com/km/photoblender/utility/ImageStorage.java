package com.km.photoblender.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Camera frame conversion and the folder where finished pictures are saved.
 */
public class ImageStorage {
    /**
     * Name of the app's folder inside the device's pictures.
     */
    public static String storageDirectory = "PhotoBlender";

    /**
     * The device's pictures folder on its shared storage, which holds storageDirectory.
     */
    public static File resolveStorageDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    /**
     * Writes jpegData, or source as a JPEG when jpegData is empty, to root/directory/fileName, dated
     * dateTaken. Returns the file, or null when it could not be written.
     */
    public static File saveImage(ContentResolver resolver, long dateTaken, String directory, String fileName,
                                 Bitmap source, byte[] jpegData, File root) {
        File folder = new File(root, directory);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                if (jpegData != null && jpegData.length > 0) {
                    out.write(jpegData);
                } else {
                    source.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        file.setLastModified(dateTaken);
        return file;
    }

    /**
     * Converts an NV21 camera frame (a width x height Y plane, then interleaved V and U at half
     * resolution) to ARGB pixels.
     */
    public static void decodeYuv(int[] argb, byte[] nv21, int width, int height) {
        int frameSize = width * height;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max(0, (0xff & nv21[yp]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = Math.min(262143, Math.max(0, y1192 + 1634 * v));
                int g = Math.min(262143, Math.max(0, y1192 - 833 * v - 400 * u));
                int b = Math.min(262143, Math.max(0, y1192 + 2066 * u));
                argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }

    public static Bitmap toBitmap(int[] argb, int width, int height) {
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }
}
