/*
 * Checks the frame selection screen. It checks each tab's thumbnail count, then that tapping a
 * frame opens the gallery with the cut-photo title. After a recreation, the photo picked in the
 * real gallery activity must reach the cut activity together with the frame chosen before. The
 * gallery runs from the captured intent, and its result intent is fed back with receiveResult. The
 * test ends with the cancel and Back paths.
 */
package com.km.photoblender.frameselectiontab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photoblender.R;
import com.km.photoblender.cut.CutPhotoToBlendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.km.photoblender.TestPictures.writePng;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionScreenTest {

    @Test
    public void pickedFrameAndPhotoOpenTheCut() throws Exception {
        ActivityController<FrameSelectionScreen> controller = Robolectric.buildActivity(FrameSelectionScreen.class).setup();
        FrameSelectionScreen screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.pager);
        // Expected item counts, in tab order.
        int[] thumbnails = {4, 2, 4, 3, 4};
        assertEquals(thumbnails.length, tabs.getTabCount());
        RecyclerView page = null;
        for (int i = 0; i < thumbnails.length; i++) {
            // Selecting a tab and idling lets the pager build that page before its RecyclerView is
            // read from the adapter's fragment.
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            page = (RecyclerView) ((FramePagerAdapter) pager.getAdapter()).getItem(i).getView();
            assertEquals(thumbnails[i], page.getAdapter().getItemCount());
        }
        // The loop leaves page pointing at the last tab, labelled LIGHT.
        assertEquals("LIGHT", tabs.getTabAt(4).getText());

        // The second thumbnail of the last tab is the frame that later arrives as bulb_bg2 in the
        // cut intent.
        page.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(GalleryTabActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(screen.getString(R.string.title_choose_photo_to_cut), pick.getStringExtra(GalleryExtras.TITLE));

        // The screen may be rebuilt while the gallery is in front; its tabs and picked frame stay.
        screen = controller.recreate().get();
        shadow = shadowOf(screen);
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // After recreation the page is found by FragmentPagerAdapter's tag format,
        // "android:switcher:<pager id>:<position>".
        page = (RecyclerView) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView();
        assertEquals(thumbnails[1], page.getAdapter().getItemCount());

        // Two pictures in the public Pictures folder appear in the gallery, each view tagged with
        // its file path.
        String first = writePicture("a.png"), second = writePicture("b.png");
        GalleryTabActivity picker = Robolectric.buildActivity(GalleryTabActivity.class, pick).setup().get();
        assertNotNull(picker.findViewById(android.R.id.content).findViewWithTag(first));
        picker.findViewById(android.R.id.content).findViewWithTag(second).performClick();
        // Tapping one picture finishes the gallery with RESULT_OK and its path under "path".
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(second, picked.getStringExtra("path"));

        // The recreated screen starts the cut activity with the picked path as "url" and the frame
        // picked before recreation, showing that the choice survived.
        shadow.receiveResult(pick, Activity.RESULT_OK, picked);
        Intent cut = shadow.getNextStartedActivity();
        assertEquals(CutPhotoToBlendActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(second, cut.getStringExtra("url"));
        assertEquals(R.drawable.bulb_bg2, cut.getIntExtra("resource_id", 0));

        // A cancelled pick with no data must start nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private static String writePicture(String name) throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures folder may not exist yet in the test environment.
        pictures.mkdirs();
        // The picture's contents do not matter; only its path is used.
        return writePng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new File(pictures, name));
    }
}
