package com.telmenia.superbeam.pc.c;

import java.util.prefs.Preferences;

/**
 * The settings, kept in the user's Preferences
 */
public final class Settings {

    private static final String LAST_UPDATE_CHECK = "lastUpdateCheck";
    private static final String DOWNLOAD_FOLDER = "downloadFolder";

    private static Preferences preferences() {
        return Preferences.userNodeForPackage(Settings.class);
    }

    /** The time of the last successful update check in epoch ms, 0 when never */
    public static long lastUpdateCheck() {
        return preferences().getLong(LAST_UPDATE_CHECK, 0);
    }

    public static void setLastUpdateCheck(long time) {
        preferences().putLong(LAST_UPDATE_CHECK, time);
    }

    /** Where received files are saved; the user's home by default */
    public static String downloadFolder() {
        return preferences().get(DOWNLOAD_FOLDER, System.getProperty("user.home"));
    }

    public static void setDownloadFolder(String folder) {
        preferences().put(DOWNLOAD_FOLDER, folder);
    }
}
