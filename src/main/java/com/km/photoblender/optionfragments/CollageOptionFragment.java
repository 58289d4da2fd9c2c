/*
 * Collage toolbar. Five image buttons share one click handler, which turns each tap into a
 * CollageOptionListener call on the host activity. The tool button also switches the tool row
 * between VISIBLE and INVISIBLE before notifying. The activity can read or set the row's
 * visibility directly. Views are bound in onCreateView, so the tool-row methods work only once the
 * view exists, and the listener is set only if the activity implements the interface.
 */
package com.km.photoblender.optionfragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.photoblender.R;

/**
 * Collage Options
 */
public class CollageOptionFragment extends Fragment implements View.OnClickListener {

    private CollageOptionListener listener;
    private View rootView;
    private ImageView addTextButton, openImageButton, stickerButton, freehandButton, toolToggleButton;
    private LinearLayout toolLayout;

    private void bindViews() {
        addTextButton = rootView.findViewById(R.id.imageViewAddText);
        freehandButton = rootView.findViewById(R.id.imageViewDrawFreehand);
        stickerButton = rootView.findViewById(R.id.imageViewSticker);
        openImageButton = rootView.findViewById(R.id.imageViewOpenImage);
        toolToggleButton = rootView.findViewById(R.id.imageViewShowTool);
        toolLayout = rootView.findViewById(R.id.layout_tool);
        addTextButton.setOnClickListener(this);
        freehandButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        openImageButton.setOnClickListener(this);
        toolToggleButton.setOnClickListener(this);
    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so the row keeps its space in the layout. A row
     * set to GONE through setToolLayoutVisibility counts as not visible and becomes VISIBLE on the
     * next toggle.
     */
    public void toggleToolLayout() {
        if (toolLayout.getVisibility() == View.VISIBLE) {
            toolLayout.setVisibility(View.INVISIBLE);
        }
        else {
            toolLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE give false.
     */
    public boolean isToolLayoutVisible() {
        return (toolLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collage_option, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CollageOptionListener) {
            // If the activity does not implement the interface, listener stays null and any button
            // tap throws NullPointerException.
            listener = (CollageOptionListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Accepts any View visibility constant, including GONE.
     */
    public void setToolLayoutVisibility(int newVisibility) {
        toolLayout.setVisibility(newVisibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.imageViewAddText: {
                listener.onAddTextClicked();
                break;
            }
            case R.id.imageViewSticker: {
                listener.onStickerClicked();
                break;
            }
            case R.id.imageViewDrawFreehand: {
                listener.onFreehandClicked();
                break;
            }
            case R.id.imageViewOpenImage: {
                listener.onOpenImageClicked();
                break;
            }
            case R.id.imageViewShowTool: {
                // The row is toggled before the listener is called, so onShowToolClicked can
                // already read the new state through isToolLayoutVisible.
                toggleToolLayout();
                listener.onShowToolClicked();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Interface
     */
    public interface CollageOptionListener {
        public void onAddTextClicked();

        public void onOpenImageClicked();

        public void onFreehandClicked();

        public void onStickerClicked();

        public void onShowToolClicked();
    }
}
