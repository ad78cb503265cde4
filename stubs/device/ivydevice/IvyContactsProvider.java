/*
 * Serves a fixed contact list, read once from a JSON file, as the phone's contacts, and answers
 * only the contacts-list and phone-number queries.
 */
package ivydevice;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device stand-in for the phone's contacts: a read-only ContentProvider for ContactsContract's
 * authority "com.android.contacts", filled from stubs/device/ivydevice/contacts.json (one entry a
 * contact: id, display name, phone numbers as typed). It answers what LoadDataThread asks: the
 * contacts (_id, display_name) and a contact's phone numbers (data/phones, "contact_id=N"), to an app
 * holding READ_CONTACTS, like the device. The host registers it:
 * Robolectric.setupContentProvider(IvyContactsProvider.class, ContactsContract.AUTHORITY).
 */
public class IvyContactsProvider extends ContentProvider {

    private static final Pattern CONTACT_ID = Pattern.compile("\\s*" + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "\\s*=\\s*(\\d+|\\?)\\s*");

    static final class Contact {
        long id;
        String name;
        List<String> numbers;
    }

    private List<Contact> mContacts;

    @Override
    public boolean onCreate() {
        String file = System.getProperty("basedir", ".") + "/stubs/device/ivydevice/contacts.json";
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            mContacts = new Gson().fromJson(in, new TypeToken<List<Contact>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException("no contacts file " + file, e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading contacts requires android.permission.READ_CONTACTS");
        }
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor c = new MatrixCursor(projection != null ? projection
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            for (Contact contact : mContacts) {
                c.addRow(row(c.getColumnNames(), contact, null));
            }
            return c;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            Long only = null;
            if (selection != null) {
                Matcher m = CONTACT_ID.matcher(selection);
                if (!m.matches()) {
                    // Only a contact_id equality is accepted here, where the real provider takes
                    // any SQL selection over its columns.
                    throw new IllegalArgumentException("unsupported selection: " + selection);
                }
                only = Long.parseLong("?".equals(m.group(1)) ? selectionArgs[0] : m.group(1));
            }
            MatrixCursor c = new MatrixCursor(projection != null ? projection
                    : new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (Contact contact : mContacts) {
                if (only != null && only != contact.id) {
                    continue;
                }
                for (String number : contact.numbers) {
                    c.addRow(row(c.getColumnNames(), contact, number));
                }
            }
            return c;
        }
        throw new IllegalArgumentException("unknown uri: " + uri);
    }

    private static Object[] row(String[] columns, Contact contact, String number) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case ContactsContract.Contacts._ID:
                case ContactsContract.CommonDataKinds.Phone.CONTACT_ID:
                    row[i] = contact.id;
                    break;
                case ContactsContract.Contacts.DISPLAY_NAME:
                    row[i] = contact.name;
                    break;
                case ContactsContract.CommonDataKinds.Phone.NUMBER:
                    row[i] = number;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported column: " + columns[i]);
            }
        }
        return row;
    }

    @Override
    public String getType(Uri uri) {
        // Null here, where the real provider returns the MIME type of the URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw in this stub, where the real provider accepts them from an app holding
        // WRITE_CONTACTS.
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only contacts");
    }
}
