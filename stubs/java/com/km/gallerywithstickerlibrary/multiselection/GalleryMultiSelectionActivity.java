// Stand-in for the maker's gallery library (not available): a multi photo picker over the device's
// public Pictures and DCIM folders.
package com.km.gallerywithstickerlibrary.multiselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryHelper;

import java.util.ArrayList;

/**
 * Taps pick or unpick photos, up to KEY_MAX_COUNT. The done button returns RESULT_OK with the
 * picked paths as "arrayImage", or, with fewer than KEY_MIN_COUNT, says so and stays. Back finishes
 * with RESULT_CANCELED.
 */
public class GalleryMultiSelectionActivity extends Activity implements View.OnClickListener {
    private final ArrayList<String> picked = new ArrayList<>();
    private int minCount, maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        minCount = getIntent().getIntExtra(GalleryConstants.KEY_MIN_COUNT, 1);
        maxCount = getIntent().getIntExtra(GalleryConstants.KEY_MAX_COUNT, 100);
        LinearLayout screen = GalleryHelper.screen(this, getIntent().getStringExtra(GalleryConstants.KEY_TITLE), GalleryHelper.findImages(), this);
        GalleryHelper.addDone(screen, getIntent().getIntExtra(GalleryConstants.KEY_DONE_ICON, 0), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picked.size() < minCount) {
                    Toast.makeText(GalleryMultiSelectionActivity.this, "Pick at least " + minCount + " photo(s)", Toast.LENGTH_SHORT).show();
                    return;
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", picked));
                finish();
            }
        });
        setContentView(screen);
    }

    @Override
    public void onClick(View view) {
        if (!GalleryHelper.toggle(view, picked, maxCount))
            Toast.makeText(this, "You can pick up to " + maxCount + " photo(s)", Toast.LENGTH_SHORT).show();
    }
}
