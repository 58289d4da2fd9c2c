/*
 * Robolectric tests of the camera blend screen with two fake cameras. They cover the one-time
 * instruction, switching cameras and reopening with the chosen one, and pressing Done without a
 * frame. They also cover blending a frame with a background at a set opacity, then saving and
 * sharing it; turning frames by the sensor's mounting angle; fitting and removing the background;
 * switching onto a camera that fails to open; and wrapping backgrounds and clamping zoom. open
 * drives the surface callbacks by hand, blendFrame builds an NV21 frame and presses Done, and the
 * held camera is read from a private field.
 */
package com.km.photoblender.blendcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.photoblender.R;
import com.km.photoblender.ShareActivity;
import com.km.photoblender.cutsettings.CutSettings;
import com.km.photoblender.optionfragments.InstructionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.km.photoblender.TestPictures.assertNear;
import static com.km.photoblender.TestPictures.draw;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraBlendActivityTest {

    @Before
    public void addCameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id; // back, then front
            // Back camera mounted at 90 degrees, front camera at 270.
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @Test
    public void instructionOnceSwitchRemembersCameraDoneNeedsFrame() {
        CameraBlendActivity first = open();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.ll_cut_info) instanceof InstructionFragment);
        TextView text = first.findViewById(R.id.textViewActivityStickerInfoSticker);
        assertEquals(first.getString(R.string.camera_activity_instruction), "" + text.getText());
        // No camera has been chosen yet, so camera 0, the back one, opens first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        View cameraSwitch = first.findViewById(R.id.button_camera_switch);
        assertEquals(View.VISIBLE, cameraSwitch.getVisibility());
        cameraSwitch.performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera(first)).isPreviewing());

        // The new screen opens a camera of its own; had it opened camera 0 the last id would be 0.
        CameraBlendActivity second = open();
        assertNull(second.getSupportFragmentManager().findFragmentById(R.id.ll_cut_info));
        assertTrue(shadowOf(camera(second)).isPreviewing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        click(second, R.string.done);
        // Done before any preview frame has arrived shows a toast, keeps the preview layout hidden
        // and starts nothing.
        assertEquals(second.getString(R.string.unable_to_show_preview), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, second.findViewById(R.id.layout_preview).getVisibility());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void doneBlendsFrameWithBackgroundSavesAndShares() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraBlendActivity activity = open();
        // NV21 with Y 81, V 240, U 90 everywhere is pure red.
        blendFrame(activity, 100, 81, 81, 240, 90);
        ShadowLooper.idleMainLooper();

        CameraBlendView blendView = activity.findViewById(R.id.stickerView);
        int x = blendView.getWidth() / 2, y = blendView.getHeight() / 2;
        // The background (cloud_bg) is drawn with alpha 100 of 255 over the red frame.
        int bg = blendView.getBitmap().getPixel(x, y);
        // At alpha 100 each channel is background·100/255 plus frame·155/255, and the red frame
        // adds 155 to red only; a background pixel of (200, 100, 50) gives (233, 39, 19).
        int expected = Color.rgb(Color.red(bg) * 100 / 255 + 155, Color.green(bg) * 100 / 255, Color.blue(bg) * 100 / 255);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
        ImageView shown = activity.findViewById(R.id.imageview_preview);
        // The tolerance of 12 covers rounding and, for the saved file, JPEG loss.
        assertNear(expected, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(x, y));
        // Done saves the blend and opens ShareActivity with the file path under imageUrl.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNear(expected, BitmapFactory.decodeFile(share.getStringExtra("imageUrl")).getPixel(x, y));
    }

    @Test
    public void backCameraMountedAt270TurnsTheFrameAsItsPreview() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 270;
        // Replaces camera 0's info; facing keeps its default of 0, which is back.
        ShadowCamera.addCameraInfo(0, info);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CameraBlendActivity activity = open();
        // Grey frame, light on the sensor's left half and dark on its right.
        blendFrame(activity, 0, 235, 16, 128, 128);

        // Shown turned by 270 degrees, the sensor's left side is at the bottom.
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_preview)).getDrawable()).getBitmap();
        View surface = activity.findViewById(R.id.camerapreview);
        int x = surface.getWidth() / 2;
        assertTrue(Color.red(shown.getPixel(x, surface.getHeight() * 3 / 4)) > 200);
        assertTrue(Color.red(shown.getPixel(x, surface.getHeight() / 4)) < 50);
    }

    @Test
    public void backgroundFitsTheViewAndMayBeTakenAway() {
        CameraBlendView view = open().findViewById(R.id.stickerView);
        // A 2x1 picture stretched to the view puts red on the left half and blue on the right;
        // opacity 255 shows it without blending.
        view.setBitmap(Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888));
        view.setTransperency(255);
        int w = view.getWidth(), h = view.getHeight();
        Bitmap shot = draw(view);
        assertEquals(Color.RED, shot.getPixel(w / 4, h / 2));
        assertEquals(Color.BLUE, shot.getPixel(w * 3 / 4, h / 2));
        view.setBitmap(null);
        // With no background the view draws nothing there, so the pixel is fully transparent.
        assertEquals(0, draw(view).getPixel(w / 4, h / 2));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void switchToABusyCameraHoldsNoReleasedOne() {
        CameraBlendActivity activity = open();
        Camera back = camera(activity);
        View cameraSwitch = activity.findViewById(R.id.button_camera_switch);
        BusyCamera.busy = true;
        cameraSwitch.performClick();
        // busy is cleared right after the failed open; otherwise the next click would fail too.
        BusyCamera.busy = false;
        // The back camera was released before the new one was tried.
        assertTrue(shadowOf(back).isReleased());
        // After the failure the activity holds no camera rather than the released one.
        assertNull(camera(activity));
        cameraSwitch.performClick();
        assertTrue(shadowOf(camera(activity)).isPreviewing());
    }

    /**
     * A camera service that refuses to open a camera while busy is set.
     */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Static, so it is shared by every BusyCamera and must be reset by the test.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int cameraId) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    public void backgroundsWrapAndZoomStopsAtEnds() {
        CameraBlendActivity activity = open();
        View blendView = activity.findViewById(R.id.stickerView);
        int last = CutSettings.backgroundResIds.length - 1;
        assertBackground(activity, 0);
        // Previous from index 0 wraps to the last background, and Next from the last wraps back to
        // 0.
        click(activity, R.string.previous);
        assertBackground(activity, last);
        click(activity, R.string.next);
        assertBackground(activity, 0);
        click(activity, R.string.next);
        assertBackground(activity, 1);
        // A swipe to the right (positive dx) goes back one background and a swipe to the left goes
        // forward, wrapping at both ends.
        fling(blendView, 200);
        assertBackground(activity, 0);
        fling(blendView, 200);
        assertBackground(activity, last);
        fling(blendView, -200);
        assertBackground(activity, 0);

        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "2");
        parameters.set("zoom", "0");
        // Tells the fake camera it can zoom from 0 to 2, starting at 0.
        camera.setParameters(parameters);
        // Out at 0, in three times to max 2, out three times.
        int[] zooms = {0, 1, 2, 2, 1, 0, 0};
        for (int i = 0; i < zooms.length; i++) {
            // Step 0 is zoom out, steps 1 to 3 zoom in, and the rest zoom out.
            click(activity, i == 0 || i > 3 ? R.string.zoom_out : R.string.zoom_in);
            assertEquals(zooms[i], camera.getParameters().getZoom());
        }
    }

    private static CameraBlendActivity open() {
        CameraBlendActivity activity = Robolectric.setupActivity(CameraBlendActivity.class);
        SurfaceView surface = activity.findViewById(R.id.camerapreview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never calls its callbacks, so each one is told that the surface exists
        // and has the view's size, as a real surface would.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Sets the opacity bar, hands the camera one NV21 frame (luma leftY on the sensor's left half
     * and rightY on its right, chroma v and u throughout) and presses Done.
     */
    private static void blendFrame(CameraBlendActivity activity, int opacity, int leftY, int rightY, int v, int u) {
        SeekBar bar = activity.findViewById(R.id.seekbar_adjust_opacity);
        bar.setProgress(opacity);
        // setProgress does not end a drag, so the stop callback is called here as a user's release
        // would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int pixels = size.width * size.height;
        // NV21 holds a full Y plane of width·height bytes, then V and U interleaved at half size
        // in both directions, which is half as many bytes again.
        byte[] frame = new byte[pixels * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // In the chroma part even indices get v and odd ones get u, matching NV21's V-first
            // order; in the Y part the column decides which half a byte falls in.
            frame[i] = (byte) (i >= pixels ? (i % 2 == 0 ? v : u) : i % size.width < size.width / 2 ? leftY : rightY);
        }
        // Delivers the frame to the preview callback registered on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
        click(activity, R.string.done);
    }

    private static void click(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.layout_buttons).findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view under layout_buttons must carry the label, and performClick returns
        // true only when a click listener ran.
        assertEquals(1, found.size());
        assertTrue(found.get(0).performClick());
    }

    private static void fling(View view, float dx) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up within 40 ms make a fast horizontal swipe of dx pixels from the view's
        // centre.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void assertBackground(CameraBlendActivity activity, int index) {
        // textureIndex is read directly, so it must stay visible to this package.
        assertEquals(index, activity.textureIndex);
        int resId = CutSettings.backgroundResIds[index];
        CameraBlendView blendView = activity.findViewById(R.id.stickerView);
        assertNear(BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(0, 0), blendView.getBitmap().getPixel(5, 5));
    }

    private static Camera camera(CameraBlendActivity activity) {
        // camera is private to the activity, so reflection reads it; it is null while no camera is
        // held.
        return ReflectionHelpers.getField(activity, "camera");
    }
}
