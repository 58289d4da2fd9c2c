/*
 * Drives the cut-and-blend screen end to end with native graphics. A red photo is cut by tracing a
 * diamond, and the cut piece is checked both as a file and on the blended frame. Text, a second
 * cut photo, a sticker and a freehand stroke are then added through simulated activity results,
 * and the saved collage is handed to the share screen. AsyncTasks run inline and the main looper
 * is idled after each gesture, so every assertion sees finished work. The trace and touch helpers
 * synthesize gestures, and png writes solid test pictures.
 */
package com.km.photoblender.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.photoblender.R;
import com.km.photoblender.ShareActivity;
import com.km.photoblender.cutsettings.CutSettings;
import com.km.photoblender.utility.BitmapScaler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.km.photoblender.TestPictures.assertNear;
import static com.km.photoblender.TestPictures.draw;
import static com.km.photoblender.TestPictures.writePng;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CutPhotoToBlendActivityTest {

    @Test
    public void cutsPhotoBlendsItOnFrameAndSavesCollage() throws Exception {
        // Running AsyncTask bodies synchronously on the calling thread lets the cut and the save
        // complete before the file and pixel checks that follow them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The activity reads the photo path from "url" and the frame drawable from "resource_id";
        // the photo is a 180 px red square.
        Intent start = new Intent().putExtra("url", png(180, Color.RED)).putExtra("resource_id", R.drawable.water_bg);
        CutPhotoToBlendActivity activity = Robolectric.buildActivity(CutPhotoToBlendActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowLooper.idleMainLooper();
        View cutView = activity.findViewById(R.id.cutView);
        View blendView = activity.findViewById(R.id.sticker);
        File folder = new File(CutSettings.cutFolderPath);

        // A diamond with a 2.5 px half-diagonal is expected to be rejected: the activity toasts
        // the select-an-area message and writes nothing.
        trace(cutView, 2.5f);
        assertEquals(activity.getString(R.string.msg_select_some_Area), ShadowToast.getTextOfLatestToast());
        // The folder may not exist yet, so it must be either absent or empty.
        assertFalse(folder.exists() && folder.list().length > 0);

        // The 180 px photo is fitted to the view, so a 300 px outline keeps 300 / scale photo pixels.
        float scale = Math.min(cutView.getWidth(), cutView.getHeight()) / 180f;
        // The half-diagonal of 150 gives a 300 px wide outline. For example, if the shorter view
        // side were 360 px, scale would be 2 and the saved piece 150 px square.
        trace(cutView, 150);
        File[] pieces = folder.listFiles();
        assertEquals(1, pieces.length);
        assertTrue(pieces[0].getName().endsWith(CutSettings.croppedSuffix + ".png"));
        Bitmap piece = BitmapFactory.decodeFile(pieces[0].getPath());
        // A one-pixel tolerance absorbs rounding when view coordinates are mapped back to photo
        // pixels.
        assertEquals(300 / scale, piece.getWidth(), 1);
        assertEquals(300 / scale, piece.getHeight(), 1);
        // The centre lies inside the diamond and so is red, while (3, 3) is a bounding-box corner
        // outside the diamond and must be fully transparent.
        assertEquals(Color.RED, piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2));
        assertEquals(0, Color.alpha(piece.getPixel(3, 3)));

        // A successful cut hides the cut view so the blend view underneath is shown.
        assertEquals(View.GONE, cutView.getVisibility());
        int cx = blendView.getWidth() / 2, cy = blendView.getHeight() / 2;
        // The expected backdrop is the water frame scaled with CROP to the blend view's size,
        // which is what the view should paint around the piece.
        Bitmap frame = BitmapScaler.scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.water_bg),
                blendView.getWidth(), blendView.getHeight(), BitmapScaler.ScaleMode.CROP);
        Bitmap canvas = draw(blendView);
        assertEquals(Color.RED, canvas.getPixel(cx, cy));
        // Four pixels left of the piece's bounding box only the frame should show; assertNear
        // allows for filtering differences.
        assertNear(frame.getPixel(cx - piece.getWidth() / 2 - 4, cy), canvas.getPixel(cx - piece.getWidth() / 2 - 4, cy));
        assertNear(frame.getPixel(5, 5), canvas.getPixel(5, 5));

        // Add-text starts another activity; the test answers it with a 20 px yellow picture under
        // "textimgurl", expected on top at the centre.
        activity.findViewById(R.id.imageViewAddText).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("textimgurl", png(20, Color.YELLOW)));
        assertEquals(Color.YELLOW, draw(blendView).getPixel(cx, cy));

        // Opening a new image under "path" brings the cut view back; a 30 px diamond then makes a
        // second file, and the magenta piece covers the centre.
        activity.findViewById(R.id.imageViewOpenImage).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", png(180, Color.MAGENTA)));
        assertEquals(View.VISIBLE, cutView.getVisibility());
        trace(cutView, 30);
        assertEquals(2, folder.list().length);
        assertEquals(Color.MAGENTA, draw(blendView).getPixel(cx, cy));

        String sticker = "drawable://" + com.km.gallerywithstickerlibrary.R.drawable.sticker_green_square;
        activity.findViewById(R.id.imageViewSticker).performClick();
        ArrayList<String> stickers = new ArrayList<>();
        stickers.add(sticker);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("StickerpathList", stickers));
        assertEquals(ImageLoader.getInstance().loadImageSync(sticker).getPixel(32, 32), draw(blendView).getPixel(cx, cy));

        activity.findViewById(R.id.imageViewDrawFreehand).performClick();
        activity.findViewById(R.id.imageViewColor).performClick();
        // Opening the colour picker while freehand mode is on must leave exactly one child in the
        // draw layer.
        assertEquals("one picker at a time", 1, ((ViewGroup) activity.findViewById(R.id.relativeLayout_draw)).getChildCount());
        Bitmap before = draw(blendView);
        // A three-point horizontal stroke at y = 40 must change the rendering, and undo must
        // restore a bitmap identical to the one before it.
        touch(blendView, new float[][]{{20, 40}, {60, 40}, {100, 40}});
        assertFalse(before.sameAs(draw(blendView)));
        activity.findViewById(R.id.imageViewUndo).performClick();
        assertTrue(before.sameAs(draw(blendView)));

        // Idling after the save menu lets the save finish and start ShareActivity with the file
        // path in "imageUrl".
        shadow.clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("imageUrl"));
        assertNear(frame.getPixel(5, 5), saved.getPixel(5, 5));
        // A third of the piece's width right of centre is still inside the red diamond (2/3 of the
        // way to its tip); the test expects red there, not the later, smaller layers.
        assertNear(Color.RED, saved.getPixel(cx + piece.getWidth() / 3, cy));
    }

    /**
     * Traces a diamond of the given half-diagonal round the view's centre and runs the cut.
     */
    private static void trace(View view, float r) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // Vertices go top, right, bottom, left; the gesture ends on the left vertex.
        touch(view, new float[][]{{x, y - r}, {x + r, y}, {x, y + r}, {x - r, y}});
    }

    private static void touch(View view, float[][] points) {
        // Every event shares one down time and event time, so the gestures do not depend on
        // timing.
        long time = SystemClock.uptimeMillis();
        int last = points.length - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i <= last; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[last][0], points[last][1], 0));
        // Idling runs the work the view posts on ACTION_UP before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String png(int size, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The picture goes to the app's cache directory, and the returned path is what the intents
        // carry.
        return writePng(bitmap, File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir()));
    }
}
