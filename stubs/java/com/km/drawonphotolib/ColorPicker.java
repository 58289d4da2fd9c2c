package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * Stand-in for the maker's drawing library (not available): a panel, built in code, of colour
 * swatches, a brush size bar and OK and Cancel buttons. The caller adds getView() to its layout;
 * OK and Cancel take it off again.
 */
public class ColorPicker {

    public interface OnColorPickListener {
        void onCancel(ColorPicker dialog);

        void onOk(ColorPicker dialog, int color);
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private final LinearLayout view;
    private final LinearLayout swatches;
    private int color;
    private boolean showing;

    /**
     * The brush is seeded from settings when given, else from color with the BrushSettings
     * defaults. The boolean is not used by the stand-in.
     */
    public ColorPicker(Context context, int color, boolean unused, final OnColorPickListener listener,
                       final BrushStyleListener brushListener, BrushSettings settings) {
        final BrushSettings brush = settings != null ? settings : new BrushSettings();
        this.color = settings != null ? settings.getColor() : color;
        int side = (int) (40 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(side / 4, side / 4, side / 4, side / 4);
        swatches = new LinearLayout(context);
        for (final int c : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColorPicker.this.color = c;
                    markSwatch();
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(side, side));
        }
        markSwatch();
        view.addView(swatches);
        final SeekBar sizeBar = new SeekBar(context);
        sizeBar.setMax(100);
        sizeBar.setProgress(brush.getSize());
        view.addView(sizeBar);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel(ColorPicker.this);
            }
        });
        Button ok = new Button(context);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOk(ColorPicker.this, ColorPicker.this.color);
                brushListener.onDrawingObjectSelected(new DrawingObject(ColorPicker.this.color, brush.getAlpha(),
                        Math.max(1, sizeBar.getProgress()), brush.getHardness(), brush.getOpacity()));
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        view.addView(buttons);
    }

    /**
     * The picked swatch is shown opaque, the others faded.
     */
    private void markSwatch() {
        for (int i = 0; i < COLORS.length; i++) {
            swatches.getChildAt(i).setAlpha(COLORS[i] == color ? 1f : 0.4f);
        }
    }

    public View getView() {
        return view;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public boolean isShowing() {
        return showing;
    }
}
