/*
 * Checks Utils.formatSize at each unit boundary and at rounding cases.
 */
package com.telmenia.superbeam.pc.c;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void sizesAtUnitBorders() {
        assertEquals("0 B", Utils.formatSize(0));
        assertEquals("1023 B", Utils.formatSize(1023));
        assertEquals("1.0 KB", Utils.formatSize(1024));
        // 1229 / 1024 = 1.20, shown as 1.2 KB.
        assertEquals("1.2 KB", Utils.formatSize(1229));
        assertEquals("1.0 MB", Utils.formatSize(1024 * 1024));
        // 3565158 / 1048576 = 3.40, shown as 3.4 MB.
        assertEquals("3.4 MB", Utils.formatSize(3565158));
        assertEquals("1.0 GB", Utils.formatSize(1024L * 1024 * 1024));
        // GB is the largest unit, so 2 TB stays as 2048.0 GB.
        assertEquals("2048.0 GB", Utils.formatSize(2048L * 1024 * 1024 * 1024));
    }
}
