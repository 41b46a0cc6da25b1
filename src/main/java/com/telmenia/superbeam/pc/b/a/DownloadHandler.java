/*
 * Picks the response body by path. /get/ and /zip are answered for any client, while any other
 * path sent here gets the back-to-back file stream only if the request carries the marker header,
 * and a 403 if it does not. Each served body gets its own TransferProgress, and the listener hears
 * of the start before the body is set.
 */
package com.telmenia.superbeam.pc.b.a;

import a.a.b.ClientValidator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

import com.telmenia.superbeam.pc.b.FileItem;
import com.telmenia.superbeam.pc.b.Handler;

/**
 * Serves the downloads: /get/index/name one file, /zip all of them zipped, /superfiles all of them
 * back to back to another copy of this program
 */
public final class DownloadHandler extends BaseHandler {
	private final Transfer transfer;
	private final Handler owner;

	public DownloadHandler(Transfer transfer, Handler owner) {
		this.transfer = transfer;
		this.owner = owner;
	}

	@Override
	public final void handle(HttpRequest request, HttpResponse response, HttpContext ctx) throws FileNotFoundException, UnsupportedEncodingException, MethodNotSupportedException {
		super.handle(request, response, ctx); //adds the marker header
		// The URI is percent-decoded as UTF-8 before any path test.
		String pathname = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
		TransferProgress progress = new TransferProgress(transfer, owner);
		AbstractHttpEntity entity;
		if (pathname.startsWith("/get/")) {
			FileItem file;
			try {
				// For /get/3/a.txt the split gives "", "get", "3", "a.txt", so the index is 3 and
				// the name is not checked; a missing, non-numeric or out-of-range index throws and
				// is answered 404.
				file = transfer.files.get(Integer.parseInt(pathname.split("/")[2]));
			} catch (RuntimeException e) {
				response.setEntity(new StringEntity("NOT FOUND!", "UTF-8"));
				response.setStatusCode(HttpStatus.SC_NOT_FOUND);
				return;
			}
			// The file is opened here, so a file removed since the scan throws
			// FileNotFoundException out of handle.
			entity = new StreamEntity(transfer, new FileInputStream(file.file), file.size, progress);
			entity.setContentType("application/octet-stream");
		} else if (pathname.startsWith("/zip")) {
			entity = new ZipFilesEntity(transfer, progress);
			entity.setContentType("application/zip");
			response.addHeader("Content-Disposition", "attachment; filename=\"files.zip\"");
		} else if (ClientValidator.isTrustedClient(request)) {
			entity = new FilesEntity(transfer, progress);
			entity.setContentType("application/octet-stream");
		} else {
			response.setEntity(new StringEntity("FORBIDDEN!", "UTF-8"));
			response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			return;
		}
		if (transfer.listener != null) transfer.listener.onStart(owner);
		response.setEntity(entity);
		response.setStatusCode(HttpStatus.SC_OK);
	}
}
