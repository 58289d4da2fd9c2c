// Stand-in for the maker's ad service (not available): it never has an ad, so every caller falls
// through to its own behaviour.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static void showAd() {
    }

    public static boolean isExitAdAvailable(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }
}
