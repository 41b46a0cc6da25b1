/*
 * Tests the send window end to end. It is opened on a startup folder, and waitFor polls its file
 * list and load bar until scanning settles. The test then checks the found files, total size, key
 * label and QR code, adds a dropped file, and finally closes the window and expects its server
 * port to refuse connections.
 */
package com.telmenia.superbeam.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telmenia.superbeam.pc.b.FileItem;

public class SendWindowTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Polls every 100 ms for up to 100 rounds, about 10 seconds, until at least the given count of
     * files is listed and the load bar is hidden. On timeout it returns quietly and leaves the
     * asserts to fail.
     */
    private static void waitFor(SendWindow window, int files) throws InterruptedException {
        for (int i = 0; i < 100 && (window.files.size() < files || window.loadBar.isVisible()); i++)
            Thread.sleep(100);
    }

    @Test
    public void scansStartupFoldersAndDropsThenStopsOnClose() throws Exception {
        // Builds pics with a.txt of 10 bytes and sub/b.txt of 2000 bytes, plus a loose c.txt of 5
        // bytes to drop in later.
        File dir = temp.newFolder("pics");
        Files.write(new File(dir, "a.txt").toPath(), new byte[10]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b.txt").toPath(), new byte[2000]);
        File dropped = temp.newFile("c.txt");
        Files.write(dropped.toPath(), new byte[5]);
        int port = MainWindowTest.freePort();
        SendWindow[] window = new SendWindow[1];
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new SendWindow(null, 0x7f000001, port, new String[] {dir.getPath()});
            window[0].setVisible(true);
        });
        waitFor(window[0], 2);
        // An empty task on the event thread lets any pending UI updates finish before the fields
        // are read.
        SwingUtilities.invokeAndWait(() -> { });

        List<String> found = new ArrayList<String>();
        for (FileItem file : window[0].files)
            found.add(file.folder + file.name + " " + file.size);
        // Files from a scanned folder keep that folder's name as a prefix, so sub/b.txt is listed
        // under "pics/sub/".
        assertEquals(List.of("pics/a.txt 10", "pics/sub/b.txt 2000"), found);
        // 10 + 2000 = 2010 bytes.
        assertEquals(2010, window[0].totalSize);
        assertEquals("7F000001" + String.format("%04X", port), window[0].keyLabel.getText());
        BufferedImage qr = (BufferedImage) window[0].qrIcon.getImage();
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // The QR image's pixels are read with ZXing and must decode to the server's URL.
        assertEquals("http://127.0.0.1:" + port, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // a second drop adds to the first
        SwingUtilities.invokeAndWait(() -> new DropListener(window[0]).filesDropped(new File[] {dropped}));
        waitFor(window[0], 3);
        // A single dropped file, with no parent folder in the drop, is listed at the top folder
        // "/".
        assertEquals("/", window[0].files.get(2).folder);
        // 2010 + 5 = 2015 bytes.
        assertEquals(2015, window[0].totalSize);

        // A successful connect proves that the server is listening before the close.
        new Socket("127.0.0.1", port).close();
        // Sends WINDOW_CLOSING on the event thread, as a user closing the window would.
        SwingUtilities.invokeAndWait(() -> window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING)));
        try {
            new Socket("127.0.0.1", port).close();
            fail("the server still listens");
        } catch (IOException expected) {
        }
    }
}
