// Stand-in for the maker's sticker library (not available): three placeholder stickers (solid
// shapes) shipped in stubs/res/drawable.
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.R;
import com.km.gallerywithstickerlibrary.gallery.GalleryHelper;

import java.util.ArrayList;

/**
 * Taps pick or unpick stickers. The done button (the "done_button" drawable extra) returns
 * RESULT_OK with the picked ones' drawable:// uris as "StickerpathList", or RESULT_CANCELED when
 * none is picked.
 */
public class StickerCategoryActivity extends Activity implements View.OnClickListener {
    private static final int[] STICKERS = {R.drawable.sticker_red_circle, R.drawable.sticker_green_square, R.drawable.sticker_blue_triangle};
    private final ArrayList<String> picked = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> uris = new ArrayList<>();
        for (int id : STICKERS)
            uris.add("drawable://" + id);
        LinearLayout screen = GalleryHelper.screen(this, "Stickers", uris, this);
        GalleryHelper.addDone(screen, getIntent().getIntExtra("done_button", 0), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", picked));
                finish();
            }
        });
        setContentView(screen);
    }

    @Override
    public void onClick(View view) {
        GalleryHelper.toggle(view, picked, STICKERS.length);
    }
}
