/*
 * Finds an IPv4 address to serve on and a free port on it off the Swing thread. Then, on the Swing
 * thread, it closes the wait dialog and either warns that there is no network or opens a
 * SendWindow with that address, port and the paths passed in. The port sits in a field that
 * doInBackground writes and done reads, and done reads it only after get() has returned, so the
 * background write is visible to it.
 */
package com.telmenia.superbeam.pc;

import java.awt.Frame;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * The network check before sending: finds this machine's IPv4 address (the system property
 * network.address overrides it) and a free port, then opens the send window
 */
final class NetworkCheckWorker extends SwingWorker<Integer, Object> {
    private final WaitDialog dialog;
    private final Frame parent;
    private final String[] args;
    private int port;

    NetworkCheckWorker(WaitDialog dialog, Frame parent, String[] args) {
        this.dialog = dialog;
        this.parent = parent;
        this.args = args;
    }

    /** The address as an int, high byte first, or null when there is no network */
    @Override
    protected final Integer doInBackground() throws IOException {
        // The first IPv4 address of the first interface that is up and not loopback wins; the
        // address == null test keeps later candidates from replacing it, and IPv6 addresses are
        // passed over.
        InetAddress address = null;
        String configured = System.getProperty("network.address");
        if (configured != null)
            address = InetAddress.getByName(configured);
        else
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (network.isUp() && !network.isLoopback())
                    for (InetAddress candidate : Collections.list(network.getInetAddresses()))
                        if (address == null && candidate instanceof Inet4Address)
                            address = candidate;
        if (address == null)
            return null;
        // Binding port 0 lets the system pick a free port on that address; the socket closes at
        // once, so only the number is kept.
        try (ServerSocket socket = new ServerSocket(0, 0, address)) {
            port = socket.getLocalPort();
        }
        return ByteBuffer.wrap(address.getAddress()).getInt();
    }

    @Override
    protected final void done() {
        dialog.dispose();
        Integer address = null;
        try {
            address = get();
        } catch (Exception e) {
            Logger.getLogger(NetworkCheckWorker.class.getName()).log(Level.WARNING, "Network check failed", e);
        }
        if (address == null) {
            JOptionPane.showMessageDialog(parent, "No network found. Please connect to a network and try again.",
                    "Send", JOptionPane.WARNING_MESSAGE);
            return;
        }
        new SendWindow(parent, address, port, args).setVisible(true);
    }
}
