package com.km.drawonphotolib.brushstyles;

/**
 * Stand-in for the maker's drawing library (not available): told of the brush picked in the
 * ColorPicker, as a DrawingObject.
 */
public interface BrushStyleListener {
    void onDrawingObjectSelected(Object object);
}
