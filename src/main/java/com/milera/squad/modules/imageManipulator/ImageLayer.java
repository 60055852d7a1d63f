/*
 * Draws one image layer onto a shared canvas. The constructor reads rotation, the source map and
 * an optional tint from the layer map. drawOnCanvas loads the bitmap through the shared
 * ImageLoader, stretches it into the layer's density-scaled box, rotates it about the box centre
 * and moves it to the layer's position. Load failures surface as RuntimeException, which the layer
 * loop catches.
 */
package com.milera.squad.modules.imageManipulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.milera.squad.utils.ImageLoader;

import java.io.IOException;

public class ImageLayer extends Layer {

    private float mRotation = 0;
    private boolean mHasTint = false;
    private int mTintColor = Color.TRANSPARENT;
    private ReadableMap mSourceMap = null;
    private ImageLoader mImageLoader = null;
    
    public ImageLayer(ReadableMap layerMap, ImageLoader imageLoader, ReactApplicationContext reactContext) {
        super(layerMap, reactContext);

        mImageLoader = imageLoader;

        mRotation = (float) layerMap.getDouble("rotation");
        mSourceMap = layerMap.getMap("source");
        // A missing key and an explicit null both leave the layer untinted.
        if (layerMap.hasKey("tintColor") && layerMap.getType("tintColor") != ReadableType.Null) {
            mHasTint = true;
            mTintColor = layerMap.getInt("tintColor");
        } 
    }

    @Override
    public void drawOnCanvas(Canvas canvas) throws RuntimeException {
        Matrix matrix = new Matrix();
        Bitmap layerBitmap = getBitmap();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 100x50 bitmap in a
        // 200x200 box is scaled by 2 and 4.
        matrix.setScale(mWidth / layerBitmap.getWidth(), mHeight / layerBitmap.getHeight());
        // The pivot is the box centre before translation, so the image turns in place.
        matrix.postRotate(mRotation, mWidth / 2f, mHeight / 2f);
        matrix.postTranslate(mX, mY);

        Paint p = new Paint();
        if (mHasTint) {
            // SRC_IN keeps the bitmap's alpha but replaces every visible pixel's colour with the
            // tint.
            p.setColorFilter(new PorterDuffColorFilter(mTintColor, PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(layerBitmap, matrix, p);

        canvas.save();
    }

    private Bitmap getBitmap() throws RuntimeException {
        String source = mSourceMap.getString("uri");

        try {
            return mImageLoader.loadSource(mReactContext, source);
        } catch(IOException e) {
            throw new RuntimeException("Could not load image: " + source);
        }
    }
}
