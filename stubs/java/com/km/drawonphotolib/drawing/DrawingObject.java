package com.km.drawonphotolib.drawing;

/**
 * Stand-in for the maker's drawing library (not available): a brush. Alpha is 0 to 255, hardness
 * and opacity are percentages, size is the stroke width in pixels.
 */
public class DrawingObject {

    private final int color, alpha, hardness, opacity;
    private final float size;

    public DrawingObject(int color, int alpha, float size, int hardness, int opacity) {
        this.color = color;
        this.alpha = alpha;
        this.size = size;
        this.hardness = hardness;
        this.opacity = opacity;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getSize() {
        return size;
    }

    public int getHardness() {
        return hardness;
    }

    public int getOpacity() {
        return opacity;
    }
}
