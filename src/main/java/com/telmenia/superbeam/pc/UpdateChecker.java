/*
 * Fetches the first line of a version file in a SwingWorker. On the Swing thread it then compares
 * that line with VERSION and hides the main window's update panel. If the fetched version is newer
 * and the user agrees, it opens SITE. The check time is stored only when both the fetch and the
 * comparison succeed.
 */
package com.telmenia.superbeam.pc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import com.telmenia.superbeam.pc.c.Settings;

/**
 * The update check: reads the newest version from the URL in the system property update.url and
 * offers the website when it is newer than this one
 */
final class UpdateChecker extends SwingWorker<String, Object> {
    static final String VERSION = "1.2.0";
    static final String SITE = "http://www.fileshare.example";

    private final MainWindow window;

    UpdateChecker(MainWindow window) {
        this.window = window;
    }

    @Override
    protected final String doInBackground() throws IOException {
        // Without update.url, the version file is read from SITE.
        URL url = new URL(System.getProperty("update.url", SITE + "/version.txt"));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            return reader.readLine();
        }
    }

    @Override
    protected final void done() {
        boolean newer = false;
        try {
            // An empty reply makes get() return null and trim throw, and a part that is not a
            // number makes isNewer throw; both land in the catch, so only a usable answer stores
            // the time.
            newer = isNewer(get().trim());
            Settings.setLastUpdateCheck(System.currentTimeMillis());
        } catch (Exception e) {
            Logger.getLogger(UpdateChecker.class.getName()).log(Level.WARNING, "Update check failed", e);
        }
        // The panel is hidden whatever the outcome.
        window.updatePanel.setVisible(false);
        window.pack();
        if (newer && JOptionPane.showConfirmDialog(window,
                "A new version is available. Visit the website to download it?", "Update",
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            window.openUrl(SITE);
    }

    /** Compares dotted numbers: "1.10.0" is newer than "1.2.0" */
    static boolean isNewer(String version) {
        String[] theirs = version.split("\\.");
        String[] ours = VERSION.split("\\.");
        // Missing parts count as 0, so "1.2" equals "1.2.0"; the first differing part decides, so
        // "1.1.9" stops at 1 against 2 and is not newer.
        for (int i = 0; i < Math.max(theirs.length, ours.length); i++) {
            int their = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            int our = i < ours.length ? Integer.parseInt(ours[i]) : 0;
            if (their != our)
                return their > our;
        }
        return false;
    }
}
