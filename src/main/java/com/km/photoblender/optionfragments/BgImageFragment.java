/*
 * Shows a horizontally scrolling strip of circular thumbnails for a list of local image paths and
 * reports choices to the host activity. newInstance stores the paths in the arguments, and
 * onCreate reads them back and prepares the shared ImageLoader and display options. onAttach takes
 * the activity as both listener and context, and onCreateView then builds one thumbnail per path.
 * The view can therefore be built only if the fragment was created with arguments and its activity
 * implements BgImageListener.
 */
package com.km.photoblender.optionfragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.photoblender.R;
import com.km.photoblender.utility.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Background Image Choosing options
 */

public class BgImageFragment extends Fragment {

    private BgImageListener listener;
    private View rootView;
    private HorizontalScrollView colorScroll;
    private LinearLayout containerLayout;
    private ImageView previousView;
    private ImageView nextView;
    private TextView okView;
    private ArrayList<String> imageUrls;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * The path of the last thumbnail tapped; null until one is tapped.
     */
    private String selectedImage = null;
    /**
     * The activity's base context, set only when the activity implements BgImageListener.
     */
    private Context context;

    private void bindViews() {
        colorScroll = rootView.findViewById(R.id.horizontalScrollView_color);
        containerLayout = rootView.findViewById(R.id.containerTextures);
        okView = rootView.findViewById(R.id.textViewOk);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOkClicked();
            }
        });

        previousView = rootView.findViewById(R.id.imageViewPrevious);
        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous and next arrows scroll the strip a page at a time, not one
                // thumbnail at a time.
                colorScroll.pageScroll(View.FOCUS_LEFT);
            }
        });

        nextView = rootView.findViewById(R.id.imageViewNext);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorScroll.pageScroll(View.FOCUS_RIGHT);
            }
        });
        populateThumbnails();

    }



    /**
     * Populating the thumbnails
     */
    private void populateThumbnails() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < imageUrls.size(); i++) {
            RelativeLayout thumbnailLayout = (RelativeLayout) inflater.inflate(R.layout.free_collage_layout_category, null);
            // The view id encodes the list index plus 1000. For example, the thumbnail at index 3
            // gets id 1003, and the click handler subtracts 1000 to read imageUrls.get(3).
            thumbnailLayout.setId(i + 1000);
            thumbnailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedImage = imageUrls.get(v.getId() - 1000);
                    listener.onImageSelected(selectedImage);
                }
            });

            CircularImageView imageViewCircularImageView = thumbnailLayout.findViewById(R.id.circularImageView);
            imageLoader.displayImage("file://" + imageUrls.get(i), imageViewCircularImageView, displayOptions);
            containerLayout.addView(thumbnailLayout);
        }
    }

    /**
     * The cast requires the list passed in to actually be an ArrayList; any other List
     * implementation throws ClassCastException here.
     */
    public static BgImageFragment newInstance(List<String> imageUrls) {
        BgImageFragment fragment = new BgImageFragment();
        Bundle args = new Bundle();
        // Stored under "imageUrlList", the key read back in onCreate.
        args.putStringArrayList("imageUrlList", (ArrayList<String>) imageUrls);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bg_image, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BgImageListener) {
            listener = (BgImageListener) activity;
            // Both fields stay null when the activity does not implement the interface.
            context = activity.getBaseContext();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imageUrls, imageLoader and displayOptions all stay null, and the
        // thumbnail loop in onCreateView cannot run.
        if (getArguments() != null) {
            imageUrls = getArguments().getStringArrayList("imageUrlList");
            imageLoader = ImageLoader.getInstance();
            // These options are used instead of the application-wide defaults: a loading image, a
            // gallery icon on failure, and neither memory nor disk caching requested.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_animation)
                    .showImageOnFail(android.R.drawable.ic_menu_gallery)
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Interface for the communication
     */
    public interface BgImageListener {
        public void onOkClicked();

        public void onImageSelected(String imageUrl);
    }
}
