// Stand-in for the maker's text art library (not available): the extra keys of AddTextScreen.
package com.km.textartfrag;

public class TextArtConstants {
    public static final String EXTRA_PRIMARY_COLOR = "primary_color";
    public static final String EXTRA_TITLE_COLOR = "title_color";
    public static final String EXTRA_ICON_COLOR = "icon_color";
    public static final String EXTRA_TOOLBAR_TEXT_COLOR = "toolbar_text_color";
    public static final String EXTRA_TAB_TEXT_COLOR = "tab_text_color";
    public static final String EXTRA_BACKGROUND_COLOR = "background_color";
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String EXTRA_SEEKBAR_PROGRESS = "seekbar_progress";
    public static final String EXTRA_TAB_SELECTOR = "tab_selector";
}
