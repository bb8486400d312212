/*
 * Wraps another HttpClient and forwards every call to it, first attaching this wrapper's own
 * HttpParams to each request if those params exist. getParams creates the params lazily with
 * HTTP/1.1 and a UTF-8 content charset. Until getParams has been called or m_params has been
 * assigned, requests pass through unchanged.
 */
package com.ralrerix.impala.jdbc.http.extention;

import com.ralrerix.impala.jdbc42.internal.apache.http.HttpHost;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpRequest;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpResponse;
import com.ralrerix.impala.jdbc42.internal.apache.http.HttpVersion;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.ClientProtocolException;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.HttpClient;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.ResponseHandler;
import com.ralrerix.impala.jdbc42.internal.apache.http.client.methods.HttpUriRequest;
import com.ralrerix.impala.jdbc42.internal.apache.http.conn.ClientConnectionManager;
import com.ralrerix.impala.jdbc42.internal.apache.http.params.BasicHttpParams;
import com.ralrerix.impala.jdbc42.internal.apache.http.params.HttpParams;
import com.ralrerix.impala.jdbc42.internal.apache.http.params.HttpProtocolParams;
import com.ralrerix.impala.jdbc42.internal.apache.http.protocol.HttpContext;

import java.io.IOException;

public class ExtendedHttpClient implements HttpClient {

	/**
	 * The wrapped client that does all the real work; both execution and the connection manager
	 * come from it.
	 */
	private HttpClient m_client;
	
	public ExtendedHttpClient(HttpClient in_client) {
		m_client = in_client;
	}
	
	/**
	 * Public and null at first; while it is null, execute leaves each request's params untouched.
	 * Assigning it directly skips the defaults that getParams would set.
	 */
	public HttpParams m_params;
	
	
	@Override
	public HttpParams getParams() {
		// Built once, on the first call; later calls return the same object, so a change made to
		// it applies to every later request.
		if(null == m_params){
			m_params = new BasicHttpParams();		
			HttpProtocolParams.setVersion(m_params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(m_params, "UTF-8");
		}
		
		return m_params;
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		
		// Not wrapped: callers get the delegate's own connection manager.
		return m_client.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException,
			ClientProtocolException {
		// Replaces the request's params with the shared object before delegating; every execute
		// overload follows this same pattern.
		if(null != m_params)
			request.setParams(m_params);
		
		return m_client.execute(request);
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);
		
		return m_client.execute(request, context);
	}

	@Override
	public HttpResponse execute(HttpHost host, HttpRequest request)
			throws IOException, ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);
		
		return m_client.execute(host, request);
	}

	@Override
	public HttpResponse execute(HttpHost host, HttpRequest request,
			HttpContext context) throws IOException, ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);
		
		return m_client.execute(host, request, context);
	}

	/**
	 * The handler-based overloads also attach the params; the delegate hands the response to the
	 * given handler.
	 */
	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> handler) throws IOException,
			ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);
		
		return m_client.execute(request, handler);
	}

	@Override
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> handler, HttpContext context)
			throws IOException, ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);

		return m_client.execute(request, handler, context);
	}

	@Override
	public <T> T execute(HttpHost host, HttpRequest request,
			ResponseHandler<? extends T> handler) throws IOException,
			ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);

		return m_client.execute(host, request, handler);
	}

	@Override
	public <T> T execute(HttpHost host, HttpRequest request,
			ResponseHandler<? extends T> handler, HttpContext context)
			throws IOException, ClientProtocolException {
		if(null != m_params)
			request.setParams(m_params);

		return m_client.execute(host, request, handler, context);
	}

}
