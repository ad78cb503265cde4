package com.qualaro.ivy.app;

import android.Manifest;
import android.os.Environment;

/**
 * App-wide constants: runtime permission sets and the external storage root.
 */
public class IvyConstants {
    /** Asked at start-up: device id, contacts and storage. */
    public static final String[] PERMISSIONS_CONTACTS_SPLASH = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** Camera recording, voice recording and avatar photos. */
    public static final String[] PERMISSIONS_RECORDING = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** Reading the address book. */
    public static final String[] PERMISSIONS_CONTACTS = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    /** Music scanning and downloads on external storage. */
    public static final String[] PERMISSIONS_SD = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** External storage root; recordings and downloads live below it. */
    public static final String SOUND_RECODING_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
