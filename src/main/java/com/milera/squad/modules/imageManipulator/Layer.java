/*
 * Base for drawable layers built from a JS layer map. The static load picks the subclass from the
 * map's type string. The constructor, which every subclass runs first, converts position and size
 * into pixels using the capped screen density. Subclasses then paint onto the caller's canvas in
 * drawOnCanvas.
 */
package com.milera.squad.modules.imageManipulator;

import android.graphics.Canvas;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.milera.squad.utils.ImageLoader;

public abstract class Layer {

    protected float mX = 0;
    protected float mY = 0;
    protected float mHeight = 0;
    protected float mWidth = 0;
    protected float mScreenDensity = 1;
    protected ReactApplicationContext mReactContext;
    protected String mType;
    
    public static Layer load(ReadableMap layerMap, ImageLoader imageLoader, ReactApplicationContext reactContext) {

        String type = layerMap.getString("type");

        Layer l = null;

        // Only the exact lowercase strings image and text are accepted. Any other value throws,
        // and addLayersToImage turns that into a rejected promise.
        switch(type) {
            case "image":
                l = new ImageLayer(layerMap, imageLoader, reactContext);
                break;
            case "text":
                l = new TextLayer(layerMap, reactContext);
                break;
            default:
                throw new RuntimeException("Invalid layer type: " + type);
        }

        return l;
    }
    
    public Layer(ReadableMap layerMap, ReactApplicationContext reactContext) {
        mReactContext = reactContext;
        mScreenDensity = mReactContext.getResources().getDisplayMetrics().density;
        // Capping density at 2 stops output from growing on denser screens: at density 3, an x of
        // 10 becomes 20 pixels.
        mScreenDensity = Math.min(mScreenDensity, 2.0f);

        mX = (float) layerMap.getDouble("x") * mScreenDensity;
        mY = (float) layerMap.getDouble("y") * mScreenDensity;
        mWidth = (float) layerMap.getDouble("width") * mScreenDensity;
        mHeight = (float) layerMap.getDouble("height") * mScreenDensity;

        mType = layerMap.getString("type");
    }

    public String getType() { return mType; }
    public boolean isImage() { return mType.equalsIgnoreCase("image"); }
    public boolean isText() { return mType.equalsIgnoreCase("text"); }


    public abstract void drawOnCanvas(Canvas canvas) throws RuntimeException;
}
