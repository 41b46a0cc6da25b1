package com.telmenia.superbeam.pc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Forwards the opening and closing events of the send window to its handlers
 */
final class SendWindowListener extends WindowAdapter{
    private SendWindow window;
    
    SendWindowListener(SendWindow window){
        this.window = window;
    }
    
    @Override
    public final void windowClosing(WindowEvent windowEvent) {
        // Nothing is handled here. Both events go to the window along with the original event.
        SendWindow.stopServer(window, windowEvent);
    }
    
    @Override
    public final void windowOpened(WindowEvent windowEvent) {
        SendWindow.startServer(window, windowEvent);
    }
}
