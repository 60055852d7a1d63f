/*
 * Runs RNImageManipulator and RNImageUtils on JPEGs written by Host.image and checks the results
 * by decoding them and matching pixel rows against expected colours. RealMedia is installed as a
 * shadow so MediaStore bitmaps decode to real pixels.
 */
package com.milera.squad.modules;

import static com.milera.squad.Host.call;
import static com.milera.squad.Host.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.provider.MediaStore;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableMap;
import com.milera.squad.Host;
import com.milera.squad.RealMedia;
import com.milera.squad.modules.imageManipulator.ImageManipulator;
import com.milera.squad.modules.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealMedia.class)
public class ImageJobsTest {
    private final Host host = new Host();
    private final ImageManipulator images = host.module("RNImageManipulator");

    /** The columns of a row of the result, '#' where it is near the colour (JPEG is lossy). */
    private static String row(Object path, int y, int color) {
        // Near means the red, green and blue differences sum to under 80, with alpha ignored. For
        // example, a decoded pixel (250, 10, 5) against pure red sums 5 + 10 + 5 = 20, so it gets
        // '#'. The whole file is decoded again on every call.
        Bitmap bitmap = BitmapFactory.decodeFile((String) path);
        StringBuilder row = new StringBuilder();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, y);
            row.append(Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                    + Math.abs(Color.blue(pixel) - Color.blue(color)) < 80 ? '#' : '.');
        }
        return row.toString();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void createColorImageIsAJpegOfTheSizeInTheColourAtDensityTwoAtMost() {
        // Asked for 15 by 10 on an xxhdpi (density 3) screen, the file is expected to be 30 by 20
        // pixels, scaled by 2 rather than 3.
        Object path = call(promise -> images.createColorImage(map("width", 15, "height", 10, "color", 0xff2040c0, "quality", 0.9), promise));
        assertEquals(20, BitmapFactory.decodeFile((String) path).getHeight());
        assertEquals("##############################", row(path, 19, 0xff2040c0));
    }

    @Test
    public void modifyTurnsTheImageUprightThenResizesAndCrops() throws Exception {
        // Red left half, blue right, 40 wide by 20 tall. Tagged ROTATE_90, it stands upright as 20
        // by 40 with red on top, so after the 10 by 10 resize and crop the top rows are red and
        // the bottom rows blue.
        File file = host.image("sideways.jpg", Color.RED, Color.BLUE, 40, 20);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Object path = call(promise -> images.modify(map("uri", "file://" + file), map("width", 10, "height", 10), promise));
        assertEquals(10, BitmapFactory.decodeFile((String) path).getHeight());
        assertEquals("##########", row(path, 1, Color.RED));
        assertEquals("##########", row(path, 8, Color.BLUE));
        assertEquals("java.lang.RuntimeException: Missing 'uri' property on for source.",
                call(promise -> images.modify(map(), map(), promise)).toString());
    }

    @Test
    public void layersAreDrawnInOrderAndABadLayerRejects() throws Exception {
        File white = host.image("white.jpg", Color.WHITE, Color.WHITE, 40, 40);
        WritableMap black = map("uri", host.image("black.jpg", Color.BLACK, Color.BLACK, 4, 4).getPath());
        WritableNativeArray layers = new WritableNativeArray();
        layers.pushMap(map("type", "image", "source", black, "x", 0, "y", 0, "width", 40, "height", 10, "rotation", 0));
        // Rotated about its centre (30, 5), this 20 by 10 box stands 10 wide. Row 5 is therefore
        // expected black up to about column 25, red for about ten columns, then black again from
        // the first layer.
        layers.pushMap(map("type", "image", "source", black, "x", 20, "y", 0, "width", 20, "height", 10, "rotation", 90, "tintColor", Color.RED));
        layers.pushMap(map("type", "text", "text", "I I I", "font", map("fontFamily", "sans-serif", "fontSize", 12),
                "color", Color.BLUE, "align", "right", "x", 0, "y", 20, "width", 40, "height", 20));
        Object path = call(promise -> images.addLayersToImage(map("uri", white.getPath()), layers, map("width", 40, "height", 40), promise));
        assertTrue(row(path, 5, Color.BLACK).matches("#{24,26}\\.{9,11}#{4,6}"));
        assertTrue(row(path, 5, Color.RED).matches("\\.{24,27}#{8,11}\\.{4,7}"));
        String text = row(path, 27, Color.WHITE);
        // Right alignment: the first 21 columns of row 27 stay white, and the text's marks fall
        // after column 20.
        assertTrue(text, text.startsWith("#####################") && text.substring(20).contains("."));

        // Counted before the failing calls, so the last check shows a rejected call leaves no file
        // in the cache.
        int files = host.context.getCacheDir().list().length;
        for (String bad : new String[] {"Invalid layer type: video", "Could not load image: nothing"}) {
            layers.pushMap(map("type", bad.startsWith("Invalid") ? "video" : "image", "source", map("uri", "nothing"),
                    "x", 0, "y", 0, "width", 1, "height", 1, "rotation", 0));
            assertEquals("java.lang.RuntimeException: " + bad, call(promise -> images.addLayersToImage(
                    map("uri", white.getPath()), layers, map("width", 40, "height", 40), promise)).toString());
            // Removing index 3 drops the bad fourth layer, so each loop pass starts from the three
            // good ones.
            layers.remove(3);
        }
        assertEquals(files, host.context.getCacheDir().list().length);
    }

    @Test
    public void averageColorOfEachKindOfSource() throws Exception {
        ImageUtils utils = host.module("RNImageUtils");
        // Equal red and blue halves average to about (127, 0, 127), since (255 + 0) / 2 = 127.5;
        // the tolerance of 10 absorbs JPEG loss.
        File file = host.image("average.jpg", Color.RED, Color.BLUE, 40, 20);
        String content = MediaStore.Images.Media.insertImage(host.context.getContentResolver(), BitmapFactory.decodeFile(file.getPath()), "", "");
        // One source of each kind: a plain path, a file URI, the content URI from insertImage, and
        // an HTTP URL from Host.serve.
        for (String uri : Arrays.asList(file.getPath(), "file://" + file, content, Host.serve(file))) {
            WritableMap average = (WritableMap) call(promise -> utils.averageColor(map("uri", uri), promise));
            assertEquals(uri, 127, average.getInt("r"), 10);
            assertEquals(uri, 0, average.getInt("g"), 10);
            assertEquals(uri, 127, average.getInt("b"), 10);
            assertEquals(uri, 1.0, average.getDouble("a"), 0);
        }
        assertEquals("java.io.IOException: Could not find source: nothing",
                call(promise -> utils.averageColor(map("uri", "nothing"), promise)).toString());
        // An unknown path rejects with an IOException, and a missing uri rejects with a plain
        // Exception.
        assertEquals("java.lang.Exception: Missing uri in source", call(promise -> utils.averageColor(map(), promise)).toString());
    }
}
