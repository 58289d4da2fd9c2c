package com.km.drawonphotolib.settings;

/**
 * Stand-in for the maker's drawing library (not available): the brush a ColorPicker opens with.
 * Unset values are an opaque, hard 10 px brush.
 */
public class BrushSettings {

    private int color, alpha = 255, size = 10, hardness = 100, opacity = 100;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
