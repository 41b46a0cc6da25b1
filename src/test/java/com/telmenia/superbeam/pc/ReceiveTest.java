/*
 * Tests the receive dialog against a live file server on the loopback address. Each dialog is
 * built and driven on the Swing event thread, and the test thread then polls the status label. One
 * test starts a Handler with two files, receives them into the download folder set in Settings,
 * stops the server, and then expects the same key to fail. The other expects a key with a non-hex
 * digit to show an error pane and start no worker.
 */
package com.telmenia.superbeam.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.telmenia.superbeam.pc.b.FileItem;
import com.telmenia.superbeam.pc.b.Handler;
import com.telmenia.superbeam.pc.c.Settings;

public class ReceiveTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A receive dialog with the key typed in */
    private static ReceiveDialog dialog(String key) throws Exception {
        // A one-slot array holds the dialog, because the lambda cannot assign a local variable.
        ReceiveDialog[] dialog = new ReceiveDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new ReceiveDialog(null, false);
            dialog[0].keyField.setText(key);
        });
        return dialog[0];
    }

    private static void receive(ReceiveDialog dialog) throws Exception {
        // receive runs on the event thread, and the wait ends once the status label no longer
        // starts with "Receiving", whether the result was success or failure.
        SwingUtilities.invokeAndWait(() -> dialog.receive());
        MainWindowTest.waitUntil(() -> !dialog.statusLabel.getText().startsWith("Receiving"));
    }

    @Test
    public void receivesEveryFileUnderItsFolder() throws Exception {
        File sent = temp.newFolder("sent");
        // The fixed seed makes the 400000 bytes the same on every run, so they can be compared
        // after the transfer.
        byte[] big = new byte[400000];
        new java.util.Random(2).nextBytes(big);
        ArrayList<FileItem> files = new ArrayList<FileItem>();
        // Each pair is a file name and its folder: "/" puts the file at the top, and "docs/sub/"
        // should recreate those subfolders on the receiving side.
        for (String[] path : new String[][] {{"a.txt", "/"}, {"big.bin", "docs/sub/"}}) {
            FileItem file = new FileItem();
            file.file = new File(sent, path[0]);
            Files.write(file.file.toPath(), path[0].equals("a.txt") ? "hello".getBytes() : big);
            file.name = path[0];
            file.folder = path[1];
            file.size = file.file.length();
            files.add(file);
        }
        int port = MainWindowTest.freePort();
        Handler sender = new Handler(0x7f000001, port, () -> { }, null);
        // The total size is the 5 bytes of "hello" plus the 400000 random bytes, which is 400005.
        sender.setFiles(files, 5 + big.length);
        File folder = temp.newFolder("received");
        // Received files are expected to land under this folder.
        Settings.setDownloadFolder(folder.getPath());
        try {
            // The key is eight hex digits of the address followed by the port as four hex digits,
            // so port 8080 gives 7F0000011f90. Lowercase is used here and uppercase below, so both
            // letter cases are exercised.
            ReceiveDialog dialog = dialog(String.format("7F000001%04x", port));
            receive(dialog);
            assertEquals("hello", Files.readString(new File(folder, "a.txt").toPath()));
            assertArrayEquals(big, Files.readAllBytes(new File(folder, "docs/sub/big.bin").toPath()));
            assertEquals("2 files received in " + folder, dialog.statusLabel.getText());
        } finally {
            // The server is stopped even when an assert fails, so the port is released and the
            // second receive below finds nothing listening.
            sender.stop();
        }

        // the sender is gone
        ReceiveDialog dialog = dialog(String.format("7F000001%04X", port));
        receive(dialog);
        assertTrue(dialog.statusLabel.getText(), dialog.statusLabel.getText().startsWith("Receive failed"));
    }

    @Test
    public void malformedKeyIsRefused() throws Exception {
        // The slot starts as a non-null marker, so a null afterwards proves that receive ran and
        // returned null.
        Object[] worker = {"not run"};
        ReceiveDialog dialog = dialog("7F000001G000");
        SwingUtilities.invokeLater(() -> worker[0] = dialog.receive());
        assertEquals(JOptionPane.ERROR_MESSAGE, MainWindowTest.answer(JOptionPane.OK_OPTION).getMessageType());
        // The empty task queues behind the invokeLater call, so it returns only after receive has
        // finished and set the slot.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(worker[0]);
        assertEquals("Enter the key that the sender's window shows.", dialog.statusLabel.getText());
    }
}
