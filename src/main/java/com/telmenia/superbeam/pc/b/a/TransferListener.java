package com.telmenia.superbeam.pc.b.a;

import com.telmenia.superbeam.pc.b.Handler;

public interface TransferListener {
	public void onStart(Handler h);//When a transfer starts.
	public void onProgress(Handler h,long currentByte, long totalBytes);//When a transfer progresses; a chunk of data has been transferred.
	public void onError(Handler h);//When a transfer had a problem.
	public void onComplete(Handler h);//When a transfer has been successfully completed. 
}
