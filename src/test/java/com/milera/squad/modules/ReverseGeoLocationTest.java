/*
 * Checks ReverseGeoLocation's permission check and its reverse-geocoding of coordinates into an
 * address map, with the KnownPlacesGeocoder shadow in place of Android's Geocoder.
 */
package com.milera.squad.modules;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.milera.squad.Host.call;
import static org.junit.Assert.assertEquals;

import com.milera.squad.Host;
import com.milera.squad.KnownPlacesGeocoder;
import com.milera.squad.modules.reverseGeoLocation.ReverseGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlacesGeocoder.class)
public class ReverseGeoLocationTest {
    private final ReverseGeoLocation module = new Host().module("ReverseGeoLocation");

    @Test
    public void onlyFineLocationIsPermission() {
        // Coarse location alone must answer false; only after fine location is granted does it
        // answer true.
        Host.grant(true, ACCESS_COARSE_LOCATION);
        assertEquals(false, call(module::checkPermission));
        Host.grant(true, ACCESS_FINE_LOCATION);
        assertEquals(true, call(module::checkPermission));
    }

    @Test
    public void getInfoResolvesTheAddressOfThePlaceOrRejects() {
        // A point 0.0001 degrees off in each axis resolves to the nearby place, and the reported
        // position is the place's own, 48.8584, 2.2945, not the one asked for.
        assertEquals("{position={lat=48.8584, lng=2.2945}, name=Tour Eiffel, ISOcountryCode=FR, country=France, "
                + "postalCode=75007, administrativeArea=Ile-de-France, subAdministrativeArea=Paris, locality=Paris, "
                + "subLocality=7e Arrondissement, thoroughfare=Avenue Gustave Eiffel, subThoroughfare=5, locale=en_US}",
                call(promise -> module.getInfo(48.8583, 2.2944, promise)).toString());
        // Coordinates 0, 0 give no address, and the promise rejects with an IOException.
        assertEquals("java.io.IOException: Unable to connect to Geocoder..!", call(promise -> module.getInfo(0, 0, promise)).toString());
    }
}
