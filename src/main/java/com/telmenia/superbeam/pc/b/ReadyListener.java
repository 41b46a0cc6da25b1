package com.telmenia.superbeam.pc.b;

/**
 * Told when the send server has taken a new file list
 */
public interface ReadyListener {
    void onReady();
}
