package com.km.photoblender.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.photoblender.R;
import com.km.photoblender.helpview.HelpCutView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a photo fitted to the view and lets the user trace, with one finger, the outline of the
 * part to keep. Lifting the finger closes the outline and reports it in photo coordinates.
 */
public class CutView extends View {

    private Bitmap bitmap;
    private final Matrix fitMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Path path = new Path();
    private final List<Point> points = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HelpCutView.AreaSelectionListener listener;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        path.reset();
        fit();
    }

    public void setOnActionListener(HelpCutView.AreaSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Fits the bitmap to the view, aspect kept and centred, as HelpCutView draws its own.
     */
    private void fit() {
        if (bitmap != null) {
            fitMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            fitMatrix.invert(inverseMatrix);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, fitMatrix, null);
        }
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                points.clear();
                path.moveTo(x, y);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                finishPath();
                break;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        float[] xy = {x, y};
        inverseMatrix.mapPoints(xy);
        points.add(new Point((int) xy[0], (int) xy[1]));
    }

    /**
     * Outlines 10 px or smaller on screen in either direction are refused, as in HelpCutView.
     */
    private void finishPath() {
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, false);
        if (bounds.width() > 10 && bounds.height() > 10) {
            Path outline = new Path(path);
            outline.transform(inverseMatrix);
            outline.computeBounds(bounds, false);
            listener.onAreaSelected(bounds, outline, new ArrayList<>(points));
        } else {
            Toast.makeText(getContext(), R.string.msg_select_some_Area, Toast.LENGTH_SHORT).show();
        }
        path.reset();
    }
}
