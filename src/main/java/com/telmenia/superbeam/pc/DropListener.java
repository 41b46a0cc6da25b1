package com.telmenia.superbeam.pc;

import java.io.File;

/**
 * Passes dropped files to the window unchanged, on the caller's thread.
 */
final class DropListener implements com.telmenia.superbeam.pc.c.f{
    private z window;
    
    DropListener(z window) 
    {
        this.window = window;
    }
    
    @Override
    public final void a(File[] files) 
    {
        z.access$1700(window, files);
    }
}
