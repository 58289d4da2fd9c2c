/*
 * Runs a blend editor around one PipBlendView. On create, the image paths passed in under
 * "arrayImage" become non-editable stickers laid out in a grid. The same paths feed the background
 * list, and one randomly chosen path is decoded, blurred and cropped to screen size as the view's
 * texture. BackgroundLoadTask replaces that texture with a picked image. Text and sticker images
 * come back from other activities through onActivityResult and are centred in the view. Freehand
 * drawing, a color picker and the vertical seek bar act on the same view. Save draws the view into
 * a bitmap for SaveBitmapTask, and onFileSaved opens ShareActivity, while onBackPressed closes
 * open overlays one per press before leaving.
 */
package com.km.photoblender.pipblend;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.drawonphotolib.ColorPicker;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.drawing.DrawingObject;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photoblender.R;
import com.km.photoblender.ShareActivity;
import com.km.photoblender.listener.EditToolListener;
import com.km.photoblender.optionfragments.BgImageFragment;
import com.km.photoblender.optionfragments.PipOptionFragment;
import com.km.photoblender.pipblend.pipblendview.BitmapDrawingObject;
import com.km.photoblender.pipblend.pipblendview.FileImageSticker;
import com.km.photoblender.pipblend.pipblendview.PipBlendView;
import com.km.photoblender.pipblend.pipblendview.touch.TapEvent;
import com.km.photoblender.utility.BitmapScaler;
import com.km.photoblender.utility.BrushPreferences;
import com.km.photoblender.utility.ImageUtils;
import com.km.photoblender.utility.LoadingDialog;
import com.km.photoblender.utility.SaveBitmapTask;
import com.km.textartfrag.AddTextScreen;
import com.km.textartfrag.TextArtConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements every listener the screen uses, so callbacks from the option fragments, the seek bar,
 * the blend view and the brush style picker all end up on this one instance and share its fields.
 */
public class PipBlendScreen extends AppCompatActivity implements View.OnClickListener, BrushStyleListener, BgImageFragment.BgImageListener, PipOptionFragment.PipOptionListener, EditToolListener, VerticalSeekBar.OnSeekBarStopListener, PipBlendView.OnTapListener {

    /**
     * Final fields with constant initializers, so onActivityResult can use them as case labels.
     */
    private final int textRequestCode = 1;
    private final int stickerRequestCode = 2;
    /**
     * Set once in initViews and used by both load tasks as the target size for decoding, blurring
     * and cropping. The tasks read it in onPreExecute, so initViews must have run before any task
     * starts.
     */
    private Point screenSize;
    private int selectedIndex = -1;
    private View drawToolView, rootLayout;
    private BgImageFragment photoListFragment;
    private PipOptionFragment optionsFragment;
    private PipBlendView blendView;
    private FragmentManager fragmentManager;
    private ColorPicker colorPicker;
    private StickerLoadTask stickerLoadTask;
    private BackgroundLoadTask backgroundLoadTask;
    private SaveBitmapTask saveTask;
    private View colorPickerView;
    private RelativeLayout drawLayout;
    /**
     * Filled only by onDrawingObjectSelected. brushSettings stays null until an object is selected
     * and is handed to each ColorPicker built after that.
     */
    private DrawingObject drawingObject;
    private int savedColor, savedAlpha, savedSize, savedHardness, savedOpacity;
    private BrushSettings brushSettings;

    /**
     * Display.getSize is missing on older platforms, so the NoSuchMethodError is caught and the
     * deprecated width and height getters are used instead.
     */
    @Deprecated
    @SuppressLint("NewApi")
    private Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * The isAdded guard makes repeated calls harmless, for example tapping the background button
     * twice. Adding a fragment that is already added would make the transaction fail.
     */
    private void addFragment(int frameId, Fragment fragment, String name, int ANIM_IN, int ANIM_OUT) {
        if (!fragment.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(ANIM_IN, ANIM_OUT);
            ft.add(frameId, fragment, name);
            ft.commit();
        }
    }

