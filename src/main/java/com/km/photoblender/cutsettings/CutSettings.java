/*
 * Static settings shared by the cut feature: a default brush size, the folder on external storage
 * for cut output, filename suffixes for cropped and original copies, and a list of background
 * drawable resources.
 */
package com.km.photoblender.cutsettings;

import android.os.Environment;

import com.km.photoblender.R;

import java.io.File;

/**
 * Settings for cut images
 */
public class CutSettings {
    public static int defaultBrushSize = 30;
    /**
     * Built once when the class loads: the external storage root followed by acmeapps,
     * PhotoBlender and Cut, joined with the platform separator.
     */
    public static final String cutFolderPath = Environment.getExternalStorageDirectory() + File.separator + "acmeapps" + File.separator + "PhotoBlender" + File.separator + "Cut";
    public static String croppedSuffix = "_cropped";
    public static String originalSuffix = "_original";

    /**
     * Eighteen entries, at indices 0 to 17. R.drawable.cloud_bg3 appears at both index 1 and index
     * 6.
     */
    public static int[] backgroundResIds = {
            R.drawable.cloud_bg
            , R.drawable.cloud_bg3
            , R.drawable.sand_bg
            , R.drawable.sand_bg2
            , R.drawable.raibow_bg
            , R.drawable.cloud_bg2
            , R.drawable.cloud_bg3
            , R.drawable.raibow_bg2
            , R.drawable.bulb_bg
            , R.drawable.bulb_bg2
            , R.drawable.water_bg
            , R.drawable.water_bg2
            , R.drawable.water_bg3
            , R.drawable.water_bg4
            , R.drawable.bulb_bg3
            , R.drawable.bulb_bg4
            , R.drawable.sand_bg3
            , R.drawable.cloud_bg4
    };
}
