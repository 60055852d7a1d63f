package com.milera.squad.modules.utils;

import android.net.Uri;

/**
 * Callback interface for ScreenshotObserver
 */
public interface ScreenshotCallback {
    /**
     * Receives the screenshot's URI, which ReactUtils ignores.
     */
    public void onScreenshotTaken(Uri uri);
}
