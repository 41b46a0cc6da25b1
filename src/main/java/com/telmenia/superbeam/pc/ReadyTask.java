/*
 * Queued on the event thread by ReadyCallback.onReady; refreshes the file count shown in the
 * callback's window.
 */
package com.telmenia.superbeam.pc;

final class ReadyTask implements Runnable {
    private ReadyCallback callback;
    ReadyTask(ReadyCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public final void run() 
    {
        SendWindow.showFileCount(callback.window);        
    }
}
