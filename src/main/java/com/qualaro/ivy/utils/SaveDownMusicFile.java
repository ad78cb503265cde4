package com.qualaro.ivy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers where downloaded music was saved, keyed by the MD5 of the music id.
 */
public class SaveDownMusicFile {
    private static final String PREFS = "down_music_file";
    private final SharedPreferences mPreferences;

    public SaveDownMusicFile(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The saved path, or "" when nothing is stored for the key.
     */
    public String readMusicFile(String key) {
        return mPreferences.getString(key, "");
    }

    public void saveMusicFile(String key, String path) {
        mPreferences.edit().putString(key, path).apply();
    }
}
