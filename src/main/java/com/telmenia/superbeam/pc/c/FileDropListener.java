package com.telmenia.superbeam.pc.c;

import java.io.File;

/**
 * Receives the files dropped on the send window
 */
public interface FileDropListener {
    void filesDropped(File[] files);
}
