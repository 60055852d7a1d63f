package com.milera.squad;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/** Lets MediaStore.Images.Media.getBitmap decode the image for real, as a device does, instead of Robolectric's blank stub. */
@Implements(MediaStore.Images.Media.class)
public class RealMedia {
}
