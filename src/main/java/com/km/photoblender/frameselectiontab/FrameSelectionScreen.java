/*
 * Activity where the user picks a frame background from tabbed grids and then a photo to blend
 * with it. setupTabs builds one grid fragment per title, and a tap in a grid reaches
 * onFrameSelected. That method stores the drawable id and opens the gallery for a result. When the
 * gallery returns a path, the photo path, its licence and the stored frame id are forwarded to
 * CutPhotoToBlendActivity. The frame id survives recreation through the saved instance state. An
 * ad is shown on creation and again on leaving through back or up, if one is available.
 */
package com.km.photoblender.frameselectiontab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dexati.adclient.AdManager;
import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photoblender.R;
import com.km.photoblender.cut.CutPhotoToBlendActivity;
import com.km.photoblender.listener.FrameSelectListener;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectionScreen extends AppCompatActivity implements FrameSelectListener {
    private Toolbar toolbar;
    private ViewPager viewPager;

    /**
     * Drawable id of the chosen frame; 0 until a frame is tapped or a saved value is restored.
     */
    private int selectedFrameId;
    /**
     * Matched in onActivityResult to recognise the gallery's reply.
     */
    private static final int REQUEST_CODE_GALLERY = 131;

    private void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        List<Fragment> fragments = new ArrayList<>();
        // Builds one tab and one fragment per title, so tab i shows row i of
        // FrameBackgrounds.allBackgrounds.
        for (int i = 0; i < FrameBackgrounds.titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(FrameBackgrounds.titles[i]));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            FrameListFragment fragment = new FrameListFragment();
            // Puts the row into the fragment's arguments, which the fragment reads when its view
            // is created.
            fragment.setFrameIndex(i);
            fragments.add(fragment);
        }
        FramePagerAdapter adapter = new FramePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    /**
     * Reached from FrameAdapter, which casts this activity's context to FrameSelectListener on
     * each item click.
     */
    @Override
    public void onFrameSelected(int frameId) {
        this.selectedFrameId = frameId;
        openGallery();
    }

    /**
     * Finishes the activity whether or not an ad was shown.
     */
    private void closeWithAd() {
        if (AdManager.isAdAvailable(getApplication())) {
            AdManager.showAd();
        }
        finish();
    }

    private void openGallery() {
        Intent intent = new Intent(FrameSelectionScreen.this, GalleryTabActivity.class);
        intent.putExtra(GalleryExtras.TITLE, getString(R.string.title_choose_photo_to_cut));
        intent.putExtra(GalleryExtras.FIRST_OPTION, false);
        intent.putExtra(GalleryExtras.SECOND_OPTION, false);
        intent.putExtra(GalleryExtras.THIRD_OPTION, false);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * Stops the shared ImageLoader and empties its memory and disk caches. Runs after every
     * gallery result and when the activity is destroyed.
     */
    private void releaseImageLoader() {
        if (ImageLoader.getInstance() != null) {
            ImageLoader.getInstance().stop();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /**
     * Only RESULT_OK with REQUEST_CODE_GALLERY is acted on. Any exception is printed and
     * swallowed, so a failed hand-off leaves the user on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_GALLERY:
                        if (data != null) {
                            String url = data.getStringExtra("path");
                            String licence = null;
                            // The licence extra is optional and is passed on as null when the
                            // gallery omits it.
                            if (data.getStringExtra("licence") != null)
                                licence = data.getStringExtra("licence");
                            Intent intent = new Intent();
                            intent.setClass(FrameSelectionScreen.this, CutPhotoToBlendActivity.class);
                            intent.putExtra("url", url);
                            // The frame stored by onFrameSelected travels with the photo path.
                            intent.putExtra("resource_id", selectedFrameId);
                            intent.putExtra("licence", licence);
                            startActivity(intent);
                        } else {
                            // Missing data records a cancelled result for this activity's own
                            // caller.
                            setResult(Activity.RESULT_CANCELED);
                        }
                        break;
                }
            }
            // Runs for every result code, including cancellation.
            releaseImageLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // closeWithAd already calls finish, and the default back handling runs after it.
        closeWithAd();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_selection);
        // Restores the frame chosen before the activity was recreated, so a late gallery result
        // still carries it.
        if (savedInstanceState != null) {
            selectedFrameId = savedInstanceState.getInt("selectedFrameId");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The title is HTML so the font tag can colour it white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Select Image</font>"));
        viewPager = findViewById(R.id.pager);
        // All three callbacks are empty, so page changes trigger nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after viewPager is assigned, because setupTabs attaches its adapter to it.
        setupTabs();

        if (AdManager.isAdAvailable(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The gallery may outlive this activity; its result still needs the chosen frame.
        outState.putInt("selectedFrameId", selectedFrameId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseImageLoader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow leaves through the same ad path as back.
        if (id == android.R.id.home) {
            closeWithAd();
        }
        return super.onOptionsItemSelected(item);
    }
}
