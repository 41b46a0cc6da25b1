package com.telmenia.superbeam.pc.b;

import java.io.File;

/**
 * A file chosen for sending, as the scan found it
 */
public final class g {
    public File a;
    /** name */
    public String b;
    /** folder: "/" or a path relative to the chosen folder's parent, ending in "/" */
    public String c;
    /** size */
    public long d;
}
