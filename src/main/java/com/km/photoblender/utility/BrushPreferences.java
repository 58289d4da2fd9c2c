/*
 * Keeps small app settings in one private SharedPreferences file. Each getter returns the stored
 * value or a default: the back camera, CutSettings.defaultBrushSize or white. Each setter writes
 * with apply(), which updates the in-memory copy at once and the disk later. getPreferences is
 * package-visible, so other helpers in this package keep their own keys in the same file, and key
 * names must not clash.
 */
package com.km.photoblender.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;

import com.km.photoblender.cutsettings.CutSettings;

/**
 * The app's small preferences: camera, instruction and brush.
 */
public class BrushPreferences {
    /**
     * Renaming this file makes every getter fall back to its default.
     */
    private static final String PREFERENCES_NAME = "photo_blender";
    private static final String KEY_CAMERA_ID = "camera_id";
    private static final String KEY_INSTRUCTION_SHOWN = "instruction_shown";
    private static final String KEY_BRUSH_SIZE = "brush_size";
    private static final String KEY_BRUSH_COLOR = "brush_color";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static int getCameraId(Context context) {
        return getPreferences(context).getInt(KEY_CAMERA_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static void saveCameraId(Context context, int cameraId) {
        getPreferences(context).edit().putInt(KEY_CAMERA_ID, cameraId).apply();
    }

    /**
     * True only on the first call; that call records that the instruction has been shown.
     */
    public static boolean shouldShowInstruction(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // apply() makes the stored true visible to the very next read, so a second call returns
        // false even before the disk write finishes.
        if (preferences.getBoolean(KEY_INSTRUCTION_SHOWN, false)) {
            return false;
        }
        preferences.edit().putBoolean(KEY_INSTRUCTION_SHOWN, true).apply();
        return true;
    }

    public static int getBrushSize(Context context) {
        return getPreferences(context).getInt(KEY_BRUSH_SIZE, CutSettings.defaultBrushSize);
    }

    public static int getBrushColor(Context context) {
        return getPreferences(context).getInt(KEY_BRUSH_COLOR, Color.WHITE);
    }

    public static void setBrushColor(Context context, int color) {
        getPreferences(context).edit().putInt(KEY_BRUSH_COLOR, color).apply();
    }
}
