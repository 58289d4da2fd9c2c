/*
 * Demonstration view that draws a help image fitted to the view, then animates a dashed outline
 * along CutGuidePoints. initDrawing must run first: it loads the bitmap, creates the path and arms
 * firstDraw. The next onDraw computes previewRect and scale and starts a runnable that advances
 * stepIndex every 100 ms. That runnable starts, extends and finally closes the path, and a closed
 * path larger than 10 px each way is reported to the AreaSelectionListener. Touch input is
 * ignored, so only the replay draws.
 */
package com.km.photoblender.helpview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.photoblender.R;

import java.util.ArrayList;
import java.util.List;

public class HelpCutView extends View {

    /**
     * Screen area of the fitted image; null until the first draw with a bitmap. startPath and
     * continuePath offset by it.
     */
    public Rect previewRect;

    private Bitmap bitmap;

    private Paint fillPaint = new Paint();

    /**
     * Only left and top act as offsets; left stays 0 when the image fits to the view's width.
     */
    public RectF boundsRect = new RectF();

    private Paint strokePaint = new Paint();
    private Path path;
    private RectF pathBounds;
    private AreaSelectionListener listener;
    private float lastX;
    private float lastY;
    /**
     * Unscaled guide coordinates of the accepted steps, passed to the listener.
     */
    private List<Point> points = new ArrayList<>();

    PointF startPoint = new PointF();
    /**
     * First scaled point of the current outline; finishPath draws back to it before closing.
     */
    PointF endPoint = new PointF();

    private Handler handler = new Handler();

    public float guideSize = 0;

    {
        pathBounds = new RectF();
        // 30 dp in pixels, for example 60 at a density of 2.
        guideSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    }

    public final int highlightColor = Color.argb(153, 255, 255, 0);

    private boolean firstDraw = true;

    /**
     * Only views built in code get the black background.
     */
    public HelpCutView(Context context) {
        this(context, null);
        setBackgroundColor(Color.BLACK);
    }

    public HelpCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelpCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts a path only when the current one is empty; otherwise the point extends it. For
     * example, with scale 0.75 and previewRect at (0, 50), the point (54, 121) maps to (40.5,
     * 140.75).
     */
    private void startPath(float x, float y) {
        if (!path.isEmpty()) {
            continuePath(x, y);
        } else {
            points.clear();
            points.add(new Point((int) x, (int) y));
            path.reset();
            path.moveTo(x * scale + previewRect.left, y * scale + previewRect.top);
            lastX = x * scale + previewRect.left;
            lastY = y * scale + previewRect.top;
            endPoint.x = lastX;
            endPoint.y = lastY;
        }
    }

    /**
     * Adds a segment only when the point lies at least 4 view pixels from the last accepted one on
     * either axis. Closer points are dropped and not recorded in points.
     */
    private void continuePath(float x, float y) {
        float dx = Math.abs(x * scale + previewRect.left - lastX);
        float dy = Math.abs(y * scale + previewRect.top - lastY);
        if (dx >= 4 || dy >= 4) {
            path.lineTo(x * scale + previewRect.left, y * scale + previewRect.top);
            lastX = x * scale + previewRect.left;
            lastY = y * scale + previewRect.top;
            points.add(new Point((int) x, (int) y));
        }
    }

    /**
     * Does nothing once both the bitmap and the path exist, so repeated calls do not restart the
     * replay.
     */
    public void initDrawing() {
        if (bitmap == null || path == null) {
            firstDraw = true;
            CutGuidePoints.size = (int) guideSize;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help_cut_orignal);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            path = new Path();
            strokePaint.setStrokeWidth(8);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setDither(true);
            strokePaint.setPathEffect(new DashPathEffect(new float[]{20, 25}, 0));
            strokePaint.setColor(Color.WHITE);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unconsumed.
        return false;
    }

