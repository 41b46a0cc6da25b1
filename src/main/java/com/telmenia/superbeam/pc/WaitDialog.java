/*
 * Shows a message over an indeterminate bar, centred on its parent; setMessage swaps the text and
 * repacks so the dialog fits it.
 */
package com.telmenia.superbeam.pc;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A small "please wait" dialog
 */
final class WaitDialog extends JDialog {
    private final JLabel label = new JLabel("Please wait...");

    WaitDialog(Frame parent, boolean modal) {
        super(parent, "Please wait", modal);
        // Pads the message 20 pixels above and below and 30 at the sides.
        label.setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        add(label, BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    final void setMessage(String text) {
        label.setText(text);
        pack();
    }
}
