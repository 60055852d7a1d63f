package com.milera.squad;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Stand-in for the device's geocoding service: answers from a few known places, within about 1 km. */
@Implements(Geocoder.class)
public class KnownPlacesGeocoder {

    private static Address place(double lat, double lng, String name, String street, String number, String postalCode,
            String locality, String subLocality, String admin, String subAdmin, Locale country) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        address.setFeatureName(name);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setPostalCode(postalCode);
        address.setLocality(locality);
        address.setSubLocality(subLocality);
        address.setAdminArea(admin);
        address.setSubAdminArea(subAdmin);
        address.setCountryCode(country.getCountry());
        address.setCountryName(country.getDisplayCountry(Locale.getDefault()));
        return address;
    }

    private static final Address[] PLACES = {
        place(48.8584, 2.2945, "Tour Eiffel", "Avenue Gustave Eiffel", "5", "75007", "Paris", "7e Arrondissement",
                "Ile-de-France", "Paris", Locale.FRANCE),
        place(40.7484, -73.9857, "Empire State Building", "5th Avenue", "350", "10118", "New York", "Manhattan",
                "New York", "New York County", Locale.US),
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            if (found.size() < maxResults && Math.abs(place.getLatitude() - latitude) < 0.01
                    && Math.abs(place.getLongitude() - longitude) < 0.01) {
                found.add(place);
            }
        }
        return found;
    }
}
