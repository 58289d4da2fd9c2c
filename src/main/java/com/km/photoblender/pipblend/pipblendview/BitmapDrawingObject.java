package com.km.photoblender.pipblend.pipblendview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * An image on the PipBlendView (photo, text or sticker), drawn scaled into rect, which is in view
 * coordinates and is set when the view places, drags or resizes it.
 */
public class BitmapDrawingObject {

    final RectF rect = new RectF();
    boolean editable = true;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BitmapDrawingObject(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    int getWidth() {
        return bitmap.getWidth();
    }

    int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * With depth above 0 the image is drawn into a layer whose alpha is then multiplied (DST_IN) by
     * a horizontal and a vertical gradient, each fading over the outer depth of that side. For
     * example, depth 0.25 on a 400 px wide image fades its outer 100 px on the left and right.
     */
    @SuppressWarnings("deprecation")
    void draw(Canvas canvas, float depth) {
        if (depth <= 0) {
            canvas.drawBitmap(bitmap, null, rect, paint);
            return;
        }
        int layer = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(bitmap, null, rect, paint);
        fade(canvas, rect.left, 0, rect.right, 0, depth);
        fade(canvas, 0, rect.top, 0, rect.bottom, depth);
        canvas.restoreToCount(layer);
    }

    private void fade(Canvas canvas, float x0, float y0, float x1, float y1, float depth) {
        Paint mask = new Paint();
        mask.setShader(new LinearGradient(x0, y0, x1, y1, new int[]{0, Color.BLACK, Color.BLACK, 0},
                new float[]{0, depth, 1 - depth, 1}, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(rect, mask);
    }
}
