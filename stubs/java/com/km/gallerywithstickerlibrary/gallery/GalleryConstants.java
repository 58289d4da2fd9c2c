// Stand-in for the maker's gallery library (not available): the extra keys of
// GalleryMultiSelectionActivity.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {
    public static final String KEY_TITLE = "title";
    public static final String KEY_DONE_ICON = "done_icon";
    public static final String KEY_MULTI_SELECTION = "multi_selection";
    public static final String KEY_MIN_COUNT = "min_count";
    public static final String KEY_MAX_COUNT = "max_count";
}
