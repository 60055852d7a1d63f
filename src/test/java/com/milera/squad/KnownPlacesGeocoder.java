/* Stand-in for the device's geocoding service: answers from a few known places, within about 1 km. */
package com.milera.squad;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Replaces Geocoder's lookup with the method below when Robolectric is configured to use this
 * class as a shadow.
 */
@Implements(Geocoder.class)
public class KnownPlacesGeocoder {
    /**
     * Columns: latitude, longitude, feature, ISO country code, postal code, admin area, sub-admin
     * area, locality, sub-locality, thoroughfare, sub-thoroughfare; a null leaves that field null.
     */
    private static final String[][] PLACES = {
        {"48.8584", "2.2945", "Tour Eiffel", "FR", "75007", "Ile-de-France", "Paris", "Paris", "7e Arrondissement",
            "Avenue Gustave Eiffel", "5"},
        {"-33.8568", "151.2153", "Sydney Opera House", "AU", "2000", "NSW", null, "Sydney", null, "Bennelong Point", "2"},
    };

    /**
     * Keeps each place within 0.01 degrees of the query in both latitude and longitude, in table
     * order, up to maxResults. Example: 48.86, 2.29 differs from the first row by 0.0016 and
     * 0.0045, so that place alone is returned.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (String[] place : PLACES) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(Double.parseDouble(place[0]));
            address.setLongitude(Double.parseDouble(place[1]));
            address.setFeatureName(place[2]);
            address.setCountryCode(place[3]);
            address.setCountryName(new Locale("", place[3]).getDisplayCountry());
            address.setPostalCode(place[4]);
            address.setAdminArea(place[5]);
            address.setSubAdminArea(place[6]);
            address.setLocality(place[7]);
            address.setSubLocality(place[8]);
            address.setThoroughfare(place[9]);
            address.setSubThoroughfare(place[10]);
            // A maxResults of zero gives an empty list.
            if (found.size() < maxResults && Math.abs(address.getLatitude() - latitude) < 0.01
                    && Math.abs(address.getLongitude() - longitude) < 0.01) {
                found.add(address);
            }
        }
        return found;
    }
}
