/*
 * Checks that a ServerAddress key turns back into the URL it was made from, and that malformed
 * keys are refused.
 */
package com.telmenia.superbeam.pc.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class KeyTest {

    @Test
    public void keyDecodesToTheLinkItWasMadeFrom() {
        ServerAddress server = new ServerAddress(0xc0a80117, 65535);
        assertEquals("http://192.168.1.23:65535", server.url());
        assertEquals("c0a80117ffff", server.key());
        assertEquals(server.url(), ServerAddress.urlOf(server.key()));
        assertEquals(server.url(), ServerAddress.urlOf(server.key().toUpperCase()));
    }

    @Test
    public void malformedKeysAreRefused() {
        // Each of these must throw: an empty key, 11 or 13 digits, a non-hex g, and a leading
        // minus sign.
        for (String key : new String[] {"", "c0a80117fff", "c0a80117ffff0", "c0a80117fffg", "-0a80117ffff"}) {
            try {
                ServerAddress.urlOf(key);
                fail(key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