    /**
     * Removes the fragment in its own transaction. Like the other helpers here, commit runs
     * asynchronously, so the removal is not yet done when this returns.
     */
    private void removeFragment(Fragment f, int ANIM_IN, int ANIM_OUT) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(f);
        ft.commit();
    }

    /**
     * Copies the list so the task keeps its own ArrayList. A null list starts no task, which
     * leaves the view with no texture and no stickers.
     */
    private void loadImages(List<String> stickerPaths) {
        if (stickerPaths != null) {
            ArrayList<String> pathList = new ArrayList<>(stickerPaths);
            stickerLoadTask = new StickerLoadTask(pathList);
            stickerLoadTask.execute();
        }
    }

    /**
     * The list must not be empty, because Random.nextInt throws IllegalArgumentException for a
     * bound of zero.
     */
    private String pickRandomPath(List<String> paths) {
        int idx = new Random().nextInt(paths.size());
        return paths.get(idx);
    }

    /**
     * Show and hide only change visibility. The fragment stays added and keeps its state, unlike
     * removeFragment.
     */
    private void showFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .show(fragment).commit();
    }

    private void hideFragment(Fragment fragment) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .hide(fragment).commit();
    }

    /**
     * The file is decoded at full size, and a path that does not decode to a bitmap is skipped.
     * The object is centred: a 1080x1920 view and a 400x200 bitmap give (340, 860).
     */
    private void addBitmapFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            BitmapDrawingObject object = new BitmapDrawingObject(bitmap, getResources());
            blendView.addObject(object);
            int[] coordinate = new int[]{blendView.getWidth() / 2 - bitmap.getWidth() / 2, blendView.getHeight() / 2 - bitmap.getHeight() / 2};
            blendView.placeObject(this, true, coordinate);
        }
    }

    private void requestStoragePermission() {
        // When a rationale is due, the request waits for the snackbar action. The snackbar stays
        // until its action is tapped or it is dismissed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Provide an additional rationale to the user if the permission was not granted
            Snackbar.make(rootLayout, R.string.permission_rationale_write, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.done, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(PipBlendScreen.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        }
                    }).show();
        } else {
            // With no rationale due, the request goes out at once. Both branches use request code
            // 0, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
    }

    /**
     * The options fragment goes into layout_fragment first, which is the container that
     * onBgClicked later reuses for the background list. The view starts out of freehand mode, with
     * the stored brush size and white as the draw color.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.layout_main);
        fragmentManager = getSupportFragmentManager();
        optionsFragment = new PipOptionFragment();
        addFragment(R.id.layout_fragment, optionsFragment, "optionFragment", android.R.anim.fade_in, android.R.anim.fade_out);
        blendView = findViewById(R.id.sticker);
        blendView.setOnTapListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenSize = getDisplaySize(wm.getDefaultDisplay());
        VerticalSeekBar seekBar = findViewById(R.id.seekBarAlpha);
        // onSeekStopped divides by 100, so max 50 limits transparency depth to 0..0.5. The
        // starting progress of 15 is not sent to the view, because the listener fires only when a
        // touch is released.
        seekBar.setMax(50);
        seekBar.setProgress(15);
        seekBar.setSeekBarStopListener(this);
        drawToolView = findViewById(R.id.layout_draw_tool);
        drawLayout = findViewById(R.id.relativeLayout_draw);
        blendView.setFreHandDrawMode(false);
        int size = BrushPreferences.getBrushSize(this);
        blendView.setBrushSize(size);
        blendView.setDrawColor(Color.WHITE);
    }

    /**
     * The bitmap matches the view's current size. The view must already be laid out, since
     * Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0.
     */
    private Bitmap captureBlendedBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(blendView.getWidth(), blendView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        blendView.draw(canvas);
        return bitmap;
    }

    /**
     * Hands the saved file's path to ShareActivity under the extra "imageUrl".
     */
    @Override
    public void onFileSaved(File file) {
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.putExtra("imageUrl", file.getPath());
        startActivity(shareIntent);
    }

    /**
     * Selects the object on the view and copies its color, alpha, size, hardness and opacity into
     * the saved fields and a fresh BrushSettings, which the next picker opens with. The cast needs
     * a DrawingObject. Size is cut to an int.
     */
    @Override
    public void onDrawingObjectSelected(Object object) {
        if (object != null) {
            blendView.setDrawingObject(object);
            drawingObject = (DrawingObject) object;
            savedColor = drawingObject.getColor();
            savedAlpha = drawingObject.getAlpha();
            savedSize = (int) drawingObject.getSize();
            savedHardness = drawingObject.getHardness();
            savedOpacity = drawingObject.getOpacity();
            brushSettings = new BrushSettings();
            brushSettings.setColor(savedColor);
            brushSettings.setAlpha(savedAlpha);
            brushSettings.setSize(savedSize);
            brushSettings.setHardness(savedHardness);
            brushSettings.setOpacity(savedOpacity);
        }
        // Runs even when the object is null, so selecting always leaves drawLayout not clickable.
        drawLayout.setClickable(false);

    }

    @Override
    public void onObjectTapped(Object object, TapEvent event) {

    }

    /**
     * Each pick starts a new task and overwrites the field, so onDestroy can cancel only the most
     * recent one.
     */
    @Override
    public void onImageSelected(String imagePath) {
        backgroundLoadTask = new BackgroundLoadTask(imagePath);
        backgroundLoadTask.execute();

    }

    /**
     * Freehand mode is turned off before leaving. The picked paths come back under requestCode
     * stickerRequestCode as "StickerpathList".
     */
    @Override
    public void onStickerClicked() {
        blendView.setFreHandDrawMode(false);
        Intent stickerIntent = new Intent(this, StickerCategoryActivity.class);
        stickerIntent.putExtra("back_button", R.drawable.ic_back);
        stickerIntent.putExtra("done_button", R.drawable.selector_done_sticker);
        stickerIntent.putExtra("top_bar", R.drawable.bg_searchbar);
        startActivityForResult(stickerIntent, stickerRequestCode);

    }

    /**
     * The extras pass this app's colors and drawables to the text screen. Its result comes back
     * under textRequestCode, with the rendered image path in "textimgurl".
     */
    @Override
    public void onAddTextClicked() {
        blendView.setFreHandDrawMode(false);
        Intent textIntent = new Intent(this, AddTextScreen.class);
        textIntent.putExtra(TextArtConstants.EXTRA_PRIMARY_COLOR, getResources().getColor(R.color.colorPrimary));
        textIntent.putExtra(TextArtConstants.EXTRA_TITLE_COLOR, getResources().getColor(R.color.white));
        textIntent.putExtra(TextArtConstants.EXTRA_ICON_COLOR, getResources().getColor(R.color.white));
        textIntent.putExtra(TextArtConstants.EXTRA_TOOLBAR_TEXT_COLOR, getResources().getColor(R.color.white));
        textIntent.putExtra(TextArtConstants.EXTRA_TAB_TEXT_COLOR, getResources().getColor(R.color.white));
        textIntent.putExtra(TextArtConstants.EXTRA_BACKGROUND_COLOR, getResources().getColor(R.color.black_color));
        textIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, R.drawable.thumb);
        textIntent.putExtra(TextArtConstants.EXTRA_SEEKBAR_PROGRESS, R.drawable.progress);
        textIntent.putExtra(TextArtConstants.EXTRA_TAB_SELECTOR, R.drawable.tab_selector);
        startActivityForResult(textIntent, textRequestCode);

    }

    /**
     * Maps the seek bar's 0..50 onto 0..0.5. For example, a release at 30 sets a depth of 0.3.
     */
    @Override
    public void onSeekStopped(int alpha) {
        blendView.setImageTransparencyDepth(alpha * 1.0f / 100);
        Log.e("AD", "setImageTransparencyDepth: " + alpha * 1.0f / 100);
    }

    @Override
    public void onBgClicked() {
        // The background list goes into the same container as the options fragment, which is
        // hidden meanwhile; onBackPressed removes the list first and shows the options again.
        hideFragment(optionsFragment);
        addFragment(R.id.layout_fragment, photoListFragment, null, android.R.anim.fade_in, android.R.anim.fade_out);
        blendView.setFreHandDrawMode(false);
    }

    /**
     * Shows the draw tools, turns freehand mode on, toggles the tool layout and calls
     * showColorPicker. Because showColorPicker toggles, it closes a picker that is already
     * showing.
     */
    @Override
    public void onFreehandClicked() {
        drawToolView.setVisibility(View.VISIBLE);
        blendView.setFreHandDrawMode(true);
        optionsFragment.toggleToolLayout();
        showColorPicker();
    }

    /**
     * Removes the background list without showing optionsFragment again, which is the step
     * onBackPressed adds on its path.
     */
    @Override
    public void onShowToolClicked() {
        removeFragment(photoListFragment, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Goes through the back handling, so Ok closes only the topmost open layer, or leaves the
     * screen when none is open.
     */
    @Override
    public void onOkClicked() {
        onBackPressed();
    }

    /**
     * Builds a new picker unless one is shown, seeded with the stored brush color and the last
     * brush snapshot; a call while one is shown closes it. While it is shown, drawLayout is
     * clickable. Both callbacks reset that, and only Ok stores the color.
     */
    public void showColorPicker() {
        if (colorPicker == null || !colorPicker.isShowing()) {
            colorPicker = new ColorPicker(this, BrushPreferences.getBrushColor(this), true, new ColorPicker.OnColorPickListener() {
                @Override
                public void onCancel(ColorPicker dialog) {
                    drawLayout.setClickable(false);
                }

                @Override
                public void onOk(ColorPicker dialog, int color) {
                    BrushPreferences.setBrushColor(PipBlendScreen.this, color);
                    drawLayout.setClickable(false);
                }
            }, this, brushSettings);
        }

        if (colorPicker.isShowing()) {
            drawLayout.removeView(blendView);
            colorPicker.dismiss();
        } else {
            // The picker's view is added to drawLayout after the existing children, so it draws
            // above the canvas.
            colorPickerView = colorPicker.getView();
            drawLayout.setClickable(true);
            drawLayout.addView(colorPickerView);
            colorPicker.show();
        }
    }

    /**
     * Any result other than RESULT_OK only marks this activity's own result as cancelled.
     * Exceptions from the handlers are printed and swallowed, so a bad result never closes the
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Each branch toggles the tool layout before adding anything.
                    case textRequestCode:
                        optionsFragment.toggleToolLayout();
                        if (data != null) {
                            String imageUrl = data.getStringExtra("textimgurl");
                            if (imageUrl != null) {
                                addBitmapFromPath(imageUrl);
                            }
                        }
                        break;
                    // Sticker results: each path is loaded through ImageLoader and added centred. Paths
                    // that give no bitmap are skipped.
                    case stickerRequestCode:
                        optionsFragment.toggleToolLayout();
                        ArrayList<String> stickerPaths = data.getStringArrayListExtra("StickerpathList");
                        if (stickerPaths != null) {
                            for (int i = 0; i < stickerPaths.size(); i++) {
                                // loadImageSync blocks the calling thread until the image is
                                // loaded. The view is redrawn once, after the whole loop.
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(stickerPaths.get(i));
                                if (bitmap != null) {
                                    BitmapDrawingObject object = new BitmapDrawingObject(bitmap, getResources());
                                    blendView.addObject(object);
                                    int[] coordinate = new int[]{blendView.getWidth() / 2 - bitmap.getWidth() / 2, blendView.getHeight() / 2 - bitmap.getHeight() / 2};
                                    blendView.placeObject(this, true, coordinate);
                                }
                            }
                            blendView.invalidate();
                        }
                        break;
                    // A single "path" result goes through StickerLoadTask. With one path the grid
                    // size is ceil(sqrt(1)) = 1, so the sticker gets a full-screen cell. That same
                    // path is also decoded, blurred and set as the new texture.
                    case 4:
                        optionsFragment.toggleToolLayout();
                        ArrayList<String> imagePaths = new ArrayList<>();
                        if (data != null) {
                            imagePaths.add(data.getStringExtra("path"));
                            stickerLoadTask = new StickerLoadTask(imagePaths);
                            stickerLoadTask.execute();
                        }
                        break;
                }

            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each press closes one layer, in this order: the background list, the color picker together
     * with freehand mode, and the tool layout. Only when none of these is open does it show an ad,
     * if one is available, and leave.
     */
    @Override
    public void onBackPressed() {
        // This is false while the list fragment is not added, so the first press after creation
        // moves on to the later checks.
        if (photoListFragment.isVisible()) {
            removeFragment(photoListFragment, android.R.anim.fade_in, android.R.anim.fade_out);
            showFragment(optionsFragment);
        } else if (colorPicker != null && colorPicker.isShowing()) {
            drawLayout.removeView(blendView);
            colorPicker.dismiss();
            drawToolView.setVisibility(View.GONE);
            blendView.setFreHandDrawMode(false);
            drawLayout.setClickable(false);
        } else if (optionsFragment.isToolLayoutVisible()) {
            optionsFragment.setToolLayoutVisibility(View.INVISIBLE);
        } else {
            if (AdManager.isAdAvailable(getApplication())) {
                AdManager.showAd();
            }
            super.onBackPressed();
        }
    }

    /**
     * Handles the draw tool buttons. Undo and redo switch freehand mode on before acting, and Done
     * switches it off and hides the tools.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewDoneDraw:
                drawToolView.setVisibility(View.GONE);
                blendView.setFreHandDrawMode(false);
                break;

            case R.id.imageViewColor:
                showColorPicker();
                break;
            case R.id.imageViewUndo:
                blendView.setFreHandDrawMode(true);
                blendView.undo();
                break;
            case R.id.imageViewRedo:
                blendView.setFreHandDrawMode(true);
                blendView.redo();
                break;
            default:
                break;
        }
    }

    /**
     * photoListFragment is built before initViews, and loadImages runs after it, because
     * StickerLoadTask needs screenSize and blendView to be set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_blend_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // May be null. In that case no stickers or texture are loaded, and BgImageFragment
        // receives null.
        ArrayList<String> arrayList = getIntent().getStringArrayListExtra("arrayImage");
        photoListFragment = BgImageFragment.newInstance(arrayList);
        initViews();
        loadImages(arrayList);
        if (AdManager.isAdAvailable(getApplication())) {
            AdManager.showAd();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pipblend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels each task with interrupt allowed. Then it stops the shared ImageLoader and clears
     * both its memory and disk caches, which affects every user of that singleton.
     */
    @Override
    protected void onDestroy() {
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }

        if (stickerLoadTask != null && !stickerLoadTask.isCancelled()) {
            stickerLoadTask.cancel(true);
        }

        if (backgroundLoadTask != null && !backgroundLoadTask.isCancelled()) {
            backgroundLoadTask.cancel(true);
        }
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
        super.onDestroy();
    }

    /**
     * Save needs at least one object in the view. Without write permission it only asks for it,
     * and nothing is saved until save is tapped again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            if (blendView.hasObjects()) {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    Bitmap src = captureBlendedBitmap();
                    saveTask = new SaveBitmapTask(this, src, this);
                    saveTask.execute();
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_msg_nothing_to_save), Toast.LENGTH_LONG).show();
            }
        }
        // Home finishes directly, skipping the layer-by-layer back handling and the ad.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 0 is the storage request. Only a single granted result counts as success, and anything
     * else offers a shortcut to the app's permission settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Write permission has been granted.
                    Snackbar.make(rootLayout, R.string.permision_available_write,
                            Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(rootLayout, R.string.write_permissions_not_granted,
                            Snackbar.LENGTH_SHORT).setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageUtils.openPermissionSettings(PipBlendScreen.this);
                        }
                    }).show();
                }

                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    /**
     * Loads the texture from one random path, then splits the screen into a grid of count by count
     * cells, where count = ceil(sqrt(n)). Each path becomes a non-editable sticker in its own
     * cell, in row-major order.
     */
    private class StickerLoadTask extends AsyncTask<Object, Object, Void> {
        int targetWidth, targetHeight;
        private LoadingDialog loadingDialog;
        private final ArrayList<String> stickerPaths;
        private ArrayList<RectF> stickerRects;

        StickerLoadTask(ArrayList<String> paths) {
            stickerPaths = paths;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created here and dismissed in onPostExecute.
            loadingDialog = new LoadingDialog(PipBlendScreen.this);
            stickerRects = new ArrayList<>();
            targetWidth = screenSize.x;
            targetHeight = screenSize.y;
        }

        @Override
        protected Void doInBackground(Object... params) {
            if (stickerPaths != null) {
                try {
                    // Any path in the list may supply the background. An IOException leaves the
                    // texture unchanged, and the stickers are still placed.
                    Bitmap backgroundBitmap = ImageUtils.decodeScaledBitmap(pickRandomPath(stickerPaths), targetWidth, targetHeight);
                    Bitmap blurredBitmap = ImageUtils.blur(PipBlendScreen.this, backgroundBitmap, 0.5f, 25f);
                    Bitmap scaledBitmap = BitmapScaler.scaleBitmap(blurredBitmap, targetWidth, targetHeight, BitmapScaler.ScaleMode.CROP);
                    // This runs on the worker thread. The view is redrawn only in onPostExecute.
                    blendView.setTexture(scaledBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // For example, 5 paths on a 1080x1920 screen give count 3, steps of 360 and 640,
                // and 9 cells. The first row fills completely and 2 stickers go into the second.
                int count = (int) Math.ceil(Math.sqrt(stickerPaths.size()));

                int wStep = targetWidth / count;
                int hStep = targetHeight / count;
                //create grids
                for (int i = 0; i < targetHeight; i += hStep) {
                    for (int j = 0; j < targetWidth; j += wStep) {
                        RectF r = new RectF(j, i, j + wStep, i + hStep);
                        stickerRects.add(r);
                    }
                }

                for (int i = 0; i < stickerPaths.size(); i++) {
                    try {
                        // Each sticker is decoded to fit its cell. A path that fails with an
                        // IOException is skipped, and its cell stays empty.
                        Bitmap bitmap = ImageUtils.decodeScaledBitmap(stickerPaths.get(i), (int) stickerRects.get(i).width(), (int) stickerRects.get(i).height());
                        FileImageSticker sticker = new FileImageSticker(bitmap, getResources());
                        sticker.setImagePath(stickerPaths.get(i));
                        sticker.setEditable(false);
                        blendView.addObject(sticker);
                        // Called right after addObject, with the same cell.
                        blendView.placeObjectInRect(getBaseContext(), stickerRects.get(i));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onStickersLoaded(aVoid);
        }

        /**
         * Runs on the UI thread, so the invalidate shows the objects added in the background.
         */
        protected void onStickersLoaded(Void aVoid) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            blendView.invalidate();
        }
    }

    /**
     * Uses the same decode, blur and crop steps as the sticker task for one chosen image. On the
     * view it only calls setTexture and invalidate, so placed objects are not touched.
     */
    private class BackgroundLoadTask extends AsyncTask<Object, Object, Void> {
        private final String imagePath;
        int targetWidth, targetHeight;
        private LoadingDialog loadingDialog;


        BackgroundLoadTask(String path) {
            imagePath = path;
        }

        @Override
        protected void onPreExecute() {
            loadingDialog = new LoadingDialog(PipBlendScreen.this);
            targetWidth = screenSize.x;
            targetHeight = screenSize.y;


        }

        @Override
        protected Void doInBackground(Object... params) {

            // A null path does no work, but the dialog is still dismissed and the view redrawn.
            if (imagePath != null) {
                try {

                    Bitmap backgroundBitmap = ImageUtils.decodeScaledBitmap(imagePath, targetWidth, targetHeight);
                    Bitmap blurredBitmap = ImageUtils.blur(PipBlendScreen.this, backgroundBitmap, 0.5f, 25f);
                    Bitmap scaledBitmap = BitmapScaler.scaleBitmap(blurredBitmap, targetWidth, targetHeight, BitmapScaler.ScaleMode.CROP);
                    blendView.setTexture(scaledBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onBackgroundBlended(aVoid);
        }

        protected void onBackgroundBlended(Void aVoid) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            blendView.invalidate();
        }
    }


}
