package com.km.photoblender.listener;

import java.io.File;

/**
 * Told by SaveBitmapTask once the picture has been written.
 */
public interface EditToolListener {
    void onFileSaved(File file);
}
