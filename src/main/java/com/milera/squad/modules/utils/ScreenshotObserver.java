package com.milera.squad.modules.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;

import java.io.File;

/**
 * Watches the screenshots folder (Pictures/Screenshots in external storage) between start and
 * stop, and calls back with the Uri of each new file there.
 */
public class ScreenshotObserver extends FileObserver {

    private final File mDirectory;
    private final ScreenshotCallback mCallback;

    public ScreenshotObserver(ScreenshotCallback callback) {
        this(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"), callback);
    }

    private ScreenshotObserver(File directory, ScreenshotCallback callback) {
        super(directory.getPath(), FileObserver.CREATE);
        mDirectory = directory;
        mCallback = callback;
    }

    public void start() {
        startWatching();
    }

    public void stop() {
        stopWatching();
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null) {
            mCallback.onScreenshotTaken(Uri.fromFile(new File(mDirectory, path)));
        }
    }
}
