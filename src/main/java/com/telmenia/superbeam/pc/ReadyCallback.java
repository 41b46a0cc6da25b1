package com.telmenia.superbeam.pc;

import javax.swing.SwingUtilities;

import com.telmenia.superbeam.pc.b.ReadyListener;

/**
 * Hands the ready notification to the AWT thread as a task instead of running it on the caller's
 * thread.
 */
final class ReadyCallback implements ReadyListener {

    final SendWindow window;
    
     ReadyCallback(SendWindow window)
    {
        this.window = window;
    }
    @Override
    public final void onReady() {
        //run ReadyTask on the awt thread for UI update
        SwingUtilities.invokeLater(new ReadyTask(this));
    }
}
