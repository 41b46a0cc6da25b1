/*
 * Hands each array of dropped files, along with the send window given at construction, to
 * SendWindow.addFiles.
 */
package com.telmenia.superbeam.pc;

import java.io.File;

import com.telmenia.superbeam.pc.c.FileDropListener;

final class DropListener implements FileDropListener{
    private SendWindow window;
    
    DropListener(SendWindow window) 
    {
        this.window = window;
    }
    
    @Override
    public final void filesDropped(File[] files) 
    {
        SendWindow.addFiles(window, files);
    }
}
