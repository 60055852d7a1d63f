package com.milera.squad.utils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

/**
 * Calling codes of countries, from libphonenumber's metadata.
 */
public class CountryCodes {

    /**
     * The calling code of an ISO 3166 country code as digits ("US" gives "1"), or null when the
     * country is empty or unknown.
     */
    public static String getCode(String country) {
        if (country == null || country.isEmpty()) {
            return null;
        }
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(country.toUpperCase(Locale.ROOT));
        return code == 0 ? null : Integer.toString(code);
    }
}
