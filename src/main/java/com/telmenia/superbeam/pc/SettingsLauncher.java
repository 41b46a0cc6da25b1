/*
 * Opens a modal settings dialog owned by a new, never-shown frame; closing that dialog ends the
 * program through SettingsWindowCloser.
 */
package com.telmenia.superbeam.pc;

import javax.swing.JFrame;

final class SettingsLauncher implements Runnable{
    @Override
    public final void run() {
        SettingsDialog dialog = new SettingsDialog(new JFrame(), true);
        dialog.addWindowListener(new SettingsWindowCloser(this));
        dialog.setVisible(true);
    }
}
