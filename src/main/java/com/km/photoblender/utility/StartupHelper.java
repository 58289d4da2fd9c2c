package com.km.photoblender.utility;

import android.app.Activity;
import android.content.SharedPreferences;

import com.km.photoblender.HelpDialog;
import com.km.photoblender.callback.OkListener;

/**
 * Work done when the main screen opens.
 */
public class StartupHelper {
    private static final String KEY_HELP_SEEN = "help_seen";

    /**
     * Shows the cut help until its OK button has been pressed once.
     */
    public static void onMainScreenCreated(Activity activity) {
        final SharedPreferences preferences = BrushPreferences.getPreferences(activity);
        if (!preferences.getBoolean(KEY_HELP_SEEN, false)) {
            new HelpDialog(activity, new OkListener() {
                @Override
                public void onOkClicked() {
                    preferences.edit().putBoolean(KEY_HELP_SEEN, true).apply();
                }
            }).show();
        }
    }
}
