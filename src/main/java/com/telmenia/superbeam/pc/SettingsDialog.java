/*
 * Edits the download folder kept in Settings: Save stores the trimmed text and closes, and Cancel
 * closes without storing. Both close by posting a window-closing event, so DISPOSE_ON_CLOSE
 * disposes the dialog just as the title bar's close button would.
 */
package com.telmenia.superbeam.pc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import com.telmenia.superbeam.pc.c.Settings;

/**
 * The settings: the folder where received files are saved
 */
public class SettingsDialog extends JDialog {
    final JTextField folderField;

    SettingsDialog(Frame parent, boolean modal) {
        super(parent, "Settings", modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The field is filled once when the dialog is built, so a dialog left open does not see
        // later changes to the setting.
        folderField = new JTextField(Settings.downloadFolder(), 30);
        JPanel fields = new JPanel();
        fields.add(new JLabel("Download folder:"));
        fields.add(folderField);
        JButton save = new JButton("Save");
        save.addActionListener(new SettingsPrimaryListener(this));
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new SettingsSecondaryListener(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(cancel);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /** Save: stores the folder and closes; an empty folder is refused */
    static void save(SettingsDialog dialog, ActionEvent event) {
        String folder = dialog.folderField.getText().trim();
        // Blank input, such as a single space, gets a warning, and the dialog stays open with the
        // stored folder untouched.
        if (folder.isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "Please enter a download folder.", "Settings",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        Settings.setDownloadFolder(folder);
        close(dialog, event);
    }

    /** Cancel, and after a save: closes as the window's close button does */
    static void close(SettingsDialog dialog, ActionEvent event) {
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    }
}
