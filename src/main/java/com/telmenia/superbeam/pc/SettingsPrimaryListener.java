/*
 * Action listener bound to one SettingsDialog. Each event is passed, with that dialog, to the
 * static SettingsDialog.save, which does the actual saving.
 */
package com.telmenia.superbeam.pc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsPrimaryListener implements ActionListener{
    private SettingsDialog dialog;
    
    SettingsPrimaryListener(SettingsDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent actionEvent) 
    {
        SettingsDialog.save(dialog, actionEvent);
    }
}
