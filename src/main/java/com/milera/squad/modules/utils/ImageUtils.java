/*
 * Exposes one promise-based call to JavaScript under the name RNImageUtils, averageColor. It loads
 * an image through ImageLoader from the uri key of a source map and shrinks it to one pixel. It
 * then resolves with that pixel's color as r, g and b channels plus an a fraction.
 */
package com.milera.squad.modules.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.milera.squad.utils.ImageLoader;

import java.io.IOException;

public class ImageUtils extends ReactContextBaseJavaModule {

    public static final String TAG = "com.milera.squad";
    public static final String REACT_CLASS = "RNImageUtils";

    private ImageLoader mImageLoader;

    public ImageUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        mImageLoader = new ImageLoader();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void averageColor(ReadableMap source, Promise promise) {
        // A source without a uri key is rejected before any loading, and other keys of the map are
        // ignored.
        if (!source.hasKey("uri")) {
            promise.reject("Missing uri in source");
            return;
        }
        try {
            Bitmap bitmap = mImageLoader.loadSource(getReactApplicationContext(), source.getString("uri"));
            int averageColor = getAverageColor(bitmap);
            bitmap.recycle();
            WritableMap newColor = Arguments.createMap();
            newColor.putInt("r", Color.red(averageColor));
            newColor.putInt("g", Color.green(averageColor));
            newColor.putInt("b", Color.blue(averageColor));
            // Alpha is scaled from 0–255 down to 0–1, so an alpha of 128 becomes 128 / 255.0 ≈
            // 0.502, while red, green and blue stay in 0–255.
            newColor.putDouble("a", Color.alpha(averageColor) / 255.0);
            promise.resolve(newColor);
        } catch (IOException ex) {
            ex.printStackTrace();
            promise.reject(ex);
        }
    }

    public int getAverageColor(Bitmap image) {
        // Scaling the whole image to 1x1 with filtering blends its pixels into one, which is read
        // as the representative color; the scaled copy is recycled here.
        image = Bitmap.createScaledBitmap(image, 1, 1, true);
        int color = image.getPixel(0, 0);
        image.recycle();
        return color;
    }

}
