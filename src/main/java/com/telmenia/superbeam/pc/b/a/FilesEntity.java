/*
 * Streams the transfer's files back to back, unwrapped, as one HTTP body whose declared length is
 * transfer.totalSize, and reports progress through a ProgressListener. writeTo opens each FileItem
 * in list order, copies exactly its listed size in blocks, and closes it before moving to the
 * next. Progress goes out about once a second at most, then once more with the total at the end.
 * Any I/O failure reports a negative count, which TransferProgress turns into onError.
 */
package com.telmenia.superbeam.pc.b.a;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

import com.telmenia.superbeam.pc.b.FileItem;

public final class FilesEntity extends AbstractHttpEntity {
	private static final int UPLOAD_BLOCK_SIZE = 131072;
	private Transfer transfer;
	private final ProgressListener progress;
	
    public FilesEntity(Transfer transfer,final ProgressListener progress) {
        super();
        this.transfer = transfer;
        this.progress = progress;
    }

    @Override
    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final long getContentLength() {
        return transfer.totalSize;
    }

    @Override
    public final InputStream getContent() {
        return null;
    }

    @Override
    public final void writeTo(final OutputStream output) throws IOException {
    	if (output == null) {
            progress.onProgress(-100, 100);
            throw new IllegalArgumentException("Output stream may not be null");
        }
        FileInputStream fis = null;
        try {
        	final BufferedOutputStream bos = new BufferedOutputStream(output);
            byte[] tmp = new byte[UPLOAD_BLOCK_SIZE];
            int l; long chunkSize = 0,currentSize=0; FileItem current;
            // Starting one second back lets the first report fire right after the first block
            // instead of a full second in.
            long oldTime = System.currentTimeMillis()-1000;
            for(int i=0;i<transfer.files.size();i++) {
            	current = transfer.files.get(i);
            	fis = new FileInputStream(current.file);
            	chunkSize = current.size;
            	// Each read asks for no more than this item still owes, so a file that has grown
            	// since it was listed is cut at its listed size; a 300000-byte item is read as
            	// 131072, 131072 and 37856.
            	while(chunkSize > 0 && (l = fis.read(tmp, 0, (int) Math.min(UPLOAD_BLOCK_SIZE, chunkSize))) != -1) {
                    bos.write(tmp, 0, l);
                    chunkSize -= l;
                	currentSize += l;
                	if(System.currentTimeMillis()-oldTime>1000) {
                		oldTime = System.currentTimeMillis();
                		progress.onProgress(currentSize,transfer.totalSize);
                	}
                }
            	// A file shorter than its listed size would leave the body short of the bytes
            	// counted for it, so the copy aborts here.
            	if(chunkSize > 0) throw new EOFException(current.file + " ended " + chunkSize + " bytes early");
            	fis.close();
            }
            bos.close();
            progress.onProgress(transfer.totalSize,transfer.totalSize);
        } catch (IOException e) {
    		progress.onProgress(-100, 100);
			throw e;
		} finally {
			if(fis != null) fis.close();
		}
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

	@Override
	public final boolean isChunked() {
		return true;
	}

	@Override
	public final void consumeContent() {
		
	}
}
