/*
 * Draws a block of wrapped text onto the shared canvas. The constructor reads font, colour,
 * alignment and text from the layer map and scales the font size by the capped density.
 * drawOnCanvas builds a paint and a StaticLayout wrapped to the layer width, then draws it at the
 * layer's position.
 */
package com.milera.squad.modules.imageManipulator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.text.ReactFontManager;

public class TextLayer extends Layer {

    private String mFontFamily;
    private int mFontSize;
    private int mFontColor;
    private String mAlign;
    private String mText;

    public TextLayer(ReadableMap layerMap, ReactApplicationContext reactContext) {
        super(layerMap, reactContext);

        ReadableMap fontMap = layerMap.getMap("font");
        mFontFamily = fontMap.getString("fontFamily");
        // fontSize is read as an integer in layout units; with density capped at 2, a size of 14
        // becomes 28 pixels.
        mFontSize = Math.round(fontMap.getInt("fontSize") * mScreenDensity);

        mFontColor = layerMap.getInt("color");

        mAlign = layerMap.getString("align");

        mText = layerMap.getString("text");
    }

    @Override
    public void drawOnCanvas(Canvas canvas) throws RuntimeException {

        TextPaint textPaint =  new TextPaint();

        // The typeface comes from React Native's font manager in the normal style, with the app's
        // assets used to find custom families.
        Typeface typeface = ReactFontManager
            .getInstance()
            .getTypeface(mFontFamily, Typeface.NORMAL, mReactContext.getAssets());

        textPaint.setTypeface(typeface);
        textPaint.setColor(mFontColor);
        textPaint.setTextSize(mFontSize);
        textPaint.setAntiAlias(true);

        // The layout places each line in the layer's width; an unknown align value keeps it left.
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        switch (mAlign) {
            case "center":
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case "left":
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            case "right":
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case "justified":
                Log.w("com.milera.squad", "Justified text not supported on Android, using 'left'.");
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;
            default:
        }

        // Lines wrap at the layer width rounded to whole pixels. A spacing multiplier of 1 and an
        // extra of 0 keep the default line height, and no font padding is added. The layer height
        // does not clip the text.
        StaticLayout textLayout = new StaticLayout(
            mText, textPaint, Math.round(mWidth), alignment, 1, 0, false
        );

        canvas.save();
        // StaticLayout draws from the canvas origin, so this translation puts its top-left corner
        // at the layer's x and y.
        canvas.translate(mX, mY);
        textLayout.draw(canvas);

        // Restore the original canvas state so later layers are not offset
        canvas.restore();
    }
}
