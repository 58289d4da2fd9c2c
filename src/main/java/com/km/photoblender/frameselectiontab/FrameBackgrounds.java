/*
 * Static catalogue of frame background drawables grouped into five themed rows, with a tab title
 * for each row. Index i of titles names row i of allBackgrounds, and FramePagerAdapter and
 * FrameAdapter both index these tables by that shared position.
 */
package com.km.photoblender.frameselectiontab;

import com.km.photoblender.R;

public class FrameBackgrounds {

    /**
     * Must have the same length and order as allBackgrounds, because page titles are looked up by
     * tab position.
     */
    public static String[] titles = {"Water", "Rainbow", "Cloud", "Sand", "LIGHT"};

    public static int[] waterBgs = {
            R.drawable.water_bg,
            R.drawable.water_bg2,
            R.drawable.water_bg3,
            R.drawable.water_bg4,
    };

    public static int[] rainbowBgs = {
            R.drawable.raibow_bg,
            R.drawable.raibow_bg2,
    };

    public static int[] cloudBgs = {
            R.drawable.cloud_bg,
            R.drawable.cloud_bg2,
            R.drawable.cloud_bg3,
            R.drawable.cloud_bg4,
    };

    public static int[] sandBgs = {
            R.drawable.sand_bg,
            R.drawable.sand_bg2,
            R.drawable.sand_bg3,
    };

    public static int[] bulbBgs = {
            R.drawable.bulb_bg,
            R.drawable.bulb_bg2,
            R.drawable.bulb_bg3,
            R.drawable.bulb_bg4,
    };

    /**
     * Rows hold 4, 2, 4, 3 and 4 drawables, so each tab shows a different item count.
     */
    public static int[][] allBackgrounds = new int[][]{
            waterBgs,
            rainbowBgs,
            cloudBgs,
            sandBgs,
            bulbBgs,
    };
}
