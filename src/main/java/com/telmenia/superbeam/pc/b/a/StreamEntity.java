/*
 * Sends a single input stream as an HTTP body of a given length and reports progress to a
 * ProgressListener. With a non-negative length, writeTo copies exactly that many bytes and fails
 * with EOFException if the stream ends early. With a negative length, it copies to the end of the
 * stream with no reports. The input is closed after writeTo in every outcome, and a failure
 * reports a negative count so that TransferProgress calls onError.
 */
package com.telmenia.superbeam.pc.b.a;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

public final class StreamEntity extends AbstractHttpEntity {
	
	 private static final int UPLOAD_BLOCK_SIZE = 131072;
	 private final InputStream input;
	 private final long length;
	 private final ProgressListener progress;
	
	 public StreamEntity(Transfer transfer,final InputStream inputStream, final long length,final ProgressListener progress) {
	     super();
	     if (inputStream == null) {
	         throw new IllegalArgumentException("Source input stream may not be null");
	     }
	     input = inputStream;
	     this.length = length;
	     this.progress = progress;
	 }
	
	 @Override
	 public final boolean isRepeatable() {
	     return false;
	 }
	
	 @Override
	 public final long getContentLength() {
	     return length;
	 }
	
	 @Override
	 public final InputStream getContent() {
		 return input;
	 }
	 
	 @Override
	 public final void writeTo(final OutputStream output) throws IOException {
	     if (output == null) {
	    	 progress.onProgress(-100, length);
	         throw new IllegalArgumentException("Output stream may not be null");
	     }
	     int l;
	     try {
	         final byte[] tmp = new byte[UPLOAD_BLOCK_SIZE];
	         if(length < 0) {
	        	 // unknown length: consume the content without progress reports
	        	 while ((l = input.read(tmp)) != -1) {
                     output.write(tmp, 0, l);
                 }
	         } else {
	        	 long oldTime = System.currentTimeMillis()-1000;
	        	 long chunkSize = length;
	        	 while(chunkSize > 0 && (l = input.read(tmp, 0, (int) Math.min(UPLOAD_BLOCK_SIZE, chunkSize))) != -1) {
	        		 output.write(tmp, 0, l);
	        		 chunkSize -= l;
	        		 if(System.currentTimeMillis()-oldTime> 1000) {
	        			 oldTime = System.currentTimeMillis();
	        			 // Intermediate reports use length + 1 as the total, so current stays
	        			 // below it even after the last block and TransferProgress calls
	        			 // onProgress; for length 1000 the final block reports 1000 of 1001, and
	        			 // only the call after the loop reports completion.
	        			 progress.onProgress(length - chunkSize,length + 1);
	        		 }
	        	 }
	        	 if(chunkSize > 0) throw new EOFException("The source ended " + chunkSize + " bytes early");
	        	 // For a length of zero the loop never runs and this reports 0 of 0, which counts
	        	 // as complete.
	        	 progress.onProgress(length,length);
	         }
	     } catch (IOException e) {
	    	 progress.onProgress(-100,length);
			 throw e;
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	     }
	 }
	
	 @Override
	 public final boolean isStreaming() {
	     return true;
	 }
	
	 /**
	  * Tries to close the stream provided to the constructor, even
	  * if {@link #getContent getContent} hasn't been called since that time.
	  */
	 @Override
	 public final void consumeContent() throws IOException {
	     input.close();
	 }
}
