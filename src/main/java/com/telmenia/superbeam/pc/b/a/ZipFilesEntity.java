/*
 * Streams the transfer's files as one zip archive written on the fly and reports progress through
 * a ProgressListener. Each FileItem becomes an entry named after its file and prefixed by its
 * folder. If that name is already taken, the entry is renamed with a counter. Progress counts file
 * bytes against transfer.totalSize rather than archive bytes, about once a second at most, then
 * once at the end after the archive is closed. An I/O failure reports a negative count, which
 * TransferProgress reads as an error.
 */
package com.telmenia.superbeam.pc.b.a;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.AbstractHttpEntity;

import com.telmenia.superbeam.pc.b.FileItem;

public final class ZipFilesEntity extends AbstractHttpEntity {
	
	private static final int UPLOAD_BLOCK_SIZE = 131072;
	private Transfer transfer;
	private final ProgressListener progress;
    public ZipFilesEntity(Transfer transfer,final ProgressListener progress) {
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
        return -1;//cannot tell this in advance.
    }

    @Override
    public final InputStream getContent() {
        return null;
    }

    @Override
    public final void writeTo(final OutputStream output) throws IOException {
        long totalSize = transfer.totalSize;
    	if (output == null) {
            progress.onProgress(-100, 100);
            throw new IllegalArgumentException("Output stream may not be null");
        }
        FileInputStream fis = null;
        try {
            byte[] tmp = new byte[UPLOAD_BLOCK_SIZE];
            int l; long chunkSize = 0,currentSize=0; FileItem current;
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(output));
            zos.setLevel(ZipOutputStream.STORED);//no compression
            long oldTime = System.currentTimeMillis()-1000;
            for(int i=0;i<transfer.files.size();i++) {
            	current = transfer.files.get(i);
            	File item = current.file;
            	fis = new FileInputStream(item);
            	chunkSize = current.size;
            	String zipFileName = item.getName();
            	// The folder is prepended as is, so folder photos/ and file a.jpg give
            	// photos/a.jpg; a null folder or / keeps the bare name.
            	if(current.folder!=null&&!"/".equals(current.folder)) zipFileName = current.folder+zipFileName;
            	boolean failed = true;
            	try {
            		// ZipOutputStream rejects a repeated entry name with ZipException, which is
            		// how a duplicate is detected here.
            		zos.putNextEntry(new ZipEntry(zipFileName));
            		failed = false;
            	} catch(ZipException e) {}
            	if(failed) {
            		// duplicate entry name: append a counter before the extension until it is accepted
            		int index = zipFileName.lastIndexOf(".");
            		String name = zipFileName;
            		String ext = "";
            		// A dot at position zero is not taken as an extension, so .profile becomes
            		// .profile_1, while a.txt becomes a_1.txt, then a_2.txt if that is taken too.
            		if(index>0) {
            			name = zipFileName.substring(0,index);
            			if(index+1<zipFileName.length()) ext = "." + zipFileName.substring(index+1,zipFileName.length());
            		}
            		failed = true;
            		int counter = 1;
            		while(failed) {
                		try {
                    		zos.putNextEntry(new ZipEntry(name+"_"+(counter)+ext));
                    		failed = false;
                    		break;
                    	} catch(ZipException e) {}
            			counter ++;
            		}
            	}
            	// Each read is capped at what this entry still owes, so no more than the file's
            	// listed size goes into the entry.
            	while(chunkSize > 0 && (l = fis.read(tmp, 0, (int) Math.min(UPLOAD_BLOCK_SIZE, chunkSize))) != -1) {
            		zos.write(tmp, 0, l);
            		chunkSize -= l;
                	currentSize += l;
                	if(System.currentTimeMillis()-oldTime> 1000) {
                		oldTime = System.currentTimeMillis();
                		progress.onProgress(currentSize,totalSize);
                	}
                }
            	fis.close();
            }
            // Closing the zip stream writes the archive's central directory and closes the
            // underlying output.
            zos.close();
            progress.onProgress(totalSize,totalSize);
        } catch (IOException e) {
    		progress.onProgress(-100, 100);
			throw e;
		} finally {
			try {
				if(fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

	@Override
	public final void consumeContent() {
		
	}

	@Override
	public final boolean isChunked() {
		return true;
	}
}
