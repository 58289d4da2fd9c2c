/*
 * Fixed outline of 45 {x, y} points that HelpCutView replays one by one to animate a sample cut.
 * The coordinates are in pixels of the help image and are scaled to the view on screen. The last
 * point repeats the first, so the outline ends where it began.
 */
package com.km.photoblender.helpview;

public class CutGuidePoints {

    /**
     * Starts at 30 but is overwritten in HelpCutView.initDrawing with the pixel size of 30 dp.
     */
    public static int size = 30;

    /**
     * Each entry is {x, y}. HelpCutView maps it to x * scale + previewRect.left and y * scale +
     * previewRect.top.
     */
    public static int[][] guidePoints = new int[][]{
            {54, 121}
            , {51, 153}
            , {50, 183}
            , {35, 218}
            , {31, 251}
            , {38, 279}
            , {62, 299}
            , {47, 314}
            , {19, 331}
            , {15, 359}
            , {24, 384}
            , {60, 398}
            , {94, 396}
            , {153, 396}
            , {218, 396}
            , {310, 398}
            , {317, 398}
            , {344, 396}
            , {396, 396}
            , {416, 375}
            , {411, 345}
            , {389, 341}
            , {369, 356}
            , {327, 316}
            , {302, 294}
            , {270, 273}
            , {269, 232}
            , {304, 214}
            , {326, 193}
            , {335, 179}
            , {381, 153}
            , {438, 130}
            , {452, 94}
            , {450, 56}
            , {382, 89}
            , {304, 111}
            , {246, 119}
            , {217, 60}
            , {183, 20}
            , {133, 18}
            , {98, 50}
            , {92, 89}
            , {62, 107}
            , {53, 157}
            , {54, 121}
    };
}
