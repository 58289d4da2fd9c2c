package com.km.photoblender.callback;

/**
 * Told when the OK button of HelpDialog is pressed.
 */
public interface OkListener {
    void onOkClicked();
}
