/*
 * Resolves a name to a drawable resource id in the app's package and caches each result, including
 * misses stored as 0, so each name is looked up in resources only once per helper.
 */
package com.milera.squad.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 *
 * Maps names to android drawables
 *
 */
public class ResourceDrawableIdHelper {

  private Map<String, Integer> mResourceDrawableIdMap;

  public ResourceDrawableIdHelper() {
    mResourceDrawableIdMap = new HashMap<>();
  }

  public int getResourceDrawableId(Context context, @Nullable String name) {
    int id = 0;
    if (name == null || name.isEmpty()) {
      return id;
    }
    // Normalizes the name before lookup and caching, so "My-Icon" and "my_icon" share the entry
    // my_icon.
    name = name.toLowerCase().replace("-", "_");
    if (mResourceDrawableIdMap.containsKey(name)) {
      id = mResourceDrawableIdMap.get(name);
    } else {
      id = context.getResources().getIdentifier(
          name, "drawable", context.getPackageName());
      mResourceDrawableIdMap.put(name, id);
    }
    return id;
  }

}
