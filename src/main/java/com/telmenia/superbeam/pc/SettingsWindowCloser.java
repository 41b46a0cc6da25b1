/*
 * Ends the whole JVM with status 0 as soon as the settings window starts closing. The launcher
 * argument is not kept.
 */
package com.telmenia.superbeam.pc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsWindowCloser extends WindowAdapter{
    
    SettingsWindowCloser(SettingsLauncher launcher)
    {
    }
    
    @Override
    public final void windowClosing(WindowEvent e) 
    {
        System.exit(0);
    }
}
