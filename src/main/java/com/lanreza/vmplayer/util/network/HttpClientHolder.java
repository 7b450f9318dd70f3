/*
 * Creates, on the first getClient call, one shared Apache DefaultHttpClient whose thread-safe
 * connection manager lets worker threads share pooled connections. init sets 12-second connect and
 * read timeouts, HTTP/1.1 with UTF-8, and at most 6 connections in total and per route through
 * RouteLimit. Failed requests are retried through RetryHandler. readStream turns a response body
 * into a UTF-8 string.
 */
package com.lanreza.vmplayer.util.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder {
	private static HttpClientHolder instance;
	private static String userAgent;
	private DefaultHttpClient client;
	
	private static void init()
	{
		instance = new HttpClientHolder();
		final RetryHandler httpRequestRetryHandler = new RetryHandler();
		final HttpParams params = new BasicHttpParams();
				
		// 12000 ms, for both connecting and waiting on reads.
		HttpConnectionParams.setConnectionTimeout(params, 12000);
		HttpConnectionParams.setSoTimeout(params, 12000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);

		// With stale checking off, a pooled connection closed by the server fails only on use,
		// where the IOException goes to the retry handler.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		// This is the client-wide default; ApiRequest turns it off on its own posts.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, getUserAgent(false));
		
		ConnManagerParams.setMaxTotalConnections(params, 6);
		// RouteLimit also allows 6, so one host can take the whole pool.
		ConnManagerParams.setMaxConnectionsPerRoute(params, new RouteLimit());
		
		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

		instance.client = new DefaultHttpClient(conMgr, params);
		instance.client.setHttpRequestRetryHandler(httpRequestRetryHandler);
	}
	
	private HttpClientHolder()
	{

	}

	/**
	 * Synchronized so concurrent workers cannot run init twice; every caller gets the same client.
	 */
	public static synchronized DefaultHttpClient getClient() {
		if (instance == null)
			init();
		return instance.client;
	}

	private static String getUserAgent(boolean updateUserAgent) {
		return userAgent;
	}

	/**
	 * Leaves closing the stream to the caller. A body of 0 bytes gives null rather than "".
	 */
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true) {
			int n = is.read(buffer);
			if (n == -1)
				break;
			if (n > 0) {
				out.write(buffer, 0, n);
			}
		}
		if (out.size() > 0) {
			return out.toString("utf-8");
		} else {
			return null;
		}
	}

}
