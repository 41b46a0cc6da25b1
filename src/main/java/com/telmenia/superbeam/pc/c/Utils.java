/*
 * Formats byte counts for display.
 */
package com.telmenia.superbeam.pc.c;

import java.util.Locale;

public final class Utils {

    private static final String[] UNITS = {"KB", "MB", "GB"};

    /** Bytes as "999 B", "1.2 KB", "3.4 MB" or "1.0 GB" */
    public static String formatSize(long size) {
        if (size < 1024)
            return size + " B";
        double value = size / 1024.0;
        int unit = 0;
        // The loop stops at GB, so 5 TB shows as "5120.0 GB"; Locale.ROOT keeps the decimal point
        // a dot in every locale.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit]);
    }
}
