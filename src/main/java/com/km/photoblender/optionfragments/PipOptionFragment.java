/*
 * Toolbar for the picture-in-picture blend screen. Five buttons share one click handler, which
 * forwards text, sticker, freehand and background taps to PipOptionListener. The tool button first
 * switches the tool row between VISIBLE and INVISIBLE and then notifies. The activity may also
 * query or set that row directly. Views are bound in onCreateView, so those methods need the view
 * to exist, and the listener comes from the activity only if it implements the interface.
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
 * Pip Blend Options
 */
public class PipOptionFragment extends Fragment implements View.OnClickListener {

    private PipOptionListener listener;
    private View rootView;
    private ImageView addTextButton, bgButton, stickerButton, freehandButton, toolToggleButton;
    private LinearLayout toolLayout;

    private void bindViews() {
        addTextButton = rootView.findViewById(R.id.imageViewAddText);
        freehandButton = rootView.findViewById(R.id.imageViewDrawFreehand);
        stickerButton = rootView.findViewById(R.id.imageViewSticker);
        bgButton = rootView.findViewById(R.id.imageViewBG);
        toolToggleButton = rootView.findViewById(R.id.imageViewShowTool);
        toolLayout = rootView.findViewById(R.id.layout_tool);
        addTextButton.setOnClickListener(this);
        freehandButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);
        toolToggleButton.setOnClickListener(this);
    }

    /**
     * Switches only between VISIBLE and INVISIBLE. If the row was set to GONE elsewhere, it reads
     * as not visible and the next toggle shows it.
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
     * False for both INVISIBLE and GONE.
     */
    public boolean isToolLayoutVisible() {
        return (toolLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pip_blend_option, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PipOptionListener) {
            // If the activity does not implement the interface, listener stays null and any button
            // tap throws NullPointerException.
            listener = (PipOptionListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Any View visibility constant is accepted, including GONE, which removes the row from the
     * layout.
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
        // Dispatches on the id of the clicked view; ids not listed do nothing.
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
            case R.id.imageViewBG: {
                listener.onBgClicked();
                break;
            }
            case R.id.imageViewShowTool: {
                // The toggle runs before onShowToolClicked, so the listener sees the row's new
                // visibility.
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
     * Interface for communication
     */
    public interface PipOptionListener {
        public void onAddTextClicked();

        public void onBgClicked();

        public void onFreehandClicked();

        public void onStickerClicked();

        public void onShowToolClicked();
    }
}
