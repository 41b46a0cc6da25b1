/*
 * Owns the HTTP server that offers the chosen files. setFiles publishes a copied list to the
 * shared IndexHandler and Transfer, which the request handlers read, starts the server on its
 * first call and then tells the ReadyListener. Both methods are synchronized, so a list change and
 * a stop never interleave.
 */
package com.telmenia.superbeam.pc.b;

import a.a.b.IpAddress;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;

import com.telmenia.superbeam.pc.b.a.DownloadHandler;
import com.telmenia.superbeam.pc.b.a.IndexHandler;
import com.telmenia.superbeam.pc.b.a.ResourceHandler;
import com.telmenia.superbeam.pc.b.a.Transfer;
import com.telmenia.superbeam.pc.b.a.TransferListener;

/**
 * The send server: serves the chosen files over HTTP on address:port
 */
public final class Handler {

    private final int address;
    private final int port;
    private final ReadyListener ready;
    private final Transfer transfer = new Transfer();
    private final IndexHandler index = new IndexHandler();
    private HttpServer server;

    public Handler(int address, int port, ReadyListener ready, TransferListener listener) {
        this.address = address;
        this.port = port;
        this.ready = ready;
        transfer.listener = listener;
    }

    /**
     * Offers these files from now on; the first call starts the server, and a call after it
     * could not start tries again
     */
    public final synchronized void setFiles(ArrayList<FileItem> files, long totalSize) {
        // The copy keeps later changes to the caller's list away from the files being served.
        ArrayList<FileItem> items = new ArrayList<FileItem>(files);
        index.updateFiles(items);
        transfer.files = items;
        transfer.totalSize = totalSize;
        if (server == null) {
            try {
                DownloadHandler download = new DownloadHandler(transfer, this);
                // The address int is turned back into dotted text, which getByName parses without
                // a name lookup; the "*" pattern takes every path that the other patterns do not
                // match.
                server = ServerBootstrap.bootstrap()
                        .setLocalAddress(InetAddress.getByName(IpAddress.format(address)))
                        .setListenerPort(port)
                        .registerHandler("/", index)
                        .registerHandler("/index.html", index)
                        .registerHandler("/light*", index)
                        .registerHandler("/superlist*", index)
                        .registerHandler("/get/*", download)
                        .registerHandler("/zip", download)
                        .registerHandler("/superfiles", download)
                        .registerHandler("*", new ResourceHandler())
                        .create();
                server.start();
            } catch (IOException e) {
                // Clearing the field lets the next setFiles try again; the exception is rethrown
                // unchecked, so onReady is not called for this list.
                server = null;
                throw new UncheckedIOException(e);
            }
        }
        ready.onReady();
    }

    public final synchronized void stop() {
        // Shuts down with no grace period; before the first successful setFiles there is nothing
        // to stop.
        if (server != null)
            server.shutdown(0, TimeUnit.SECONDS);
    }
}
