package com.km.photoblender.pipblend.pipblendview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.photoblender.pipblend.pipblendview.touch.TapEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The PIP Blend canvas: a texture filling the view, images on top in the order added, and
 * freehand strokes over them. What it draws is what the screens save. The add, place and texture
 * calls only store values, so they may run off the UI thread; the caller invalidates afterwards.
 */
public class PipBlendView extends View {

    public interface OnTapListener {
        void onObjectTapped(Object object, TapEvent event);
    }

    private final List<BitmapDrawingObject> objects = new CopyOnWriteArrayList<>();
    private final List<Pair<Path, Paint>> strokes = new ArrayList<>();
    private final List<Pair<Path, Paint>> undone = new ArrayList<>();
    private final Paint texturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private Bitmap texture;
    private float depth;
    private OnTapListener tapListener;
    private boolean freeHand;
    private int color = Color.WHITE, alpha = 255, hardness = 100, opacity = 100;
    private float size = 10;
    private BitmapDrawingObject touched;
    private RectF pinchRect;
    private float downX, downY, lastX, lastY, pinchSpacing;
    private boolean moved;

    public PipBlendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    public void addObject(Object object) {
        objects.add((BitmapDrawingObject) object);
    }

    /**
     * Puts the newest object, at its bitmap's size, with its top-left corner at xy.
     */
    public void placeObject(Context context, boolean unused, int[] xy) {
        BitmapDrawingObject object = objects.get(objects.size() - 1);
        object.rect.set(xy[0], xy[1], xy[0] + object.getWidth(), xy[1] + object.getHeight());
    }

    /**
     * Fits the newest object inside rect, centred, aspect kept. For example, a 200x100 bitmap in a
     * 300x300 rect at (0, 0) becomes (0, 75, 300, 225).
     */
    public void placeObjectInRect(Context context, RectF rect) {
        BitmapDrawingObject object = objects.get(objects.size() - 1);
        float scale = Math.min(rect.width() / object.getWidth(), rect.height() / object.getHeight());
        float w = object.getWidth() * scale / 2, h = object.getHeight() * scale / 2;
        object.rect.set(rect.centerX() - w, rect.centerY() - h, rect.centerX() + w, rect.centerY() + h);
    }

    public boolean hasObjects() {
        return !objects.isEmpty() || !strokes.isEmpty();
    }

    /**
     * Each image fades to transparent over this fraction (0 to 0.5) of its width and height at
     * its edges; 0 gives hard edges.
     */
    public void setImageTransparencyDepth(float depth) {
        this.depth = depth;
        invalidate();
    }

    public void setOnTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setFreHandDrawMode(boolean freeHand) {
        this.freeHand = freeHand;
    }

    public void setBrushSize(int size) {
        this.size = size;
    }

    public void setDrawColor(int color) {
        this.color = color;
    }

    /**
     * Takes the brush of a DrawingObject from the colour picker for the next strokes.
     */
    public void setDrawingObject(Object object) {
        DrawingObject brush = (DrawingObject) object;
        color = brush.getColor();
        alpha = brush.getAlpha();
        size = brush.getSize();
        hardness = brush.getHardness();
        opacity = brush.getOpacity();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texture != null) {
            canvas.drawBitmap(texture, null, new RectF(0, 0, getWidth(), getHeight()), texturePaint);
        }
        for (BitmapDrawingObject object : objects) {
            object.draw(canvas, depth);
        }
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                touched = null;
                if (freeHand) {
                    startStroke(x, y);
                } else {
                    // The topmost object under the finger.
                    for (BitmapDrawingObject object : objects) {
                        if (object.rect.contains(x, y)) {
                            touched = object;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                pinchSpacing = Math.max(1, spacing(event));
                if (touched != null) {
                    pinchRect = new RectF(touched.rect);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Drag on with the finger that stays.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop;
                if (freeHand && !strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).first.lineTo(x, y);
                    invalidate();
                } else if (moved && touched != null && touched.editable) {
                    if (event.getPointerCount() > 1 && pinchRect != null) {
                        // Resizes about the centre by the change in the fingers' spacing.
                        float scale = spacing(event) / pinchSpacing;
                        float w = pinchRect.width() * scale / 2, h = pinchRect.height() * scale / 2;
                        touched.rect.set(pinchRect.centerX() - w, pinchRect.centerY() - h, pinchRect.centerX() + w, pinchRect.centerY() + h);
                    } else {
                        touched.rect.offset(x - lastX, y - lastY);
                    }
                    invalidate();
                }
                if (moved) {
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && touched != null && tapListener != null) {
                    tapListener.onObjectTapped(touched, new TapEvent(x, y));
                }
                touched = null;
                pinchRect = null;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A new stroke with its own paint from the current brush; alpha is scaled by opacity (a
     * percentage) and a hardness under 100 softens the edge.
     */
    private void startStroke(float x, float y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        paint.setColor(color);
        paint.setAlpha(alpha * opacity / 100);
        if (hardness < 100) {
            paint.setMaskFilter(new BlurMaskFilter(size * (100 - hardness) / 200 + 1, BlurMaskFilter.Blur.NORMAL));
        }
        Path path = new Path();
        path.moveTo(x, y);
        strokes.add(new Pair<>(path, paint));
        undone.clear();
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
