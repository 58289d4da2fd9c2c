// Stand-in for the maker's gallery library (not available): the extra keys of GalleryTabActivity.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
    public static final String TITLE = "title";
    public static final String FIRST_OPTION = "first_option";
    public static final String SECOND_OPTION = "second_option";
    public static final String THIRD_OPTION = "third_option";
}
