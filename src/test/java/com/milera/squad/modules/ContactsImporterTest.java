/*
 * Tests RNContactsImporter against Robolectric permission grants and a contacts provider filled
 * through the content resolver. One test toggles READ_CONTACTS and checks the permission answers
 * and constants; the other inserts contacts and checks what getContacts resolves.
 */
package com.milera.squad.modules;

import static android.Manifest.permission.READ_CONTACTS;
import static com.milera.squad.Host.call;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.android.providers.contacts.ContactsProvider;
import com.milera.squad.Host;
import com.milera.squad.modules.contactsImporter.ContactsImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsImporterTest {
    private final Host host = new Host();
    private final ContactsImporter module = host.module("RNContactsImporter");

    @Test
    public void permissionFollowsTheReadContactsGrant() {
        Host.grant(true, READ_CONTACTS);
        assertEquals("authorized", call(module::checkPermission));
        // When granted, requestPermission resolves null; when denied, it rejects with the
        // IOException checked below.
        assertEquals(null, call(module::requestPermission));
        Host.grant(false, READ_CONTACTS);
        assertEquals("denied", call(module::checkPermission));
        assertEquals("java.io.IOException: Not authorized to read contacts.", call(module::requestPermission).toString());
        assertEquals("{PERMISSION_AUTHORIZED=authorized, PERMISSION_UNDEFINED=undefined, PERMISSION_DENIED=denied}",
                module.getConstants().toString());
    }

    /**
     * phones alternate phone type and number, and HAS_PHONE_NUMBER gets the pair count, so 3 for
     * Bob and 0 for Zoe.
     */
    private void contact(long id, String name, Object... phones) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts._ID, id);
        contact.put(Contacts.DISPLAY_NAME, name);
        contact.put(Contacts.HAS_PHONE_NUMBER, phones.length / 2);
        host.context.getContentResolver().insert(Contacts.CONTENT_URI, contact);
        for (int i = 0; i < phones.length; i += 2) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.TYPE, (Integer) phones[i]);
            phone.put(Phone.NUMBER, (String) phones[i + 1]);
            host.context.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
    }

    @Test
    public void contactsWithPhonesComeByNameWithLabelledNumbers() {
        // The provider must be registered before contact() inserts rows.
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        contact(1, "Zoe");
        contact(2, "Bob", Phone.TYPE_CUSTOM, "555-0102", Phone.TYPE_MOBILE, "555-0101", Phone.TYPE_PAGER, "555-0103");
        contact(3, "Alice", Phone.TYPE_WORK, "555-0003", Phone.TYPE_MAIN, "555-0012", Phone.TYPE_HOME, "555-0001");
        // Zoe, with no phones, is left out, and the rest come sorted by name. Within a contact the
        // expected numbers follow ascending phone type (custom 0, home 1, mobile 2, work 3, pager
        // 6, main 12), not insertion order, and custom and pager both get the label other.
        assertEquals("[{recordID=3, name=Alice, phoneNumbers=[{label=home, number=555-0001}, {label=work, number=555-0003}, "
                + "{label=main, number=555-0012}]}, {recordID=2, name=Bob, phoneNumbers=[{label=other, number=555-0102}, "
                + "{label=mobile, number=555-0101}, {label=other, number=555-0103}]}]", call(module::getContacts).toString());
    }
}
