/* Stand-in for React Native's ReactPackage: hands the host the app's native modules. */
package com.facebook.react.bridge;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
