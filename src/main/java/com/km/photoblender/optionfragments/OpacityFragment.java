/*
 * Shows a single opacity seek bar with a range of 0 to 255 and a starting value of 170, and
 * reports the value to the host activity through OpacityListener. Only the end of a touch reports,
 * so the listener gets one value per gesture and none of the intermediate positions.
 */
package com.km.photoblender.optionfragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.photoblender.R;

/**
 * Fragment for adjusting opacity
 */
public class OpacityFragment extends Fragment {

    private OpacityListener listener;
    private View rootView;
    private SeekBar opacitySeekBar;

    private void bindSeekBar() {
        opacitySeekBar = rootView.findViewById(R.id.seekbar_adjust_opacity);
        // The range of 0 to 255 fits an 8-bit alpha value; 170 is two thirds of 255.
        opacitySeekBar.setMax(255);
        // The start value is set before the change listener is attached, and reports come only
        // when a touch ends, so the activity is never told about 170.
        opacitySeekBar.setProgress(170);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Left empty, so moving the thumb sends nothing until the touch ends.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // getProgress gives the final position, for example 128 after a drag to about
                // halfway.
                listener.onOpacityChanged(seekBar.getProgress());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seekbars, container, false);
        bindSeekBar();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OpacityListener) {
            // When the activity lacks the interface, listener stays null, and releasing the bar
            // then throws NullPointerException.
            listener = (OpacityListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Interface for communication
     */
    public interface OpacityListener {
        public void onOpacityChanged(int progress);
    }
}
