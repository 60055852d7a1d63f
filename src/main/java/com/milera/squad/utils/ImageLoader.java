/*
 * Turns a source string into a Bitmap by trying each of these in order: an existing absolute file
 * path, a file or content URI read through the content resolver, any other URI with a scheme
 * opened as a URL stream, and a drawable resource whose name matches the string. IOException is
 * thrown only when no drawable matches.
 */
package com.milera.squad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A helper class to load bitmaps
 */
public class ImageLoader {

  private ResourceDrawableIdHelper mResourceDrawableIdHelper;

  public ImageLoader() {
    mResourceDrawableIdHelper = new ResourceDrawableIdHelper();
  }

  public Bitmap loadSource(Context context, String remote) throws IOException {
    Bitmap bitmap;
    if (remote.startsWith("/") && new File(remote).exists()) {
      try (InputStream in = new FileInputStream(remote)) {
        bitmap = BitmapFactory.decodeStream(in);
      }
    } else {
      Uri uri = null;
      try {
        uri = Uri.parse(remote);
        // A string without a scheme makes getScheme return null and this call throw. The catch
        // below swallows that and any other failure here, so the string is then tried as a
        // drawable name.
        if (uri.getScheme().equals("file") || uri.getScheme().equals("content")) {
          return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } else {
          if (uri.getScheme() != null) { // Not a local file request - assume it's http
            try (InputStream in = new URL(remote).openConnection().getInputStream()) {
              return BitmapFactory.decodeStream(in);
            }
          }
        }
      } catch (Exception ex) {
        // ignore
      }
      int drawableId = mResourceDrawableIdHelper.getResourceDrawableId(context, remote);
      if (drawableId == 0) {
        throw new IOException("Could not find source: " + remote);
      } else {
        bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
      }
    }
    return bitmap;
  }

}
