// Stand-in for the maker's text art library (not available): the typed text drawn as a PNG.
package com.km.textartfrag;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The done button (tagged "done") draws the typed text, white with a dark shadow, on a transparent
 * bitmap just big enough, writes it as a PNG in the cache dir and returns RESULT_OK with its path
 * under "textimgurl". An empty text says so and stays; Back finishes with RESULT_CANCELED.
 */
public class AddTextScreen extends Activity {
    private static final int PAD = 8;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(getIntent().getIntExtra(TextArtConstants.EXTRA_PRIMARY_COLOR, Color.DKGRAY));
        TextView title = new TextView(this);
        title.setText("Add Text");
        title.setTextSize(20);
        title.setTextColor(getIntent().getIntExtra(TextArtConstants.EXTRA_TITLE_COLOR, Color.WHITE));
        title.setPadding(24, 24, 24, 24);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setTag("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDone();
            }
        });
        bar.addView(done);
        root.addView(bar);
        editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setHint("Type your text");
        root.addView(editText);
        setContentView(root);
    }

    private void onDone() {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "Type a text first", Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(96);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.DKGRAY);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text))) + 2 * PAD;
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent)) + 2 * PAD;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, PAD, PAD - metrics.ascent, paint);
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the text", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getAbsolutePath()));
        finish();
    }
}
