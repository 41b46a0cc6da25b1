package com.telmenia.superbeam.pc.b;

import java.io.File;

/**
 * A file chosen for sending, as the scan finds it and the send server offers it
 */
public final class FileItem {
    public File file;
    public String name;
    /** "/" or a path relative to the chosen folder's parent, ending in "/" */
    public String folder;
    public long size;
}
