/*
 * Serves the file index pages and a plain-text file list, all built from templates on the
 * classpath. updateFiles must run before handle: it rebuilds the full page, the light page and the
 * list string, and handle only returns those cached strings. Requests are routed by their decoded
 * URI to the full page, the light page, the list (guarded by ClientValidator) or a 404.
 */
package com.telmenia.superbeam.pc.b.a;

import a.a.b.ClientValidator;
import biz.source_code.miniTemplator.MiniTemplator;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

import com.telmenia.superbeam.pc.b.FileItem;
import com.telmenia.superbeam.pc.c.Utils;

public final class IndexHandler extends BaseHandler {
	private String fileList = "";	
	private MiniTemplator template;
	private MiniTemplator lightTemplate;	
	private String indexPage;
	private String lightPage;
	
	/**
	 * Both templates are read here as UTF-8, once per handler; updateFiles reuses them by
	 * resetting them.
	 */
	public IndexHandler() {
		try {
			this.lightTemplate = new MiniTemplator.Builder().build(getClass().getClassLoader().getResourceAsStream("resources/html/index_light.tmpl"), Charset.forName("UTF-8"));
			this.template = new MiniTemplator.Builder().build(getClass().getClassLoader().getResourceAsStream("resources/html/index.tmpl"), Charset.forName("UTF-8"));
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final void updateFiles(ArrayList<FileItem> files) {
		// Each call starts from scratch: the list is cleared and both templates are reset, so
		// files from an earlier call do not linger.
		fileList = "";
		template.reset();
		lightTemplate.reset();
		template.setVariable("web_click_to_download", "Click on file name to download, or click the \"Download Zip\" to download all files as a zipped archive.");
		template.setVariable("web_ios_hint", "If you are using an iOS device, you will have to open this page in a file downloader app, because Safari does not support file downloading on some formats.");
		template.setVariable("web_download_all", "Download Zip"); 
		template.setVariable("web_file", "File");
		template.setVariable("web_size", "Size");		
		lightTemplate.setVariable("web_download_all", "Download Zip");
		lightTemplate.setVariable("web_click_to_download", "Click on file name to download, or click the \"Download Zip\" to download all files as a zipped archive.");	
		FileItem file;
		for(int i = 0; i < files.size(); i++) {
			file = files.get(i);
			// Each list line is name||size||folder, with / when there is no folder; a 12-byte
			// a.txt with no folder gives the line a.txt||12||/.
			fileList += file.name+"||"+file.size;
			if(file.folder!=null) fileList+="||"+file.folder;
			else fileList+="||/";
			fileList+="\n";
			// The link carries the file's position in this list plus its name, for example
			// /get/0/a.txt for index 0.
			String urlText = "/get" + "/" + i + "/"+file.name;
			template.setVariable("title", file.folder);
			template.setVariable("name", file.name);
			template.setVariable("size", Utils.formatSize(file.size));
			template.setVariable("url", urlText);
			// addBlock emits one copy of the file block with the variables set just above, giving
			// one row per file.
			template.addBlock("file");
			lightTemplate.setVariable("title", file.folder);
			lightTemplate.setVariable("name", file.name);
			lightTemplate.setVariable("size", Utils.formatSize(file.size));
			lightTemplate.setVariable("url", urlText);
			lightTemplate.addBlock("file");
		}
		// Pages are rendered once here, so each request just hands out these strings.
		this.indexPage = template.generateOutput();
		this.lightPage = lightTemplate.generateOutput();
	}
	
	@Override
	public final void handle(HttpRequest request, HttpResponse response, HttpContext ctx) throws FileNotFoundException, UnsupportedEncodingException, MethodNotSupportedException {
		super.handle(request, response, ctx); //adds the marker header
		boolean trusted = ClientValidator.isTrustedClient(request);
		StringEntity entity;
		// The whole decoded URI is matched, query string included, so /?x=1 falls through to the
		// 404 while /light?x=1 still matches the light page.
		String pathname = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
		if(pathname.equals("/")||pathname.equals("/index.html")) {
			entity = new StringEntity(indexPage, "UTF-8");
	        entity.setContentType("text/html");
	        response.setEntity(entity);
	        response.setStatusCode(HttpStatus.SC_OK);
		} else if (pathname.equals("/light") || pathname.startsWith("/light")) {
			entity = new StringEntity(lightPage, "UTF-8");
	        entity.setContentType("text/html");
	        response.setEntity(entity);
	        response.setStatusCode(HttpStatus.SC_OK);
		} else if (pathname.startsWith("/superlist")) { 
			// Only callers that pass the ClientValidator check receive the list; others get a 403
			// with a short text body.
			if(trusted) {
				entity = new StringEntity(fileList, "UTF-8");
		        entity.setContentType("text/plain");      	      		
		        response.setEntity(entity);
				response.setStatusCode(HttpStatus.SC_OK);
			} else {
				entity = new StringEntity("FORBIDDEN!", "UTF-8");
		        entity.setContentType("text/plain");      	      		
		        response.setEntity(entity);
				response.setStatusCode(HttpStatus.SC_FORBIDDEN);
			}
		} else {
			entity = new StringEntity("NOT FOUND!", "UTF-8");
	        entity.setContentType("text/plain");      	      		
	        response.setEntity(entity);
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
	}
}
