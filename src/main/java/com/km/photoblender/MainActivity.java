/*
 * Main menu screen. Each of three buttons goes through a permission check to one feature: frame
 * selection, camera blend, or a multi-image gallery picker whose result opens the
 * picture-in-picture blend screen. The feature's request code is also used as the permission
 * request code, so onRequestPermissionsResult can start the same feature once access is granted.
 * onCreate starts the ad client, fills a cross-promotion banner from parallel arrays, and hands
 * off to StartupHelper. The shared ImageLoader is stopped and its caches cleared after every
 * activity result and on destroy, and the back key shows an exit ad when one is available.
 */
package com.km.photoblender;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.dexati.adclient.CrossPromotion;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photoblender.blendcamera.CameraBlendActivity;
import com.km.photoblender.frameselectiontab.FrameSelectionScreen;
import com.km.photoblender.pipblend.PipBlendScreen;
import com.km.photoblender.utility.ImageUtils;
import com.km.photoblender.utility.StartupHelper;

import java.util.ArrayList;

/**
 * Main activity
 */
public class MainActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Used only with startActivityForResult for the gallery picker, and kept apart from the three
     * feature codes that go to requestPermissions.
     */
    private static final int REQUEST_CODE_GALLERY = 400;
    /**
     * The three feature codes serve both as permission request codes and as switch labels in
     * startWithPermission and onRequestPermissionsResult, so each must stay distinct. Being final
     * and set from literals makes them the constant expressions that switch cases need.
     */
    private final int blendCollageRequest = 129;
    private final int cameraBlendRequest = 139;
    private final int pipBlendRequest = 143;


    /**
     * Runs the feature for the given request code right away, or first asks for storage and camera
     * permission. Every feature needs storage; camera blend needs the camera as well.
     */
    private void startWithPermission(final int permissionRequestCode) {
        // asks when a permission that the feature needs has not been granted yet
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || (permissionRequestCode == cameraBlendRequest
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            // The rationale snackbar appears only when both permissions report a rationale;
            // otherwise the request is sent at once. Either way the request names storage and
            // camera, even for features that need only storage, and reuses the caller's code so
            // the answer is routed back to the same feature.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                // check rationale
                Snackbar.make(findViewById(R.id.activity_main_parent), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // request permission
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        permissionRequestCode);
                            }
                        }).show();
            }
            else {
                // request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        permissionRequestCode);

            }
        }
        else {
            // Every permission this feature needs is already held, so the feature starts directly.
            // An unknown code does nothing.
            switch (permissionRequestCode) {
                case blendCollageRequest: {
                    startFrameSelection();
                    break;
                }
                case cameraBlendRequest: {
                    startCameraBlend();
                    break;
                }
                case pipBlendRequest: {
                    startGalleryPicker();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Parallel arrays: index i in featureKeys, featureTitles, featurePackages and the icon array
     * built in onCreate all describe the same promoted app. All four must keep the same order and
     * the same count of ten.
     */
    private static String[] featureKeys = {"cuteditor", "lovemirror", "cakephoto", "cutpaste", "faceswap", "nameonpic", "cube", "nameart", "quotes", "waterfalls"};
    private static String[] featureTitles = {"Cut Paste Easy", "Mirror Photo", "Photo on Cake", "Cut Paste Pro", "Face Swap", "Name on Picture", "3D Photo Cube", "Name Art", "Picture Quotes", "Waterfall Frames"};
    private static String[] featurePackages = {"com.km.cutpasteeasy", "com.km.lovephotomirror", "com.km.photooncake", "com.km.cutpaste.util", "com.km.faceswap", "com.km.nameonpictures", "com.km.cubephotos", "com.km.nameart", "com.km.picturequotes", "com.km.waterfallframes"};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content_main);

        // The ad client is initialized before the banner below and before the exit-ad check in
        // onBackPressed use it.
        AdManager.init(getApplication());
        LinearLayout adLayout = findViewById(R.id.adViewBottom);
        // Icons in the same order as featureKeys, so R.drawable.cuteditor at index 0 pairs with
        // "cuteditor" and "Cut Paste Easy".
        Integer[] iconIdArray = {R.drawable.cuteditor, R.drawable.lovemirror, R.drawable.cakephoto, R.drawable.cutpaste, R.drawable.faceswap, R.drawable.nameonpic, R.drawable.cube, R.drawable.nameart, R.drawable.quotes, R.drawable.waterfalls};
        CrossPromotion.showBanner(getApplication(), adLayout, 6, featureKeys, featureTitles, featurePackages, iconIdArray);
        StartupHelper.onMainScreenCreated(this);
    }

    private void startFrameSelection() {
        Intent intent = new Intent(this, FrameSelectionScreen.class);
        startActivity(intent);
    }

    /**
     * Opens multi-selection with between 1 and 6 images. The result comes back under
     * REQUEST_CODE_GALLERY.
     */
    private void startGalleryPicker() {
        Intent intent = new Intent().setClass(this, GalleryMultiSelectionActivity.class);
        intent.putExtra(GalleryConstants.KEY_TITLE, getString(R.string.advanced_grid_image_picking_range));
        intent.putExtra(GalleryConstants.KEY_DONE_ICON, R.drawable.selector_done_v);
        intent.putExtra(GalleryConstants.KEY_MULTI_SELECTION, true);
        intent.putExtra(GalleryConstants.KEY_MIN_COUNT, 1);
        intent.putExtra(GalleryConstants.KEY_MAX_COUNT, 6);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Called after every activity result and on destroy, and skipped when ImageLoader.getInstance() returns null.
     */
    private void releaseImageLoader() {
        // Pending loads are stopped before the memory and disk caches are emptied, so the next
        // screen starts with nothing cached.
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public void startCameraBlend() {
        Intent intent = new Intent(this, CameraBlendActivity.class);
        startActivity(intent);
    }

    /**
     * grantResults[0] is WRITE_EXTERNAL_STORAGE and grantResults[1] CAMERA, given the order of the
     * request array; camera blend needs both, the other features the first. An empty result array,
     * as with a cancelled request, counts as denied and offers the settings shortcut.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case checks the grants its own feature needs. On denial a snackbar that stays until
        // acted on offers a shortcut to the app's permission settings instead of asking again.
        switch (requestCode) {
            case blendCollageRequest:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFrameSelection();
                }
                else {
                    Snackbar.make(findViewById(R.id.activity_main_parent), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImageUtils.openPermissionSettings(MainActivity.this);
                                }
                            }).show();

                }
                break;
            case cameraBlendRequest:
                // Requires length > 1 because both entries are read. For example, a result of
                // {GRANTED, DENIED} falls through to the snackbar.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startCameraBlend();
                }
                else {
                    Snackbar.make(findViewById(R.id.activity_main_parent), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImageUtils.openPermissionSettings(MainActivity.this);
                                }
                            }).show();
                }
                break;
            case pipBlendRequest:
                // The gallery flow needs storage only, so a camera denial in grantResults[1] does
                // not stop it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startGalleryPicker();
                }
                else {
                    Snackbar.make(findViewById(R.id.activity_main_parent), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ImageUtils.openPermissionSettings(MainActivity.this);
                                }
                            }).show();
                }
                break;
            default:
                break;

        }
        // Called after the app's own handling so the base activity still receives the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each handler only chooses a request code; permission checks and launching happen in
     * startWithPermission.
     */
    public void onClickBlendCollage(View view) {
        startWithPermission(blendCollageRequest);
    }

    public void onClickCameraBlender(View view) {
        startWithPermission(cameraBlendRequest);
    }

    public void onClickPipBlend(View view) {
        startWithPermission(pipBlendRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for a successful gallery result that carries data. The selected paths are
        // forwarded under the same "arrayImage" key; if that extra is absent,
        // getStringArrayListExtra gives null and null is forwarded.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_GALLERY) {
            ArrayList<String> arrayImage = data.getStringArrayListExtra("arrayImage");
            Intent pipBlendIntent = new Intent(this, PipBlendScreen.class);
            pipBlendIntent.putExtra("arrayImage", arrayImage);
            startActivity(pipBlendIntent);
        }
        // Runs for every result, including cancelled ones and other request codes.
        releaseImageLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseImageLoader();
    }

    /**
     * The three animation callbacks have empty bodies and do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // When an exit ad is available, it is shown and the default back handling does not run
        // here.
        if (AdManager.isExitAdAvailable(getApplication()))
            AdManager.showExitAd(MainActivity.this);
        else super.onBackPressed();
    }
}
