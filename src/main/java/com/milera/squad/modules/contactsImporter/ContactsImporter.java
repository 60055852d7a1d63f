/*
 * Exposes the device address book to React Native JavaScript under the module name
 * "RNContactsImporter". The two permission methods only read the current READ_CONTACTS grant and
 * settle their promise from it. getContacts runs one query for contacts that have a phone number,
 * then a second query per contact for that contact's numbers, and resolves an array of maps with
 * recordID, name and phoneNumbers, where each number is a map of label and number. getContacts
 * performs no permission check of its own. The status strings published by getConstants are the
 * same values that checkPermission resolves.
 */
package com.milera.squad.modules.contactsImporter;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ContactsImporter extends ReactContextBaseJavaModule {

    /**
     * getName returns this string, and JavaScript reaches the module through it.
     */
    public static final String REACT_CLASS = "RNContactsImporter";

    // A string corresponding to a "Undefined" permission status
    private static final String PERMISSION_UNDEFINED = "undefined";

    // A string corresponding to a "Authorized" permission status
    private static final String PERMISSION_AUTHORIZED = "authorized";

    // A string corresponding to a "Denied" permission status
    private static final String PERMISSION_DENIED = "denied";

    // The columns we are interested in from the contact
    public static final String[] REQUESTED_CONTACT_COLUMNS = new String[] {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
    };

    // The columns we are interested in from the phone number
    public static final String[] REQUESTED_PHONE_COLUMNS = new String[] {
            ContactsContract.CommonDataKinds.Phone.NUMBER,   // number
            ContactsContract.CommonDataKinds.Phone.TYPE,
    };

    public ContactsImporter(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Publishes the three status strings so JavaScript can compare the value from checkPermission
     * against named constants instead of literals.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("PERMISSION_UNDEFINED", PERMISSION_UNDEFINED);
        constants.put("PERMISSION_AUTHORIZED", PERMISSION_AUTHORIZED);
        constants.put("PERMISSION_DENIED", PERMISSION_DENIED);

        return constants;
    }

    @ReactMethod
    public void checkPermission(final Promise promise) {

        // Any result other than PERMISSION_GRANTED is reported as "denied", so "undefined" is never
        // resolved here.
        int readContactsAllowed = ContextCompat.checkSelfPermission(this.getReactApplicationContext(),
                android.Manifest.permission.READ_CONTACTS);

        promise.resolve(readContactsAllowed == PackageManager.PERMISSION_GRANTED ? PERMISSION_AUTHORIZED : PERMISSION_DENIED);
    }

    /**
     * Only reads the current grant: it resolves with null when READ_CONTACTS is granted and
     * otherwise rejects, and it shows no system dialog.
     */
    @ReactMethod
    public void requestPermission(final Promise promise) {
        int readContactsAllowed = ContextCompat.checkSelfPermission(this.getReactApplicationContext(),
                android.Manifest.permission.READ_CONTACTS);

        if (readContactsAllowed == PackageManager.PERMISSION_GRANTED){
            promise.resolve(null);
            return;
        }

        IOException error = new IOException("Not authorized to read contacts.");
        promise.reject(error);
    }

    @ReactMethod
    public void getContacts(final Promise promise) {
        // Holds one map per contact in cursor order and is resolved only after every cursor has
        // been read.
        final WritableArray ContactsArray = Arguments.createArray();

        ContentResolver cr = this.getReactApplicationContext().getContentResolver();

        // The selection binds "0" into HAS_PHONE_NUMBER > ?, so only contacts with at least one
        // number are returned, and the rows come sorted by DISPLAY_NAME.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                REQUESTED_CONTACT_COLUMNS,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > ?",
                new String[] { "0" },
                ContactsContract.Contacts.DISPLAY_NAME);

        // When no contact matches, the loop is skipped and the promise resolves an empty array.
        if(cur.getCount() > 0) {
            while (cur.moveToNext()) {

                // A fresh array is made for each contact so that numbers from one contact never
                // end up in the next one's list.
                final WritableArray PhonesArray = Arguments.createArray();

                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));


                // Look for phone numbers for this contact
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        REQUESTED_PHONE_COLUMNS,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[] { id },
                        ContactsContract.CommonDataKinds.Phone.TYPE);

                while (pCur.moveToNext()) {

                    String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String strLabelType = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // -1 matches none of the Phone TYPE constants, so a null TYPE, or a
                    // non-numeric one such as "abc" that throws NumberFormatException, falls
                    // through to the label "other".
                    int labelType = -1;
                    if(strLabelType != null) {
                        try {
                            labelType = Integer.parseInt(strLabelType);
                        } catch (NumberFormatException e) {
                            labelType = -1;
                        }
                    }

                    // Types other than home, mobile, work and main, including custom labels,
                    // become "other".
                    String label = "other";
                    if(labelType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                        label = "mobile";
                    } else if(labelType == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) {
                        label = "main";
                    } else if(labelType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                        label = "home";
                    } else if(labelType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                        label = "work";
                    }



                    // The number string is passed on exactly as the provider stores it, with no
                    // formatting or normalising.
                    WritableMap phone = new WritableNativeMap();
                    phone.putString("label", label);
                    phone.putString("number", phoneNo);

                    PhonesArray.pushMap(phone);
                }

                // recordID is the provider's _ID kept as a string, and phoneNumbers is empty if
                // the phone query returned no rows.
                WritableMap contact = new WritableNativeMap();
                contact.putString("recordID", id);
                contact.putString("name", name);
                contact.putArray("phoneNumbers", PhonesArray);

                ContactsArray.pushMap(contact);

                // Closes the phone cursor before the next contact, so only one phone cursor is
                // open at a time during the loop.
                pCur.close();
            }
        }
        // Closed after the loop whether or not any row matched.
        cur.close();

        // Resolved once, with the full array, after all queries have run on the calling thread.
        promise.resolve(ContactsArray);
    }
}
