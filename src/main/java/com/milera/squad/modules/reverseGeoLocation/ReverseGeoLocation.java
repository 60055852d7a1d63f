/*
 * Exposes two location helpers to JavaScript: a check of whether fine location permission is
 * granted, and a reverse geocode of one coordinate through Android's Geocoder. getInfo asks for
 * the single best address and converts it with transform into a nested map of position and address
 * parts. It resolves the promise with that map, and rejects when no address comes back or the
 * lookup throws an IOException.
 */
package com.milera.squad.modules.reverseGeoLocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReverseGeoLocation extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "ReverseGeoLocation";

    public ReverseGeoLocation(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void checkPermission(Promise promise) {
        int permissionCheck = ContextCompat.checkSelfPermission(
                this.getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Resolves true or false. Only ACCESS_FINE_LOCATION is checked, so an app granted coarse
        // location alone gets false.
        promise.resolve(permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @ReactMethod
    public void getInfo(double lat, double lon, Promise promise) {
        try {
            Geocoder geocoder = new Geocoder(this.getReactApplicationContext(), Locale.getDefault());
            // The lookup blocks until the geocoder answers, and it returns at most one address in
            // the device's default locale.
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                Address fetchedAddress =  addresses.get(0);
                promise.resolve(transform(fetchedAddress));
            } else {
                // An empty result is rejected like a lookup failure, so the promise alone does not
                // tell JavaScript whether there was no match or no service.
                IOException error = new IOException("Unable to connect to Geocoder..!");
                promise.reject(error);
            }
        } catch (IOException e) {
            promise.reject(e);
        }
    }

    WritableMap transform(Address address) {
        WritableMap result = new WritableNativeMap();

        WritableMap position = new WritableNativeMap();
        // These are the coordinates of the address that was found, which may differ from the lat
        // and lon passed in.
        position.putDouble("lat", address.getLatitude());
        position.putDouble("lng", address.getLongitude());
        result.putMap("position", position);

        result.putString("name", address.getFeatureName());
        result.putString("ISOcountryCode", address.getCountryCode());
        result.putString("country", address.getCountryName());
        result.putString("postalCode", address.getPostalCode());
        result.putString("administrativeArea", address.getAdminArea());
        result.putString("subAdministrativeArea", address.getSubAdminArea());
        result.putString("locality", address.getLocality());
        result.putString("subLocality", address.getSubLocality());
        result.putString("thoroughfare", address.getThoroughfare());
        result.putString("subThoroughfare", address.getSubThoroughfare());
        result.putString("locale", address.getLocale().toString());

        return result;
    }

}
