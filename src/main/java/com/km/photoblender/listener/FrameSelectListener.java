package com.km.photoblender.listener;

/**
 * Told which frame was tapped. frameId is the frame's drawable id.
 */
public interface FrameSelectListener {
    void onFrameSelected(int frameId);
}
