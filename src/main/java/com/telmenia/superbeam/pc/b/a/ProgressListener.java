/*
 * Callback receiving bytes transferred so far and the total expected.
 */
package com.telmenia.superbeam.pc.b.a;

interface ProgressListener {
    void onProgress(long transferred,long total);
}
