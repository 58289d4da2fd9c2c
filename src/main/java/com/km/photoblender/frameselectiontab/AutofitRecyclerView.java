/*
 * A RecyclerView that always lays its items out in a two-column grid. Each constructor sets up the
 * grid layout manager, and when the view comes from XML it also reads the android:columnWidth
 * attribute. When that attribute holds a positive pixel size, each measure pass applies a span
 * count of 2 again after the superclass has measured.
 */
package com.km.photoblender.frameselectiontab;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager layoutManager;
    /**
     * Stays -1 for views built in code, or when android:columnWidth is absent; only a positive
     * value makes onMeasure touch the span count.
     */
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Index 0 refers to the single entry of attrsArray, so the array order must match this
            // index.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 2);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // The same count of 2 that init gives, so the grid stays two columns whatever width is
            // measured.
            layoutManager.setSpanCount(2);
        }
    }
}
