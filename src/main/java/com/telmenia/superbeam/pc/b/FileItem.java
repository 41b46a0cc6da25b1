package com.telmenia.superbeam.pc.b;

import java.io.File;

/**
 * A file as the send server lists and serves it
 */
public final class FileItem {
    public File file;
    public String name;
    public String folder;
    public long size;
}
