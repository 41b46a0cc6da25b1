package com.telmenia.superbeam.pc.a;

import a.a.b.IpAddress;

/**
 * The server's address as shown to the user: the link in the QR code and the key that another
 * copy of this program types in to receive
 */
public final class ServerAddress {

    private final int address;
    private final int port;

    public ServerAddress(int address, int port) {
        this.address = address;
        this.port = port;
    }

    /** The QR data: the page URL */
    public final String url() {
        return "http://" + IpAddress.format(address) + ":" + port;
    }

    /** The key: 8 hex digits of the address and 4 of the port */
    public final String key() {
        return String.format("%08x%04x", address, port);
    }

    /**
     * Decodes a key made by key(), case ignored, back to the page URL
     *
     * @throws IllegalArgumentException when the key is not 12 hexadecimal digits
     */
    public static String urlOf(String key) {
        if (!key.matches("[0-9a-fA-F]{12}"))
            throw new IllegalArgumentException("Malformed key: " + key);
        return new ServerAddress((int) Long.parseLong(key.substring(0, 8), 16),
                Integer.parseInt(key.substring(8), 16)).url();
    }
}