    /**
     * Closes the outline back to endPoint and measures its bounds. The path is then reset, which
     * clears the drawn outline, and stepIndex returns to -1, so the next tick begins the replay
     * again at step 0. The listener must be set before a large enough area finishes.
     */
    public void finishPath() {
        if (path == null || path.isEmpty()) {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
            return;
        }
        path.lineTo(endPoint.x, endPoint.y);
        path.close();
        path.computeBounds(pathBounds, false);
        path.reset();
        stepIndex = -1;
        if (pathBounds.width() > 10 && pathBounds.height() > 10) {
            listener.onAreaSelected(pathBounds, path, points);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
        }
    }

    public void resetPath() {
        if (path != null) {
            path.reset();
        }
        stepIndex = -1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * -1 means the next tick starts at step 0. Steps 1 to 44 extend the path, and 45, the length
     * of guidePoints, finishes it.
     */
    private int stepIndex = -1;
    // Replays the guide points one step every 100 ms
    private Runnable autoDrawRunnable = new Runnable() {
        @Override
        public void run() {
            stepIndex++;
            drawNextStep();
            // Reschedules itself every time; only onDetachedFromWindow removes it.
            handler.postDelayed(autoDrawRunnable, 100);
        }
    };

    public void drawNextStep() {

        if (stepIndex == 0) {
            startPath(CutGuidePoints.guidePoints[stepIndex][0], CutGuidePoints.guidePoints[stepIndex][1]);
        } else if (stepIndex == CutGuidePoints.guidePoints.length) {
            finishPath();
        } else {
            continuePath(CutGuidePoints.guidePoints[stepIndex][0], CutGuidePoints.guidePoints[stepIndex][1]);
        }
        invalidate();
    }

    /**
     * 0 until the first draw after initDrawing sets it, so points mapped before then all land on
     * previewRect's corner.
     */
    private float scale = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The image is first fitted to the view's width. If that makes it too tall, it is
            // fitted to the height and centred across. For a 480×600 bitmap in a 720×1000 view:
            // height 900, top 50, rect (0, 50, 720, 950). In a 720×800 view: height 800, width
            // 640, left 40.
            float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f;

            float height = getWidth() * 1.0f / ratio;
            float width = getWidth();

            boundsRect.top = (getHeight() - height) / 2.0f;
            boundsRect.bottom = (getHeight() - height) / 2.0f;
            if (height > getHeight() * 1.0f) {
                height = getHeight();
                width = getHeight() * 1.0f * ratio;
                boundsRect.left = (getWidth() - width) / 2.0f;
                boundsRect.right = (getWidth() - width) / 2.0f;
                boundsRect.top = 0;
                boundsRect.bottom = 0;
            }
            previewRect = new Rect((int) boundsRect.left, (int) boundsRect.top, (int) (width + boundsRect.left), (int) (height + boundsRect.top));
            canvas.drawBitmap(bitmap, null, previewRect, null);
            fillPaint.setColor(Color.BLUE);
        }
        if (previewRect != null && previewRect.width() > 10) {
            // Keeps the outline inside the image, but only once the preview is wider than 10 px.
            canvas.clipRect(previewRect);
        }
        if (path != null && strokePaint != null)
            canvas.drawPath(path, strokePaint);
        if (firstDraw && previewRect != null) {
            // guide points are given for a 480 px wide image
            scale = previewRect.width() / 480.0f;
            handler.post(autoDrawRunnable);
            firstDraw = false;
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // The replay ends with the view's window.
        handler.removeCallbacks(autoDrawRunnable);
        super.onDetachedFromWindow();
    }

    public void setBitmap(Bitmap bitmap) {
        // The new bitmap's size shapes previewRect on the next draw; the replay is not restarted.
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOnActionListener(AreaSelectionListener listener) {
        this.listener = listener;
    }

    public interface AreaSelectionListener {

        /**
         * rectf is in view coordinates, while steps holds the unscaled guide points.
         */
        public void onAreaSelected(RectF rectf, Path path, List<Point> steps);
    }

}
