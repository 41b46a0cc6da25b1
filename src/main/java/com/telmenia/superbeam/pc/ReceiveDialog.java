/*
 * Turns a typed key into the sender's URL, then in a SwingWorker fetches the sender's file list
 * and then its files as one stream. It writes each file under the download folder and moves the
 * progress bar as bytes arrive. The Receive button stays disabled while a worker runs, and done
 * turns it back on and shows the file count or the cause of the failure.
 */
package com.telmenia.superbeam.pc;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import com.telmenia.superbeam.pc.a.ServerAddress;
import com.telmenia.superbeam.pc.c.Settings;

/**
 * The receive dialog: downloads the files of a send window, found by its key, into the download
 * folder of the settings
 */
final class ReceiveDialog extends JDialog {
    final JTextField keyField = new JTextField(14);
    private final JButton receiveButton = new JButton("Receive");
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    final JLabel statusLabel = new JLabel("Enter the key that the sender's window shows.");

    ReceiveDialog(Frame parent, boolean modal) {
        super(parent, "Receive", modal);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel keyPanel = new JPanel();
        keyPanel.add(new JLabel("Key:"));
        keyPanel.add(keyField);
        keyPanel.add(receiveButton);
        JPanel statusPanel = new JPanel(new GridLayout(0, 1));
        statusPanel.add(progressBar);
        statusPanel.add(statusLabel);
        add(keyPanel, BorderLayout.NORTH);
        add(statusPanel, BorderLayout.CENTER);
        receiveButton.addActionListener(event -> receive());
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Receives from the key in the field; returns the running worker, or null when the key is
     * refused
     */
    final SwingWorker<Integer, Object> receive() {
        final String url;
        try {
            // Trimming first lets a key with surrounding spaces through; anything else that is not
            // 12 hexadecimal digits makes urlOf throw, and the method shows an error and returns
            // null without starting a worker.
            url = ServerAddress.urlOf(keyField.getText().trim());
        } catch (IllegalArgumentException e) {
            JOptionPane.showMessageDialog(this, "The key must be the 12 letters and digits that the sender's window shows.",
                    "Receive", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        // The folder is read once here, so changing the setting during a receive does not move its
        // files.
        final File folder = new File(Settings.downloadFolder());
        receiveButton.setEnabled(false);
        progressBar.setValue(0);
        statusLabel.setText("Receiving...");
        SwingWorker<Integer, Object> worker = new SwingWorker<Integer, Object>() {
            @Override
            protected Integer doInBackground() throws IOException {
                // lines name||size||folder
                List<String[]> files = new ArrayList<String[]>();
                long total = 0;
                // The whole list is read before the data is requested, because its sizes are what
                // split the data stream back into files and their sum is the 100% of the progress
                // bar.
                try (BufferedReader list = new BufferedReader(new InputStreamReader(open(url + "/superlist"), StandardCharsets.UTF_8))) {
                    for (String line = list.readLine(); line != null; line = list.readLine()) {
                        if (line.isEmpty())
                            continue;
                        // A line such as name||12||/ gives name, size 12 and folder "/"; a size
                        // that is not a number throws NumberFormatException, which ends the worker
                        // and appears in done as the failure.
                        String[] file = line.split("\\|\\|");
                        files.add(file);
                        total += Long.parseLong(file[1]);
                    }
                }
                // the files back to back, in the order of the list
                byte[] buffer = new byte[131072];
                long received = 0;
                try (InputStream stream = open(url + "/superfiles")) {
                    for (String[] file : files) {
                        // A folder of "/" means the download folder itself; any other value names
                        // a subfolder of it, which mkdirs creates when missing.
                        File target = new File("/".equals(file[2]) ? folder : new File(folder, file[2]), file[0]);
                        target.getParentFile().mkdirs();
                        try (OutputStream output = new FileOutputStream(target)) {
                            for (long left = Long.parseLong(file[1]); left > 0; ) {
                                // Reading at most the bytes still owed to this file keeps the read
                                // from running into the next file; a 200000-byte file takes a
                                // 131072-byte read and then at most 68928 more.
                                int read = stream.read(buffer, 0, (int) Math.min(buffer.length, left));
                                if (read < 0)
                                    throw new EOFException("The sender stopped before " + file[0] + " was complete");
                                output.write(buffer, 0, read);
                                left -= read;
                                received += read;
                                // Whole-number percentage: 50 of 200 bytes gives 25.
                                setProgress((int) (received * 100 / total));
                            }
                        }
                    }
                }
                return files.size();
            }

            @Override
            protected void done() {
                receiveButton.setEnabled(true);
                try {
                    statusLabel.setText(get() + " files received in " + folder);
                    progressBar.setValue(100);
                } catch (Exception e) {
                    // get() wraps a background failure in an ExecutionException, so its cause,
                    // such as the EOFException above, is what the user sees.
                    statusLabel.setText("Receive failed: " + (e.getCause() != null ? e.getCause() : e));
                }
                pack();
            }
        };
        // SwingWorker fires property changes on the Swing thread, so the bar can be set directly
        // here.
        worker.addPropertyChangeListener(event -> {
            if ("progress".equals(event.getPropertyName()))
                progressBar.setValue((Integer) event.getNewValue());
        });
        worker.execute();
        // Returning the worker lets a caller wait on it or read the file count.
        return worker;
    }

    private static InputStream open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // DownloadHandler serves /superfiles only to requests that carry this header and answers
        // 403 to the rest.
        connection.setRequestProperty("cpmaebs", "1");
        return connection.getInputStream();
    }
}
