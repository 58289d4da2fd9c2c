package com.km.photoblender;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved picture ("imageUrl") and hands it to other apps.
 */
public class ShareActivity extends AppCompatActivity {
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageUrl = getIntent().getStringExtra("imageUrl");
        ((ImageView) findViewById(R.id.imageViewShare)).setImageBitmap(BitmapFactory.decodeFile(imageUrl));
    }

    /**
     * The picture goes out as a content Uri from the app's FileProvider, readable by the app that
     * receives it.
     */
    public void onShare(View view) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageUrl));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
