package com.milera.squad.modules;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.Promise;
import com.milera.squad.Host;
import com.milera.squad.KnownPlacesGeocoder;
import com.milera.squad.modules.reverseGeoLocation.ReverseGeoLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = KnownPlacesGeocoder.class)
public class ReverseGeoLocationTest {
    private final ReverseGeoLocation module = new Host().module("ReverseGeoLocation");

    @Test
    public void onlyFineLocationIsPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        Promise coarse = new Promise();
        module.checkPermission(coarse);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        Promise fine = new Promise();
        module.checkPermission(fine);
        assertEquals(false, coarse.getValue());
        assertEquals(true, fine.getValue());
    }

    @Test
    public void getInfoResolvesTheAddressOfThePlaceOrRejects() {
        Promise found = new Promise();
        module.getInfo(48.8583, 2.2944, found);
        assertEquals("{position={lat=48.8584, lng=2.2945}, name=Tour Eiffel, ISOcountryCode=FR, country=France, "
                + "postalCode=75007, administrativeArea=Ile-de-France, subAdministrativeArea=Paris, locality=Paris, "
                + "subLocality=7e Arrondissement, thoroughfare=Avenue Gustave Eiffel, subThoroughfare=5, locale=en_US}",
                found.getValue().toString());

        Promise nothing = new Promise();
        module.getInfo(0, 0, nothing);
        assertEquals("Unable to connect to Geocoder..!", nothing.getError().getMessage());
    }
}
