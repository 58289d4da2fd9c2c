// Stand-in for the maker's gallery library (not available): a single photo picker over the device's
// public Pictures and DCIM folders. The option extras are not read.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Tapping a photo finishes with RESULT_OK and its absolute path under "path"; Back finishes with
 * RESULT_CANCELED.
 */
public class GalleryTabActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GalleryHelper.screen(this, getIntent().getStringExtra(GalleryExtras.TITLE), GalleryHelper.findImages(), this));
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_OK, new Intent().putExtra("path", (String) view.getTag()));
        finish();
    }
}
