/*
 * Serves static files from the classpath folder resources/html by mapping the decoded request path
 * onto it. When the resource cannot be opened, it answers with an HTML 404 page naming the path.
 */
package com.telmenia.superbeam.pc.b.a;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public class ResourceHandler extends BaseHandler {
	private static final String	TAG	= ResourceHandler.class.getSimpleName();
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext ctx) throws FileNotFoundException, UnsupportedEncodingException, MethodNotSupportedException {
		super.handle(request, response, ctx); //adds the marker header
		String pathname = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
		// A leading slash is added when absent, so both /css/a.css and css/a.css resolve to
		// resources/html/css/a.css.
		String resourceName = "resources/html" + (pathname.startsWith("/") ? pathname : "/" + pathname);
		try {
			InputStream resourceStream = getClass().getClassLoader().getResourceAsStream(resourceName);
			// getResourceAsStream returns null for a missing resource, so available() throws and
			// the catch below produces the 404; the entity length is whatever available() reports.
			InputStreamEntity entity = new InputStreamEntity(resourceStream, resourceStream.available());
			response.setEntity(entity);
			response.setStatusCode(HttpStatus.SC_OK);
		} catch (Exception e) {
			// The path is escaped because it is echoed back into HTML.
			StringEntity entity = new StringEntity("<html><body><h1>File"+ escapeHtml(pathname) +" not found</h1></body></html>", "UTF-8");
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
			response.setEntity(entity);
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities, so <a href=x> becomes &lt;a
	 * href=x&gt;.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
