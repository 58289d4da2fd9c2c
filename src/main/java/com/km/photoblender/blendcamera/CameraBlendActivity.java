/*
 * Runs a live camera preview under a semi-transparent background picture and, on demand, merges
 * the latest preview frame with that picture into a saved image. The SurfaceHolder callbacks own
 * the camera: surfaceCreated opens it, surfaceChanged picks the preview size, sizes the surface
 * and starts the preview, and surfaceDestroyed releases it. Each preview frame is kept in
 * lastFrameData. onDone turns that frame into an upright bitmap, draws the background over it
 * through CameraBlendView and hands the result to SaveBitmapTask, and onFileSaved then opens
 * ShareActivity and finishes. Swipes and buttons cycle the background through
 * CutSettings.backgroundResIds, and OpacityFragment sets its alpha.
 */
package com.km.photoblender.blendcamera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.km.photoblender.R;
import com.km.photoblender.ShareActivity;
import com.km.photoblender.cutsettings.CutSettings;
import com.km.photoblender.optionfragments.InstructionFragment;
import com.km.photoblender.optionfragments.OpacityFragment;
import com.km.photoblender.listener.EditToolListener;
import com.km.photoblender.listener.SwipeListener;
import com.km.photoblender.utility.BitmapScaler;
import com.km.photoblender.utility.BrushPreferences;
import com.km.photoblender.utility.CameraStateHelper;
import com.km.photoblender.utility.ImageStorage;
import com.km.photoblender.utility.SaveBitmapTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraBlendActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback,
        OpacityFragment.OpacityListener, EditToolListener {
    private Camera camera;
    /**
     * Raw bytes of the most recent preview frame, replaced on every onPreviewFrame call and
     * decoded as YUV by composeResultBitmap; null until the first frame arrives.
     */
    private byte[] lastFrameData;
    private RelativeLayout mainLayout;
    private RelativeLayout previewLayout;


    /**
     * Camera id, read from BrushPreferences in onCreate and toggled by switchCamera, which stores
     * it back so the choice survives the next launch.
     */
    private int cameraId;

    private int previewWidth;
    private int previewHeight;
    private int screenWidth;
    private int screenHeight;
    private Camera.Parameters cameraParameters;
    private Camera.Size previewSize;
    /**
     * Degrees the preview is rotated for display, computed by setCameraDisplayOrientation and
     * reused by composeResultBitmap to turn the captured frame the same way.
     */
    private int displayOrientation;
    private FrameLayout cameraContainer;
    /**
     * One int per preview pixel, reallocated each time previewSize is set, so its length matches
     * width times height of previewSize; for example, 1920x1080 gives 2073600 entries.
     */
    private int[] previewPixels;
    private ImageView previewImage;

    private Bitmap backgroundBitmap;
    private CameraBlendView blendView;
    /**
     * Position in CutSettings.backgroundResIds. It starts at 0 although the first background shown
     * is cloud_bg, so the first forward step shows index 1.
     */
    int textureIndex;
    private int backgroundResId;
    private Bitmap resultBitmap;

    /**
     * Static, so the last opacity chosen is shared by every instance of this activity for the life
     * of the process.
     */
    private static int transparency = 255;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;

    private OpacityFragment opacityFragment;

    private InstructionFragment instructionFragment;


    /**
     * Decodes a drawable as RGB_565, which uses two bytes per pixel and has no alpha channel; with
     * inScaled true the decoder scales it to the screen density. Any exception is swallowed and
     * null is returned.
     */
    private Bitmap loadTexture(int resource, boolean inScaled) {
        Bitmap loadedBitmap = null;
        try {
            Options options = new Options();
            options.inDither = true;
            options.inPreferredConfig = Config.RGB_565;
            if (inScaled) {
                options.inScaled = true;
            } else {
                options.inScaled = false;
            }
            loadedBitmap = BitmapFactory.decodeResource(getResources(), resource, options);
        } catch (Exception e) {
        }
        return loadedBitmap;
    }

    /**
     * Returns a horizontally flipped copy: preScale(-1, 1) mirrors x and createBitmap shifts the
     * result back into range, so a pixel at x lands at width-1-x.
     */
    private Bitmap mirrorBitmap(Bitmap inputBitmap) {
        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        return Bitmap.createBitmap(inputBitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * Picks the supported preview size with the largest area; among 640x480, 1280x720 and
     * 1920x1080 it returns 1920x1080. Ties keep the earlier entry because the comparison is
     * strict, and the choice depends only on the supported list.
     */
    private Size findLargestPreviewSize(int width, int height, Camera.Parameters parameters) {
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        Size largestSize = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            int sizeWidth = sizes.get(i).width;
            int sizeHeight = sizes.get(i).height;
            if (sizeWidth * sizeHeight > largestSize.width * largestSize.height) {
                largestSize = sizes.get(i);
            }
        }
        return largestSize;
    }

    /**
     * isBackStack is unboxed, so passing null throws a NullPointerException; with true, Back can
     * undo the replacement.
     */
    private void replaceFragment(int layoutResId, Fragment fragment, Boolean isBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(layoutResId,
                fragment);
        if (isBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Adds rather than replaces, so fragments already in that container stay in place.
     */
    private void addFragmentWithAnimation(int layoutResId, final Fragment fragment, String tag, int enterAnim,
                                          int exitAnim) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
        fragmentTransaction.add(layoutResId, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Converts the display rotation to degrees and combines it with the sensor mount angle. For a
     * back camera mounted at 90 with rotation 0, the result is (90 - 0 + 360) % 360 = 90. The
     * front camera is mirrored, so the sum is inverted: a sensor at 270 with rotation 0 gives 270,
     * then (360 - 270) % 360 = 90. The result is kept in displayOrientation as well as applied to
     * the camera.
     */
    private void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;

        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + degrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Orders the metrics by orientation, so width is the shorter side in portrait and the longer
     * one in landscape. For example, 1080x1920 in portrait gives screenWidth 1080 and screenHeight
     * 1920, whichever way the metrics report them.
     */
    private void computeScreenSize(Resources res) {
        DisplayMetrics displaymetrics = res.getDisplayMetrics();
        screenWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels) :
                Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels);
        screenHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(displaymetrics.widthPixels, displaymetrics.heightPixels) :
                Math.max(displaymetrics.widthPixels, displaymetrics.heightPixels);
    }

    /**
     * Clears the camera error flag before a new attempt and registers this activity as the holder
     * callback; the camera is opened only once surfaceCreated fires.
     */
    private void initPreview() {
        CameraStateHelper.setCameraErrorState(this.getApplicationContext(), false);
        surfaceView = findViewById(R.id.camerapreview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private void initViews() {
        initPreview();

        // The switch button is shown only when there is a second camera to switch to.
        if (Camera.getNumberOfCameras() > 1) {
            findViewById(R.id.button_camera_switch).setVisibility(View.VISIBLE);
        }
        previewImage = findViewById(R.id.imageview_preview);
        previewLayout = findViewById(R.id.layout_preview);
        mainLayout = findViewById(R.id.layout_main);

        previewImage = findViewById(R.id.imageview_preview);
        cameraContainer = findViewById(R.id.camera_view);

        blendView = findViewById(R.id.stickerView);

        backgroundResId = R.drawable.cloud_bg;
        // Decodes the background, then crops it to the screen size so it fills the blend view.
        backgroundBitmap = loadTexture(backgroundResId, true);
        backgroundBitmap = BitmapScaler.scaleBitmap(backgroundBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode.CROP);

        // Initial overlay alpha on the 0..255 scale, about 55 percent opaque, set independently of
        // the static transparency field.
        blendView.setTransperency(140);
        blendView.setBitmap(backgroundBitmap);
        blendView.invalidate();

        opacityFragment = new OpacityFragment();
        replaceFragment(R.id.layout_fragment,opacityFragment,false);

        Bundle bundle = new Bundle();
        bundle.putString("msgForInstruction",getString(R.string.camera_activity_instruction));
        instructionFragment = InstructionFragment.newInstance();
        instructionFragment.setArguments(bundle);

        // The instruction panel is added only when BrushPreferences asks for it, though the
        // fragment is built either way.
        if(BrushPreferences.shouldShowInstruction(this)) {
            addFragmentWithAnimation(R.id.ll_cut_info, instructionFragment, null, R.anim.fragment_slide_in_from_left,
                    R.anim.fragment_slide_out_to_right);
        }

        // A left swipe advances the background and a right swipe goes back, both wrapping around
        // the list.
        blendView.setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeLeft() {
                nextTexture();
            }
            @Override
            public void onSwipeRight() {
                previousTexture();
            }
        });

    }

    /**
     * startPreview throws when the camera is unusable; the failure is ignored and the preview
     * stays stopped.
     */
    private void startCameraPreview() {
        try {
            camera.startPreview();
        } catch (Exception e) {
        }
    }


    /**
     * Only one client may hold a camera, so the current one is stopped and released before the
     * other is opened.
     */
    private void switchCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        // CAMERA_FACING_BACK is 0 and CAMERA_FACING_FRONT is 1, and they are passed to Camera.open
        // as ids, so this toggles between camera ids 0 and 1.
        if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
            cameraId = CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraId = CameraInfo.CAMERA_FACING_BACK;
        }

        try {
            camera = Camera.open(cameraId);
            camera.setPreviewCallback(this);
            setCameraDisplayOrientation(this, cameraId, camera);
            Parameters parameters = camera.getParameters();

            parameters.isZoomSupported();

            // previewPixels is resized together with the preview size so that decodeYuv in
            // composeResultBitmap writes into a buffer of matching length.
            Size size = findLargestPreviewSize(previewWidth, previewHeight, parameters);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                previewSize = parameters.getPreviewSize();
                previewPixels = new int[previewSize.width * previewSize.height];
                camera.setParameters(parameters);
            }
            camera.startPreview();
            camera.setPreviewDisplay(surfaceHolder);
            // Stored only after the camera opened and started, so a switch that throws leaves the
            // saved id unchanged.
            BrushPreferences.saveCameraId(this,cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps the zoom up one level; at maxZoom the request is ignored, and cameras without zoom
     * support are left untouched. Parameters are re-read each time, so the step starts from the
     * camera's current zoom.
     */
    private void zoomIn() {
        if (camera == null) {
            return;
        }
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            final int maxZoom = cameraParameters.getMaxZoom();
            int zoom = cameraParameters.getZoom() + 1;
            if (zoom > maxZoom) {
                return;
            }
            if (camera != null) {
                cameraParameters.setZoom(zoom);
                camera.setParameters(cameraParameters);
            }
        }
    }

    /**
     * Steps the zoom down one level, ignoring the request once level 0 is reached.
     */
    private void zoomOut() {
        if (camera == null) {
            return;
        }
        cameraParameters = camera.getParameters();
        if (cameraParameters.isZoomSupported()) {
            final int maxZoom = cameraParameters.getMaxZoom();
            int zoom = cameraParameters.getZoom() - 1;
            if (zoom < 0) {
                return;
            }
            if (camera != null) {
                cameraParameters.setZoom(zoom);
                camera.setParameters(cameraParameters);
            }
        }
    }

    /**
     * The activity goes in both as the context and as the listener.
     */
    private void saveResultImage() {
        new SaveBitmapTask(this, resultBitmap, this).execute();
    }

    /**
     * Builds the final image in three stages: decode the last frame and rotate it upright; mirror
     * it for the front camera and stretch it to the surface size; then draw the background over it
     * with its alpha on a canvas the size of the blend view. If decoding or rotating throws, the
     * camera is released and the error flag is set.
     */
    private void composeResultBitmap() {
        try {
            // Convert the last preview frame into a bitmap in the display orientation
            ImageStorage.decodeYuv(previewPixels, lastFrameData, previewSize.width, previewSize.height);
            resultBitmap = ImageStorage.toBitmap(previewPixels, previewSize.width, previewSize.height);

            Matrix matrix = new Matrix();
            // The back camera turns as its preview is shown, e.g. 90 for a sensor mounted at 90
            // and 270 for one at 270. The front camera undoes its display rotation, e.g.
            // displayOrientation 90 gives 270.
            if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
                matrix.postRotate(displayOrientation);
            } else {
                matrix.postRotate(360 - displayOrientation);
            }

            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(),
                    matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
            CameraStateHelper.setCameraErrorState(this.getApplicationContext(), true);
        }

        if (resultBitmap == null)
            return;
        // The canvas takes the blend view's size, so drawBitmapCentered fits the overlay exactly
        // as it did on screen.
        Bitmap result = Bitmap.createBitmap(blendView.getWidth(), blendView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The front camera preview is shown mirrored, so the captured frame is flipped to match
        // what the user saw.
        if(cameraId == CameraInfo.CAMERA_FACING_FRONT){
            resultBitmap = mirrorBitmap(resultBitmap);
        }
        // Stretches the frame without filtering to the surface view's size and draws it from the
        // canvas origin, under the overlay.
        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, surfaceView.getWidth(), surfaceView.getHeight(), false);
        canvas.drawBitmap(resultBitmap, 0, 0, null);
        blendView.drawBitmapCentered(canvas);
        // The composite replaces the rotated frame, so resultBitmap ends up as the view-sized
        // blended image that onDone shows and saves.
        resultBitmap = result;
    }

    /**
     * Steps back one texture and wraps, so with 5 entries index 0 becomes 4. The new drawable is
     * decoded, cropped to the screen and the view redrawn.
     */
    private void previousTexture() {
        int texturesCount = CutSettings.backgroundResIds.length;
        if (textureIndex > 0) {
            textureIndex--;
        } else {
            textureIndex = texturesCount - 1;
        }
        backgroundBitmap = loadTexture(CutSettings.backgroundResIds[textureIndex], true);
        backgroundBitmap = BitmapScaler.scaleBitmap(backgroundBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode
                .CROP);
        blendView.setBitmap(backgroundBitmap);
        blendView.invalidate();
    }

    /**
     * Steps forward and wraps, so with 5 entries index 4 becomes 0.
     */
    private void nextTexture() {
        int textureCount = CutSettings.backgroundResIds.length;
        if (textureIndex < textureCount - 1) {
            textureIndex++;
        } else {
            textureIndex = 0;
        }

        backgroundBitmap = loadTexture(CutSettings.backgroundResIds[textureIndex], true);
        backgroundBitmap = BitmapScaler.scaleBitmap(backgroundBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode
                .CROP);
        blendView.setBitmap(backgroundBitmap);
        blendView.invalidate();
    }


    /**
     * Decodes the JPEG delivered by the camera and saves it under a name built from the current
     * time in milliseconds. It then opens the default back camera if none is held and restarts the
     * preview.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        private ContentResolver resolver;

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap mainBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            long dateTaken = System.currentTimeMillis();


            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            String fileName = dateTaken + ".jpg";
            resolver = CameraBlendActivity.this.getContentResolver();


            ImageStorage.saveImage(resolver, dateTaken, ImageStorage.storageDirectory, fileName,
                    mainBitmap, bao.toByteArray(), ImageStorage.resolveStorageDir(getApplicationContext()));

            if (CameraBlendActivity.this.camera == null) {
                try {
                    CameraBlendActivity.this.camera = Camera.open();
                } catch (Exception e) {

                }
            }
            startCameraPreview();
        }
    };

    @Override
    public void onFileSaved(File destImageFile) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("imageUrl", destImageFile.getPath());
        intent.putExtra("isCameraActivity", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onOpacityChanged(int opacity) {
        transparency = opacity;
        blendView.setTransperency(transparency);
        blendView.invalidate();
    }

    @Override
    public void onBackPressed() {

        if(AdManager.isAdAvailable(this.getApplication())){
            AdManager.showAd();
        }
        super.onBackPressed();
    }

    /**
     * Click handler; the View argument is unused.
     */
    public void onCameraSwitch(View v) {
        switchCamera();
    }

    /**
     * Same steps as nextTexture, driven by a button instead of a swipe.
     */
    public void onClicknextTexture(View view) {
        int textureCount = CutSettings.backgroundResIds.length;
        if (textureIndex < textureCount - 1) {
            textureIndex++;
        } else {
            textureIndex = 0;
        }

        backgroundBitmap = loadTexture(CutSettings.backgroundResIds[textureIndex], true);
        backgroundBitmap = BitmapScaler.scaleBitmap(backgroundBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode
                .CROP);
        blendView.setBitmap(backgroundBitmap);
        blendView.invalidate();
    }

    /**
     * Same steps as previousTexture, driven by a button instead of a swipe.
     */
    public void onClickpreviousTexture(View view) {
        int texturesCount = CutSettings.backgroundResIds.length;
        if (textureIndex > 0) {
            textureIndex--;
        } else {
            textureIndex = texturesCount - 1;
        }
        backgroundBitmap = loadTexture(CutSettings.backgroundResIds[textureIndex], true);
        backgroundBitmap = BitmapScaler.scaleBitmap(backgroundBitmap, screenWidth, screenHeight, BitmapScaler.ScaleMode
                .CROP);
        blendView.setBitmap(backgroundBitmap);
        blendView.invalidate();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);
        computeScreenSize(getResources());
        cameraId = BrushPreferences.getCameraId(this);


        initViews();
        if(AdManager.isAdAvailable(this.getApplication())){
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if(ImageLoader.getInstance()!=null) {
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        super.onDestroy();
    }

    /**
     * Composes the image from the latest frame, swaps the live layout for a still preview and
     * starts saving; a null result shows a toast instead.
     */
    public void onDone(View v) {
        composeResultBitmap();

        if (resultBitmap != null) {
            previewImage.setImageBitmap(resultBitmap);
            mainLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            saveResultImage();
        } else {
            Toast.makeText(this, R.string.unable_to_show_preview, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        lastFrameData = data;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onZoomIn(View view) {
        zoomIn();
    }

    public void onZoomOut(View view) {
        zoomOut();
    }

    /**
     * Runs after the surface exists and each time its size changes: it re-applies the orientation,
     * binds the surface, sets the largest preview size, resizes the surface view and restarts the
     * preview. Only an IOException is caught here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                setCameraDisplayOrientation(this, cameraId, camera);
                camera.setPreviewDisplay(surfaceHolder);
                Parameters parameters = camera.getParameters();
                Size size = findLargestPreviewSize(width, height, parameters);
                if (size != null) {
                    parameters.setPreviewSize(size.width, size.height);
                    previewSize = parameters.getPreviewSize();
                    previewPixels = new int[previewSize.width * previewSize.height];
                    // Fit the preview to the full width, keep its aspect ratio and center it vertically
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    // The longer side of the preview is treated as its height. For example, a
                    // 1920x1080 preview on a 1080x2000 surface gives height 1920 / 1080 * 1080 =
                    // 1920, and top and bottom margins of 1000 - 960 = 40.
                    int surfaceViewWidth = previewSize.width;
                    int surfaceViewHeight = previewSize.height;
                    if (previewSize.width > previewSize.height) {
                        surfaceViewWidth = previewSize.height;
                        surfaceViewHeight = previewSize.width;
                    }
                    layoutParams.height = (int) ((float) surfaceViewHeight / surfaceViewWidth * width);

                    layoutParams.topMargin = height / 2 - layoutParams.height / 2;
                    layoutParams.bottomMargin = height / 2 - layoutParams.height / 2;
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    surfaceView.setLayoutParams(layoutParams);
                    camera.setParameters(parameters);
                    camera.startPreview();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {

            }

            try {
                camera.setPreviewCallback(this);
                cameraParameters = camera.getParameters();
                cameraParameters.isZoomSupported();
            } catch (Exception e) {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                CameraStateHelper.setCameraErrorState(this.getApplicationContext(), true);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
