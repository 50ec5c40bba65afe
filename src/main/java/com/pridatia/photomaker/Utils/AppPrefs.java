package com.pridatia.photomaker.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. The content server's addresses are settings too: by default they point at
 * the content server on this machine (stubs/server, port 8090).
 */
public class AppPrefs {
    public static final String PREFS_NAME = "AppPrefs";
    public static final String DOWNLOAD_URL = "DownloadURL";
    public static final String ALL_DATA_URL = "ALLDataURL";
    private static final String LOCAL_SERVER = "http://127.0.0.1:8090/";

    private SharedPreferences preferences;

    public AppPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Base of the catalogue and of the background images (DownloadURL + category + "/" + image).
     */
    public String getDownloadURL() {
        return preferences.getString(DOWNLOAD_URL, LOCAL_SERVER);
    }

    /**
     * The catalogue's file name under getDownloadURL().
     */
    public String getFileName() {
        return preferences.getString("FileName", "catalogue.json");
    }

    /**
     * Base of the Stickers/, ABCs/ and Overlay/ folders.
     */
    public String getALLDataURL() {
        return preferences.getString(ALL_DATA_URL, LOCAL_SERVER);
    }

    public String getLastAMID() {
        return preferences.getString("LastAMID", "");
    }

    public void setLastAMID(String amid) {
        preferences.edit().putString("LastAMID", amid).apply();
    }
}
