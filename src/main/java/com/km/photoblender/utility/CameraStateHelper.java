package com.km.photoblender.utility;

import android.content.Context;

/**
 * Keeps whether the camera last failed to open or to give a picture.
 */
public class CameraStateHelper {
    private static final String KEY_CAMERA_ERROR = "camera_error";

    public static void setCameraErrorState(Context context, boolean error) {
        BrushPreferences.getPreferences(context).edit().putBoolean(KEY_CAMERA_ERROR, error).apply();
    }
}
