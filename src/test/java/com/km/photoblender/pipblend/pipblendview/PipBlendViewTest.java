/*
 * Unit tests for the blend view on a 300x300 layout over a 30x30 blue texture. They check images
 * placed in rects with hard and faded edges, that only editable objects move when dragged, that a
 * tap reports the object and position while a drag does not, and freehand strokes with undo and
 * redo. Each check renders the view into a bitmap and reads pixels.
 */
package com.km.photoblender.pipblend.pipblendview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.km.photoblender.pipblend.pipblendview.touch.TapEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipBlendViewTest {

    private PipBlendView view;

    @Before
    public void setUp() {
        view = new PipBlendView(RuntimeEnvironment.getApplication(), null);
        // Without measure and layout the view would have no size, so drawing and touch tests need
        // them.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // The texture fills every pixel no object covers.
        view.setTexture(solid(Color.BLUE, 30, 30));
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private Bitmap drawn() {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void touch(int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private BitmapDrawingObject add(BitmapDrawingObject object, int x, int y) {
        view.addObject(object);
        // As the tests use it, the point is the placed object's top-left corner; the red square
        // added at (10, 10) therefore covers (30, 40).
        view.placeObject(view.getContext(), true, new int[]{x, y});
        return object;
    }

    @Test
    public void drawsTextureAndImagesInRectsWithFadedEdges() {
        assertFalse(view.hasObjects());
        view.addObject(new FileImageSticker(solid(Color.RED, 50, 50), null));
        view.placeObjectInRect(view.getContext(), new RectF(20, 20, 120, 120));
        view.addObject(new FileImageSticker(solid(Color.GREEN, 60, 30), null));
        view.placeObjectInRect(view.getContext(), new RectF(160, 160, 280, 280));
        assertTrue(view.hasObjects());

        Bitmap hard = drawn();
        assertEquals(Color.BLUE, hard.getPixel(10, 10));
        assertEquals(Color.BLUE, hard.getPixel(150, 150));
        // The 2:1 image fills the cell's width and is centred: 190..250 high.
        assertEquals(Color.BLUE, hard.getPixel(220, 180));
        assertEquals(Color.RED, hard.getPixel(70, 70));
        assertEquals(Color.GREEN, hard.getPixel(220, 220));
        // One pixel inside the red rect's left edge is still full red while no fading is set.
        assertEquals(Color.RED, hard.getPixel(21, 70));

        // At depth 0.5 the centres stay near full colour, but pixels one pixel inside an edge are
        // mostly the blue texture.
        view.setImageTransparencyDepth(0.5f);
        Bitmap soft = drawn();
        assertTrue(Color.red(soft.getPixel(70, 70)) > 230);
        assertTrue(Color.green(soft.getPixel(220, 220)) > 230);
        int edge = soft.getPixel(21, 70);
        assertTrue(Color.red(edge) < 30 && Color.blue(edge) > 225);
        edge = soft.getPixel(220, 191);
        assertTrue(Color.green(edge) < 30 && Color.blue(edge) > 225);
    }

    @Test
    public void dragMovesEditableObjectOnly() {
        add(new BitmapDrawingObject(solid(Color.RED, 50, 50), null), 0, 0);
        FileImageSticker fixed = new FileImageSticker(solid(Color.GREEN, 50, 50), null);
        // The green square is not editable, so the second drag must leave it in place.
        fixed.setEditable(false);
        add(fixed, 200, 200);

        // The first drag moves red from (0, 0) by 100 px; the second starts on green and must move
        // nothing.
        drag(25, 25, 125, 125);
        drag(225, 225, 125, 225);

        Bitmap bitmap = drawn();
        assertEquals(Color.BLUE, bitmap.getPixel(25, 25));
        assertEquals(Color.RED, bitmap.getPixel(125, 125));
        assertEquals(Color.GREEN, bitmap.getPixel(225, 225));
        assertEquals(Color.BLUE, bitmap.getPixel(125, 225));
    }

    @Test
    public void tapReachesListenerWithPosition() {
        final BitmapDrawingObject object = add(new BitmapDrawingObject(solid(Color.RED, 50, 50), null), 10, 10);
        final Object[] tapped = new Object[2];
        view.setOnTapListener(new PipBlendView.OnTapListener() {
            @Override
            public void onObjectTapped(Object o, TapEvent event) {
                tapped[0] = o;
                tapped[1] = event;
            }
        });
        // A down and up at the same point is a tap inside the red square, which spans 10 to 60.
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        assertSame(object, tapped[0]);
        assertEquals(30, ((TapEvent) tapped[1]).getX(), 0);
        assertEquals(40, ((TapEvent) tapped[1]).getY(), 0);
        tapped[0] = null;
        // A drag that starts on the object must not reach the tap listener.
        drag(30, 40, 130, 40);
        assertNull(tapped[0]);
    }

    @Test
    public void freehandStrokeDrawsAndUndoRedo() {
        view.setFreHandDrawMode(true);
        view.setBrushSize(10);
        view.setDrawColor(Color.MAGENTA);
        // A 10 px magenta stroke across the middle row passes through (150, 150) and counts as an
        // object.
        drag(50, 150, 250, 150);
        assertTrue(view.hasObjects());
        assertEquals(Color.MAGENTA, drawn().getPixel(150, 150));
        view.undo();
        assertEquals(Color.BLUE, drawn().getPixel(150, 150));
        view.redo();
        // Leaving freehand mode keeps the redone stroke.
        view.setFreHandDrawMode(false);
        assertEquals(Color.MAGENTA, drawn().getPixel(150, 150));
    }
}
