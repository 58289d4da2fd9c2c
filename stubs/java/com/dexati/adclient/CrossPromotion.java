// Stand-in for the maker's ad service (not available): the promo banner only shows the given icons
// with their titles; no clicks, no network.
package com.dexati.adclient;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CrossPromotion {

    /**
     * Lays the first count icons, 64dp each, in a row in layout, each with its title under it.
     * keys and packages are not used.
     */
    public static void showBanner(Application application, LinearLayout layout, int count, String[] keys, String[] titles, String[] packages, Integer[] iconIds) {
        Context context = layout.getContext();
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count && i < iconIds.length; i++) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconIds[i]);
            item.addView(icon, size, size);
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setTextSize(10);
            title.setGravity(Gravity.CENTER);
            item.addView(title, size, -2);
            item.setPadding(8, 8, 8, 8);
            layout.addView(item);
        }
    }
}
