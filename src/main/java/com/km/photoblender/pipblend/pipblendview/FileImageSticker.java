package com.km.photoblender.pipblend.pipblendview;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * An image on the PipBlendView that came from a file. One set not editable stays where it was
 * placed.
 */
public class FileImageSticker extends BitmapDrawingObject {

    private String imagePath;

    public FileImageSticker(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
