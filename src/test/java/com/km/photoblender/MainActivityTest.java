/*
 * Robolectric tests of the launcher screen. On a first start a help dialog with an animated demo
 * appears, and it stays away once OK has been pressed. The first three children of
 * activity_main_parent open frame selection, camera blend and the gallery, but only after a
 * permission request is answered. Refused permissions lead to a snackbar whose action opens the
 * app's system settings. Camera blend needs the camera permission as well as storage, and
 * answerPermissionRequest checks what was asked for and feeds back the results.
 */
package com.km.photoblender;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photoblender.blendcamera.CameraBlendActivity;
import com.km.photoblender.frameselectiontab.FrameSelectionScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.km.photoblender.TestPictures.draw;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void startsOnMainScreenWithHelpOnFirstStartOnly() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(6, ((LinearLayout) activity.findViewById(R.id.adViewBottom)).getChildCount());

        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog);
        assertTrue(help.isShowing());
        View cutView = help.findViewById(R.id.sticker);
        Bitmap before = draw(cutView);
        // Moves the paused main looper's clock on by two seconds, running the animation frames
        // posted in that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse("the demo outline grows", before.sameAs(draw(cutView)));

        help.findViewById(R.id.btnOk).performClick();
        assertFalse(help.isShowing());
        Bitmap closed = draw(cutView);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the demo stops with the dialog", closed.sameAs(draw(cutView)));
        // A second launch must not show a new dialog: the latest dialog is still the first one,
        // which holds because pressing OK stored a flag.
        Robolectric.setupActivity(MainActivity.class);
        assertSame(help, ShadowDialog.getLatestDialog());
    }

    @Test
    public void buttonsOpenFeaturesOnlyWithPermission() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup parent = activity.findViewById(R.id.activity_main_parent);
        ShadowActivity shadow = shadowOf(activity);

        parent.getChildAt(0).performClick();
        // With both permissions refused, no feature screen starts, and a snackbar comes up once
        // the looper runs.
        answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        ShadowLooper.idleMainLooper();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent points at this app through a package URI.
        assertEquals("package:com.km.photoblender", settings.getDataString());

        // Once both are granted, each click starts its screen straight away; otherwise
        // getNextStartedActivity would return the permission request intent first.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        Class<?>[] features = {FrameSelectionScreen.class, CameraBlendActivity.class, GalleryMultiSelectionActivity.class};
        for (int i = 0; i < features.length; i++) {
            parent.getChildAt(i).performClick();
            assertEquals(features[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cameraBlendWaitsForTheCameraPermissionToo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup parent = activity.findViewById(R.id.activity_main_parent);
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[0]);

        parent.getChildAt(1).performClick();
        // Storage granted but camera refused is not enough for camera blend.
        answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertNull("no camera screen without the camera", shadow.getNextStartedActivity());

        // Frame selection opens with storage alone, and no request is made, because the started
        // intent is the screen itself.
        parent.getChildAt(0).performClick();
        assertEquals(FrameSelectionScreen.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks that storage and camera were asked for, then answers with the given results.
     */
    private static void answerPermissionRequest(MainActivity activity, int... results) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Storage and camera are asked for together and in this order, even when storage is
        // already held.
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Robolectric records a permission request as a started activity; taking it off the queue
        // here keeps the later getNextStartedActivity checks on the feature screens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        // Results are given in PERMISSIONS order, so the first value answers storage and the
        // second answers camera.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, results);
    }
}
