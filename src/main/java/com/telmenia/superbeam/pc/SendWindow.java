/*
 * Runs one send session: the Handler built in the constructor serves on the address and port from
 * the network check, and helper objects handed this window reach its package-private fields. The
 * static methods take the window as their first argument, so code outside the class can act on it.
 * Transfer events reach the window through the TransferListener methods and end up in the status
 * label on the Swing thread.
 */
package com.telmenia.superbeam.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telmenia.superbeam.pc.b.FileItem;
import com.telmenia.superbeam.pc.b.Handler;
import com.telmenia.superbeam.pc.b.a.TransferListener;
import com.telmenia.superbeam.pc.c.Utils;

/**
 * The send window: serves the files dropped on it, or given at start, and shows their link, QR
 * code and key, and the state of each transfer
 */
final class SendWindow extends JDialog implements TransferListener {
    /** the address, IPv4 as an int, high byte first */
    int address;
    int port;
    String[] startupPaths;
    ArrayList<FileItem> files = new ArrayList<FileItem>();
    long totalSize;
    JProgressBar loadBar = new JProgressBar();
    Handler server;
    ImageIcon qrIcon;
    String key;
    JLabel qrLabel = new JLabel("drop files here", SwingConstants.CENTER);
    JLabel linkLabel = new JLabel(" ", SwingConstants.CENTER);
    JLabel keyLabel = new JLabel(" ", SwingConstants.CENTER);
    private final JLabel filesLabel = new JLabel(" ", SwingConstants.CENTER);
    private final JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);

    SendWindow(Frame parent, int address, int port, String[] args) {
        super(parent, "Send", false);
        this.address = address;
        this.port = port;
        startupPaths = args;
        // Building the Handler does not start the server; Handler starts it on its first setFiles
        // call.
        server = new Handler(address, port, new ReadyCallback(this), this);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        qrLabel.setPreferredSize(new Dimension(300, 300));
        keyLabel.setFont(keyLabel.getFont().deriveFont(Font.BOLD, 18f));
        loadBar.setIndeterminate(true);
        JPanel info = new JPanel(new GridLayout(0, 1));
        info.add(linkLabel);
        info.add(keyLabel);
        info.add(filesLabel);
        info.add(statusLabel);
        info.add(loadBar);
        add(qrLabel, BorderLayout.CENTER);
        add(info, BorderLayout.SOUTH);
        addWindowListener(new SendWindowListener(this));
        final DropListener dropListener = new DropListener(this);
        new DropTarget(getContentPane(), new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                // A drop must be accepted before getTransferData may be called; any failure, such
                // as a drop that is not a file list, ends the drop as failed instead of throwing
                // out of the handler.
                event.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    // toArray into a File[] throws ArrayStoreException if the list holds anything
                    // else, and the catch turns that into a failed drop.
                    dropListener.filesDropped(files.toArray(new File[files.size()]));
                    event.dropComplete(true);
                } catch (Exception ex) {
                    event.dropComplete(false);
                }
            }
        });
        pack();
        setLocationRelativeTo(parent);
    }

    /** Sorts a listing, folders first */
    final void sort(File[] files) {
        Arrays.sort(files, new FileComparator(this));
    }

    /** Draws data as a QR code of size by size pixels */
    static Image qrImage(String data, int size) {
        try {
            // The image is sized from the matrix and not from size, since the encoder decides the
            // final dimensions; a set bit becomes a black pixel and a clear one white.
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int row = 0; row < matrix.getHeight(); row++)
                for (int column = 0; column < matrix.getWidth(); column++)
                    image.setRGB(column, row, matrix.get(column, row) ? 0x000000 : 0xffffff);
            return image;
        } catch (WriterException ex) {
            // Wrapping WriterException in an unchecked exception spares callers a catch for data
            // that cannot be encoded.
            throw new IllegalArgumentException(ex);
        }
    }

    /** Shows the count and total size of the files */
    static void showFileCount(SendWindow window) {
        // Example: 3 files of 1536 bytes in all show "3 files, 1.5 KB".
        window.filesLabel.setText(window.files.size() + " files, " + Utils.formatSize(window.totalSize));
    }

    /** Adds files: shows the load bar and scans them */
    static void addFiles(SendWindow window, File[] files) {
        window.loadBar.setVisible(true);
        new FileScanWorker(window, files).execute();
    }

    /** Closing stops the server */
    static void stopServer(SendWindow window, WindowEvent event) {
        window.server.stop();
    }

    /** Opened: starts the server */
    static void startServer(SendWindow window, WindowEvent event) {
        new ServerStartWorker(window, new ArrayList()).execute();
    }

    @Override
    public void onStart(Handler h) {
        status("Transfer started");
    }

    @Override
    public void onProgress(Handler h, long currentByte, long totalBytes) {
        // Example: 1536 of 3145728 bytes reads "Transferring: 1.5 KB of 3.0 MB".
        status("Transferring: " + Utils.formatSize(currentByte) + " of " + Utils.formatSize(totalBytes));
    }

    @Override
    public void onError(Handler h) {
        status("Transfer failed");
    }

    @Override
    public void onComplete(Handler h) {
        status("Transfer complete");
    }

    /**
     * DownloadHandler calls these callbacks while it answers a request, off the Swing thread, so
     * the label changes through invokeLater; each call replaces the text, so the last one queued
     * wins.
     */
    private void status(final String text) {
        SwingUtilities.invokeLater(() -> statusLabel.setText(text));
    }
}
