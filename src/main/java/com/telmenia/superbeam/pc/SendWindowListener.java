package com.telmenia.superbeam.pc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the opening and closing events of the send window to its handlers
 */
final class SendWindowListener extends WindowAdapter{
    private z window;
    
    SendWindowListener(z window){
        this.window = window;
    }
    
    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        // Nothing is handled here. Both events go to the window along with the original event.
        z.access$2100(window, windowEvent);
    }
    
    @Override
    public final void windowOpened(WindowEvent windowEvent) {
        z.access$2200(window, windowEvent);
    }
}
