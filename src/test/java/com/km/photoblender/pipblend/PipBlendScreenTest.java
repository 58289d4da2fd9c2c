/*
 * Walks the picture-in-picture blend starting from the main screen. Three two-tone photos are
 * chosen in the multi-selection gallery, and the blend screen shows them in a 2x2 grid over a
 * blurred background. The test then exercises the transparency bar, the background choice, text, a
 * sticker, a freehand stroke with undo, and saving with the write permission denied and then
 * granted. It ends with the order in which Back closes open panels. Child activities run for real
 * from captured intents, and answer feeds their result intents back. A second test checks that an
 * empty canvas only toasts on save.
 */
package com.km.photoblender.pipblend;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photoblender.MainActivity;
import com.km.photoblender.R;
import com.km.photoblender.ShareActivity;
import com.km.textartfrag.AddTextScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.km.photoblender.TestPictures.draw;
import static com.km.photoblender.TestPictures.writePng;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PipBlendScreenTest {
    // Photos: colour left, white right. 360x640 makes 2x2 cells of 180x320; a 40x20 photo fills 180x90.
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Cell size in pixels: the 360x640 canvas split into two columns and two rows.
     */
    private static final int CW = 180, CH = 320;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void blendsPickedPhotosAddsTextStickerAndStrokeSavesAndBacksOut() throws Exception {
        PipBlendScreen screen = openFromMain();
        ShadowActivity shadow = shadowOf(screen);
        View canvas = screen.findViewById(R.id.sticker); // the PipBlendView
        Bitmap shot = draw(canvas);
        for (int i = 0; i < 3; i++) {
            // i % 2 picks the column and i / 2 the row; sampling a quarter across each cell stays
            // inside the photo's coloured left half, e.g. photo 2 at (45, 480).
            assertEquals(COLORS[i], shot.getPixel(i % 2 * CW + CW / 4, i / 2 * CH + CH / 2));
        }
        // The fourth cell has no photo, so it shows the background. Its lowest channel lies
        // between 0 (pure colour) and 255 (white) only if colour and white were blurred together.
        int bg = shot.getPixel(CW + CW / 2, CH + CH / 2);
        int low = Math.min(Color.red(bg), Math.min(Color.green(bg), Color.blue(bg)));
        assertTrue("a photo's colour and white blurred together", low > 60 && low < 200);

        VerticalSeekBar bar = screen.findViewById(R.id.seekBarAlpha);
        // Releasing at y = 0 sets the bar to its top; releasing above the bar must clamp to the
        // same rendering.
        touch(bar, MotionEvent.ACTION_UP, 5, 0);
        Bitmap top = draw(canvas);
        touch(bar, MotionEvent.ACTION_UP, 5, -bar.getHeight());
        assertTrue("a drag past the top stops at the top", top.sameAs(draw(canvas)));
        // At 81% of the bar's height, the photo's left edge pixel must differ from the first shot.
        touch(bar, MotionEvent.ACTION_UP, 5, bar.getHeight() * 0.81f);
        assertNotEquals("edge fades", shot.getPixel(1, CH / 2), draw(canvas).getPixel(1, CH / 2));

        click(screen, R.id.imageViewBG);
        // dominant(bg) tells which photo colour the background came from; the next index is
        // chosen, and the background choices are reached as ids 1000 + index.
        int other = (dominant(bg) + 1) % 3;
        click(screen, 1000 + other);
        assertEquals(other, dominant(draw(canvas).getPixel(CW + CW / 2, CH + CH / 2)));
        click(screen, R.id.textViewOk);
        assertTrue("option bar back", screen.findViewById(R.id.imageViewAddText).isShown());

        click(screen, R.id.imageViewAddText);
        Intent request = shadow.getNextStartedActivity();
        Activity text = start(AddTextScreen.class, request);
        ViewGroup content = text.findViewById(android.R.id.content);
        ((EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).setText("Hello");
        // The "done" tag finishes the text screen with the result that answer passes back.
        tap(text, "done");
        Bitmap before = draw(canvas);
        answer(screen, request, text);
        assertFalse("text added", before.sameAs(draw(canvas)));

        click(screen, R.id.imageViewShowTool); // the text result folded the tool row
        click(screen, R.id.imageViewSticker);
        request = shadow.getNextStartedActivity();
        Activity stickers = start(StickerCategoryActivity.class, request);
        int square = com.km.gallerywithstickerlibrary.R.drawable.sticker_green_square;
        tap(stickers, "drawable://" + square);
        tap(stickers, "done");
        answer(screen, request, stickers);
        // The expected sticker colour is sampled from the same drawable at (32, 32).
        int green = BitmapFactory.decodeResource(screen.getResources(), square).getPixel(32, 32);
        int midX = canvas.getWidth() / 2, midY = canvas.getHeight() / 2;
        assertEquals("sticker added in the middle", green, draw(canvas).getPixel(midX, midY));

        click(screen, R.id.imageViewShowTool);
        click(screen, R.id.imageViewDrawFreehand);
        ViewGroup drawLayer = screen.findViewById(R.id.relativeLayout_draw);
        // In the picker, the first child holds the colour swatches and the third holds the
        // buttons.
        ViewGroup picker = (ViewGroup) drawLayer.getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(3).performClick(); // yellow swatch
        ((ViewGroup) picker.getChildAt(2)).getChildAt(1).performClick(); // OK
        before = draw(canvas);
        // The stroke runs along the middle row of the empty lower-right cell, from CW + 20 to CW +
        // 90, so CW + 50 lies on it.
        int y = CH + CH / 2;
        touch(canvas, MotionEvent.ACTION_DOWN, CW + 20, y);
        touch(canvas, MotionEvent.ACTION_MOVE, CW + 90, y);
        touch(canvas, MotionEvent.ACTION_UP, CW + 90, y);
        assertEquals(Color.YELLOW, draw(canvas).getPixel(CW + 50, y));
        click(screen, R.id.imageViewUndo);
        assertTrue("undo takes the stroke off", before.sameAs(draw(canvas)));

        // With WRITE denied, saving only asks for the permission; the permission dialog's started
        // intent is then cleared so the next started activity is the share screen.
        shadowOf(screen.getApplication()).denyPermissions(WRITE);
        shadow.clickMenuItem(R.id.action_save);
        assertArrayEquals(new String[]{WRITE}, shadow.getLastRequestedPermission().requestedPermissions);
        shadow.clearNextStartedActivities(); // the permission dialog
        shadowOf(screen.getApplication()).grantPermissions(WRITE);
        shadow.clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("imageUrl"));
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // The saved image keeps the canvas size, and its centre is still the green sticker.
        assertEquals("the green sticker", 1, dominant(saved.getPixel(midX, midY)));

        // Colour picker, tool row and photo row open; Back closes them from the top, then leaves.
        click(screen, R.id.imageViewColor);
        click(screen, R.id.imageViewColor);
        // The picker toggles: a second tap removes it from the draw layer.
        assertEquals("a second tap closes the picker", 0, drawLayer.getChildCount());
        // The picker, tool row and photo row are reopened so Back can close them one at a time.
        click(screen, R.id.imageViewColor);
        click(screen, R.id.imageViewShowTool);
        click(screen, R.id.imageViewBG);
        View toolRow = screen.findViewById(R.id.layout_tool);
        // The first Back closes only the photo row, the second the picker, the third the tool row,
        // and only the fourth finishes the screen.
        screen.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull("photo row closed", screen.findViewById(R.id.textViewOk));
        assertEquals(1, drawLayer.getChildCount());
        screen.onBackPressed();
        assertEquals("colour picker closed", 0, drawLayer.getChildCount());
        assertTrue(toolRow.isShown());
        screen.onBackPressed();
        assertFalse(toolRow.isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyCanvasHasNothingToSave() {
        // Started without an intent, the screen has no photos to blend.
        PipBlendScreen screen = Robolectric.setupActivity(PipBlendScreen.class);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        assertEquals(screen.getString(R.string.toast_msg_nothing_to_save), ShadowToast.getTextOfLatestToast());
    }

    private static PipBlendScreen openFromMain() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            // A 2x1 bitmap scaled to 40x20 with filtering off gives a 20 px coloured left half and
            // a white right half with a sharp boundary.
            Bitmap halves = Bitmap.createBitmap(new int[]{COLORS[i], Color.WHITE}, 2, 1, Bitmap.Config.ARGB_8888);
            paths[i] = writePng(Bitmap.createScaledBitmap(halves, 40, 20, false), new File(dir, "pip" + i + ".png"));
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The permissions are granted first so the main screen opens the gallery directly.
        shadowOf(main.getApplication()).grantPermissions(WRITE, Manifest.permission.CAMERA);
        ((ViewGroup) main.findViewById(R.id.activity_main_parent)).getChildAt(2).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity picker = start(GalleryMultiSelectionActivity.class, pick);
        for (String path : paths) {
            // Gallery items are tagged by path, so each tap selects one of the three photos.
            tap(picker, path);
        }
        tap(picker, "done");
        answer(main, pick, picker);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PipBlendScreen.class.getName(), open.getComponent().getClassName());
        PipBlendScreen screen = start(PipBlendScreen.class, open);
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity activity, String tag) {
        activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private static void answer(Activity caller, Intent request, Activity started) {
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(started).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int dominant(int c) { // 0, 1, 2: mostly red, green, blue
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // Ties go to red, then green: yellow (255, 255, 0) gives 0 and cyan (0, 255, 255) gives 1.
        return r >= g && r >= b ? 0 : g >= b ? 1 : 2;
    }

}
