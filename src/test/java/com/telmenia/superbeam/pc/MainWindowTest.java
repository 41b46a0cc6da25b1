/*
 * Tests MainWindow's update check twice, once against a local HTTP server and once against a port
 * with no listener. It also checks the version comparison, and it walks the settings dialog
 * through a cancel, a blank save and a real save. The tests write the real user Preferences
 * through Settings and find dialogs by scanning the open windows, so they need a display.
 */
package com.telmenia.superbeam.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.telmenia.superbeam.pc.c.Settings;

public class MainWindowTest {

    /** A port that nothing listens on */
    public static int freePort() throws Exception {
        // The socket is closed on return, so nothing listens on the port unless another process
        // takes it in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Waits for a message or question on screen and answers it */
    static JOptionPane answer(Object value) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, for a showing dialog whose first
        // content component is a JOptionPane.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog
                        && ((JDialog) window).getContentPane().getComponentCount() > 0
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    // Setting the value on the Swing thread closes the option dialog and makes the
                    // blocked show call return that value.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(value));
                    return pane;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        // Gives up silently after about 10 seconds and leaves the asserts to fail; the empty
        // invokeAndWait then waits for events already queued on the Swing thread, such as the
        // worker's done.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Opens the main window with the last check long ago, so that it checks for updates */
    private static MainWindow checkUpdates(String url) throws Exception {
        System.setProperty("update.url", url);
        Settings.setLastUpdateCheck(0);
        // A one-element array carries the window out of the lambda.
        MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new MainWindow();
            window[0].setVisible(true);
        });
        return window[0];
    }

    @Test
    public void newerVersionIsOfferedAndTheCheckTimeStored() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "1.3.0\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            long before = System.currentTimeMillis();
            MainWindow window = checkUpdates("http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt");
            // The server's 1.3.0 is newer, so a yes/no question appears; answering No keeps the
            // website from opening.
            assertEquals(JOptionPane.YES_NO_OPTION, answer(JOptionPane.NO_OPTION).getOptionType());
            waitUntil(() -> window.updateChecker.isDone() && !window.updatePanel.isVisible());
            assertTrue(Settings.lastUpdateCheck() >= before);
            assertFalse(window.updatePanel.isVisible());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void failedCheckStoresNothing() throws Exception {
        // Nothing listens on that port, so the fetch fails; the stored time stays 0 and the panel
        // is hidden anyway.
        MainWindow window = checkUpdates("http://127.0.0.1:" + freePort() + "/version.txt");
        waitUntil(() -> window.updateChecker.isDone() && !window.updatePanel.isVisible());
        assertEquals(0, Settings.lastUpdateCheck());
        assertFalse(window.updatePanel.isVisible());
    }

    @Test
    public void versionsCompareByNumber() {
        assertTrue(UpdateChecker.isNewer("1.3.0"));
        // "1.10" is newer because 10 beats 2 as a number, not as text.
        assertTrue(UpdateChecker.isNewer("1.10"));
        assertFalse(UpdateChecker.isNewer("1.2.0"));
        assertFalse(UpdateChecker.isNewer("1.1.9"));
    }

    @Test
    public void settingsSaveCancelAndEmptyFolder() throws Exception {
        Settings.setDownloadFolder("/old");
        SettingsDialog[] dialog = new SettingsDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SettingsDialog(null, false);
            dialog[0].setVisible(true);
            dialog[0].folderField.setText("/new");
            // Closing without Save leaves /old stored and disposes the dialog.
            SettingsDialog.close(dialog[0], null);
        });
        assertEquals("/old", Settings.downloadFolder());
        assertFalse(dialog[0].isDisplayable());

        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SettingsDialog(null, false);
            assertEquals("/old", dialog[0].folderField.getText());
            dialog[0].setVisible(true);
            dialog[0].folderField.setText(" ");
        });
        // invokeLater rather than invokeAndWait, because the warning's show call blocks until it
        // is answered, and only this thread answers it.
        SwingUtilities.invokeLater(() -> SettingsDialog.save(dialog[0], null));
        assertEquals(JOptionPane.WARNING_MESSAGE, answer(JOptionPane.OK_OPTION).getMessageType());
        assertEquals("/old", Settings.downloadFolder());
        assertTrue(dialog[0].isShowing());

        SwingUtilities.invokeAndWait(() -> {
            dialog[0].folderField.setText("/new");
            // A folder that is not blank is stored and the dialog disposed.
            SettingsDialog.save(dialog[0], null);
        });
        assertEquals("/new", Settings.downloadFolder());
        assertFalse(dialog[0].isDisplayable());
    }
}
