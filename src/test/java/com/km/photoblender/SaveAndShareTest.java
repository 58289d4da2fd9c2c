/*
 * One Robolectric test of the save and share path. A SaveBitmapTask whose folder cannot be made
 * shows the failure toast and never calls the listener. A normal save hands back a JPEG of the
 * picture. ShareActivity then shows that file and shares it through a chooser with a content URI.
 */
package com.km.photoblender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.km.photoblender.listener.EditToolListener;
import com.km.photoblender.utility.ImageStorage;
import com.km.photoblender.utility.SaveBitmapTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {

    @Test
    public void savesPictureThenSharesIt() throws Exception {
        // Runs each task's background work inline on the calling thread; the result still reaches
        // onPostExecute through the main looper, hence the idle calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.setupActivity(Activity.class);
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 60));
        final List<File> saved = new ArrayList<>();
        EditToolListener listener = new EditToolListener() {
            @Override
            public void onFileSaved(File file) {
                saved.add(file);
            }
        };

        String folder = ImageStorage.storageDirectory;
        try {
            ImageStorage.storageDirectory = "blocked";
            File pictures = ImageStorage.resolveStorageDir(activity);
            // A plain file named blocked sits where the folder should go, so mkdirs fails, opening
            // the output stream throws, and saveImage returns null.
            assertTrue(pictures.mkdirs() && new File(pictures, "blocked").createNewFile());
            new SaveBitmapTask(activity, picture, listener).execute();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.msg_save_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(saved.isEmpty());
        } finally {
            // storageDirectory is static, so it is put back even when an assertion fails;
            // otherwise later saves would aim at the blocked name.
            ImageStorage.storageDirectory = folder;
        }

        new SaveBitmapTask(activity, picture, listener).execute();
        ShadowLooper.idleMainLooper();
        assertEquals(1, saved.size());
        int pixel = BitmapFactory.decodeFile(saved.get(0).getPath()).getPixel(8, 8);
        // JPEG is lossy, so each checked channel may be off by up to 7.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 8 && Math.abs(Color.green(pixel) - 40) < 8);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("imageUrl", saved.get(0).getPath())).setup().get();
        ImageView shown = share.findViewById(R.id.imageViewShare);
        // A width of 16 shows that the saved picture is displayed at its full size.
        assertEquals(16, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        ((ViewGroup) shown.getParent()).getChildAt(1).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream is a content URI rather than the file path.
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        assertEquals("content", uri.getScheme());
    }
}
