package com.milera.squad.modules.imageManipulator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.milera.squad.utils.ImageLoader;
import com.milera.squad.utils.ReadableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * React Native module exposed as RNImageManipulator. Each successful call resolves its promise
 * with the path of a new JPEG in the cache directory.
 */
public class ImageManipulator extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "RNImageManipulator";

    private float mScreenDensity = getReactApplicationContext().getResources().getDisplayMetrics().density;
    private ImageLoader mImageLoader;

    public ImageManipulator(ReactApplicationContext reactContext) {
        super(reactContext);
        // Density is capped at 2, the same cap Layer uses, so image size and layer coordinates use
        // one scale. At density 3, a width of 100 becomes 200 px.
        mScreenDensity = Math.min(mScreenDensity, 2.0f);
        mImageLoader = new ImageLoader();
    }

    /**
     * Return the native name for this class
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Create a color layer with the options passed in
     * @param options - Map containing the options required by the native layer 
     * @param promise - Promise on which to call `resolve('filename.jpg')`
     */
    @ReactMethod
    public void createColorImage(ReadableMap options, Promise promise) {
        HashMap<String, Object> opts = normalizeOptions(options);

        // Width and height must be present in the options; here they are already pixel values.
        int width = (Integer) opts.get("width");
        int height = (Integer) opts.get("height");

        Bitmap bitmap;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor((Integer) opts.get("color"));
        } catch(OutOfMemoryError e) {
            e.printStackTrace();
            promise.reject(e);
            return;
        }
        
        saveBitmap(bitmap, (Integer) opts.get("quality"), promise);
        // compress has finished writing by now, so the pixels can be freed.
        bitmap.recycle();
    }

    /**
     * Modify the source image using the options passed in
     * @param source - Map containing the info for `source` image to analyze 
     * @param options - Map containing the options required by the native layer 
     * @param promise - Promise on which to call `resolve('filename.jpg')`
     */
    @ReactMethod
    public void modify(ReadableMap source, ReadableMap options, Promise promise) {

        if (!source.hasKey("uri")) {
            promise.reject(new RuntimeException("Missing 'uri' property on for source."));
            return;
        }

        HashMap<String, Object> opts = normalizeOptions(options);

        int width = (Integer) opts.get("width");
        int height = (Integer) opts.get("height");

        try {
            String uri = source.getString("uri");
            Bitmap bitmap = loadImage(uri);
            // Orientation is corrected before resizing so the target width and height apply to the
            // upright image.
            bitmap = fixOrientation(uri, bitmap);
            bitmap = resizeAndCropBitmap(bitmap, width, height);
            saveBitmap(bitmap, (Integer) opts.get("quality"), promise);
            bitmap.recycle();
        } catch(Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }
    
    /**
     * Add overlays and other layers to the image with the specified options
     * @param source - Map containing the info for `source` image to analyze 
     * @param layers - Array containing the layers to draw into the final image 
     * @param options - Map containing the options required by the native layer 
     * @param promise - Promise on which to call `resolve('filename.jpg)`
     */
    @ReactMethod
    public void addLayersToImage(ReadableMap source, ReadableArray layers, ReadableMap options, Promise promise) {
        if (!source.hasKey("uri")) {
            promise.reject(new RuntimeException("Missing 'uri' property on for source."));
            return;
        }

        String uri = source.getString("uri");
        ReactApplicationContext reactContext = getReactApplicationContext();
        HashMap<String, Object> opts = normalizeOptions(options);

        int width = (Integer) opts.get("width");
        int height = (Integer) opts.get("height");
        int quality = (Integer) opts.get("quality");

        Bitmap bitmap;

        try {
            bitmap = loadImage(uri);
            // Canvas drawing needs a mutable bitmap, so the loaded image is copied as mutable
            // ARGB_8888.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = fixOrientation(uri, bitmap);
        } catch(IOException | OutOfMemoryError e) {
            e.printStackTrace();
            promise.reject(e);
            return;
        }

        // Resizing runs after the orientation fix, for the same reason as in modify.
        bitmap = resizeAndCropBitmap(bitmap, width, height);

        Canvas canvas = new Canvas(bitmap);

        // Layers are drawn in array order, so later layers cover earlier ones. The first failing
        // layer rejects the promise and no file is written.
        for (int i = 0; i < layers.size(); ++i) {
            try {
                Layer l = Layer.load(layers.getMap(i), mImageLoader, reactContext);
                l.drawOnCanvas(canvas);
            } catch(RuntimeException | OutOfMemoryError e) {
                e.printStackTrace();
                promise.reject(e);
                return;
            }
        }
        canvas.save();

        // Save the final image to file
        saveBitmap(bitmap, quality, promise);
        bitmap.recycle();
    }

    /**
     * Take a Bitmap and save it to a temporary location with the options passed in
     * @param bitmap - (Android specific) The `Bitmap` object to save 
     * @param quality - The quality of the JPG written to file. 
     * @param promise - Promise on which to call `resolve('filename.jpg)`
     */
    private void saveBitmap(Bitmap bitmap, int quality, Promise promise) {
        FileOutputStream out = null;
        // A random UUID name gives each call its own file.
        String filename = getTmpImageFilename();

        try {
            out = new FileOutputStream(filename);
            // Quality is the 0–100 value produced by normalizeOptions.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            promise.resolve(filename); 
        } catch (Exception e) {
            e.printStackTrace(); 
            promise.reject(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace(); 
                promise.reject(e);
            }
        }
    }

    /**
     * Modify the image passed in to fit the orientation provided by the EXIF metadata.
     * @param filepath - The source image to alter 
     * @param bitmap - The `Bitmap` object holding the source image 
     * @return The altered image
     */
    private Bitmap fixOrientation(String filepath, Bitmap bitmap) {

        // A failed EXIF read or an out-of-memory rotation leaves the bitmap as it was instead of
        // failing the call.
        try {
            int exifOrientation = getOrientation(filepath);

            if (exifOrientation != ExifInterface.ORIENTATION_NORMAL) {
                Matrix matrix = new Matrix();

                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.setRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.setRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        // Rotating -90 is the same as rotating 270 clockwise.
                        matrix.setRotate(-90);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        matrix.setScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        // Mirror & rotate 180
                        matrix.setRotate(180);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        // Mirror & rotate 90
                        matrix.setRotate(90);
                        matrix.postScale(-1, 1);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        // Mirror & rotate 270
                        matrix.setRotate(-90);
                        matrix.postScale(-1, 1);
                        break;
                    default:
                        return bitmap;
                }

                try {
                    // Filtering smooths pixels resampled by the rotation or mirror. The source is
                    // recycled only after the new bitmap exists.
                    Bitmap fixed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = fixed;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Retrieve orientation information from the EXIF metadata of the image source 
     * @param filepath - The source image to retrieve data from 
     * @return The EXIF orientation, or normal orientation for non-file sources
     */
    private int getOrientation(String filepath) throws IOException {
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        Uri uri = Uri.parse(filepath);

        // EXIF is read only from plain paths and file: URIs. Every other scheme reports normal
        // orientation.
        if (uri.getScheme() == null || uri.getScheme().equals("file")) {
            ExifInterface exif = new ExifInterface(uri.getPath());
            exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            );
        }

        return exifOrientation;
    }

    /**
     * Return a temporary filename in the cache directory 
     * @return Temporary filename
     */
    private String getTmpImageFilename() {
        String folder = getReactApplicationContext().getCacheDir().toString(); 
        String filename = UUID.randomUUID().toString() + ".jpg";
        return new File(folder, filename).toString();
    }

    /**
     * Convert the options passed in to their native JS types (i.e. `double`, `int`) 
     * @param options - The hash containing the options for the native methods 
     * @return Normalized options
     */
    private HashMap<String, Object> normalizeOptions(ReadableMap options) {
        // Numbers arrive from JS as Double, so each one is converted here.
        HashMap<String, Object> opts = ReadableUtils.toHashMap(options);
        if (opts.containsKey("quality")) {
            // Quality is a fraction: 0.85 becomes 85. Without it, 50 is used.
            opts.put("quality", (int) Math.round((Double) opts.get("quality") * 100));
        } else {
            opts.put("quality", 50);
        }

        if (opts.containsKey("width")) {
            // Width is given in dp and becomes pixels: 150 at the capped density 2 becomes 300.
            opts.put("width",
                (int) Math.round((Double) opts.get("width") * mScreenDensity)
            );
        }

        if (opts.containsKey("height")) {
            opts.put("height",
                (int) Math.round((Double) opts.get("height") * mScreenDensity)
            );
        }

        if (opts.containsKey("color")) {
            // The colour number is rounded to an int colour value for drawColor.
            opts.put("color",
                (int) Math.round((Double) opts.get("color"))
            );
        }

        return opts;
    }

    /**
     * Load the source image from the `uri` source
     * @param uri - The source URI
     * @return Bitmap object holding the source data
     */
    private Bitmap loadImage(String uri) throws IOException {
        return mImageLoader.loadSource(getReactApplicationContext(), uri);
    }

    /**
     * Resize the source `bitmap` to specified dimensions and crop it on its edges as needed
     * @param src - The `Bitmap` object holding the source image 
     * @param dstWidth - The width to resize the image 
     * @param dstHeight - The height to resize the image 
     * @return Bitmap object holding the altered source image
     */
    private Bitmap resizeAndCropBitmap(Bitmap src, int dstWidth, int dstHeight) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // When the size already matches, the same object is returned. The caller's recycle then
        // frees the input itself.
        if (dstWidth != srcWidth || dstHeight != srcHeight) {
            Matrix m = new Matrix();
            // The larger ratio makes the image cover the target, and the excess is cropped.
            // Example: 1000x500 to 200x200 gives ratios 0.2 and 0.4, so the scale is 0.4. The
            // source crop is 500x500 at x=250, y=0.
            float scale = Math.max((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
            m.setScale(scale, scale);

            /** In case Scaling is not an Integer, we must crop
             * Width and height for the source image need to be a whole number
             */
            int srcCroppedW = Math.round(dstWidth / scale);
            int srcCroppedH = Math.round(dstHeight / scale);
            // Integer division halves the crop size before it is subtracted from the float centre.
            int srcX = (int) (srcWidth * 0.5f - srcCroppedW / 2);
            int srcY = (int) (srcHeight * 0.5f - srcCroppedH / 2);

            // Ensure crop is within image bounds. This will still crop, but still fit all the available width or height.
            srcX = Math.max(Math.min(srcX, (srcWidth - srcCroppedW)), 0);
            srcY = Math.max(Math.min(srcY, (srcHeight - srcCroppedH)), 0);

            src = Bitmap.createBitmap(src, srcX, srcY, srcCroppedW, srcCroppedH, m, true);
        }

        return src;
    }
}
