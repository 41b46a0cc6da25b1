/*
 * Base request handler whose only effect is adding the header cpmaebs: 1 to each response; the
 * other handlers call it first, then set their own entity and status.
 */
package com.telmenia.superbeam.pc.b.a;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class BaseHandler implements HttpRequestHandler {
	public void handle(HttpRequest request, HttpResponse response, HttpContext ctx) throws FileNotFoundException, UnsupportedEncodingException, MethodNotSupportedException {
		response.addHeader("cpmaebs","1");
	}
}
