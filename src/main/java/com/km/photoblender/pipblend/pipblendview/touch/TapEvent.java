package com.km.photoblender.pipblend.pipblendview.touch;

/**
 * Where a tap on an object of the PipBlendView happened, in view coordinates.
 */
public class TapEvent {

    private final float x, y;

    public TapEvent(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
