/*
 * Adapts raw byte counts to TransferListener events for one handler: a negative count means
 * onError, a count below the total means onProgress, and anything else means onComplete; nothing
 * happens without a listener.
 */
package com.telmenia.superbeam.pc.b.a;

final class TransferProgress implements ProgressListener {
	private com.telmenia.superbeam.pc.b.Handler handler;
	private Transfer transfer;
	
	TransferProgress(Transfer t,com.telmenia.superbeam.pc.b.Handler h) {
		transfer = t;
		handler = h;
	}
	
	public final void onProgress(long current,long total) {
		if(transfer.listener != null) {
			if (current < 0) transfer.listener.onError(handler);
			else if(current<total) transfer.listener.onProgress(handler, current, total);
			else transfer.listener.onComplete(handler);
		}
	}
}
