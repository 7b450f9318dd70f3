/*
 * Builds a signed, form-encoded POST to a URL looked up by key, and can answer from the file cache
 * instead of the network. A load call first checks FileCache under a key hashed from the URL key
 * and the parameters. When caching is off or the cache misses, it starts a worker thread that runs
 * execute, which adds runtime values, signs, encodes and posts. The worker then hands the request
 * to a shared Handler, whose thread calls saveResult to write an accepted body back to the cache.
 */
package com.lanreza.vmplayer.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanreza.vmplayer.api.common.NetworkUtils;
import com.lanreza.vmplayer.util.MiscUtils;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.UuidGenerator;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApiRequest {
	private String response;
	private FileCache cache;
	private String urlKey;

	private long cacheHours;
	private ResponseChecker checker;
	/**
	 * Orders parameters by name, so sign() always hashes them in the same order.
	 */
	static final Comparator comparator = new NameValueComparator();
	/**
	 * Handler() binds to the Looper of the thread that first loads ApiRequest, so saveResult runs
	 * there and not on the worker thread.
	 */
	private static final Handler handler = new ResultHandler();
	/**
	 * Set only by the load methods when cacheHours > 0; while it stays null, saveResult writes
	 * nothing.
	 */
	private String cacheKey;
	public NameValueList params = new NameValueList();
	
	
	/**
	 * Returning false makes a cached body get deleted and keeps a fresh body from being written.
	 */
	public static interface ResponseChecker {
		public boolean check(String response);
	}

	/**
	 * 初始化请求
	 * @param key  request url key name
	 * @param cacheHours cache hours
	 * @param checker   service response status checker
	 */
	public void init(String key, int cacheHours, ResponseChecker checker) {
		this.urlKey = key;
		this.cache = FileCache.getInstance();
		this.checker = checker;
		this.cacheHours = cacheHours;
	}

	public void loadAsync() {
		loadCached();
	}

	public void load(Context context) {
		loadCachedWithContext(context);
	}

	public void loadCached() {
		if (cacheHours > 0) {
			// For example, urlKey "list" with params "page=2" hashes "listpage=2". The key is
			// taken before execute appends uuid and runtime values, so those values never affect
			// it.
			cacheKey = String.valueOf((urlKey + params.toString()).hashCode());
			// Converts hours to the seconds readCache expects: 2 hours gives 7200.
			String result = cache.readCache(cacheKey, cacheHours * 60 * 60);
			if (result != null) {
				// A cached body that fails the checker is deleted, yet the method still returns
				// without starting a request.
				if (checker != null && !checker.check(result)) {
					cache.deleteFile(cacheKey);
				}
				return;
			}
		}
		new Thread(new RequestTask(this)).start();
	}

	public void loadCachedWithContext(Context context) {
		if (cacheHours > 0) {
			cacheKey = String.valueOf((urlKey + params.toString()).hashCode());
			String result = null;
			if (NetworkUtils.isNetworkAvailable(context)) {
				result = cache.readCache(cacheKey, cacheHours * 60 * 60);
			} else {
				// Offline, Long.MAX_VALUE lets a body of any age pass, so a stale copy is still
				// used.
				result = cache.readCache(cacheKey, Long.MAX_VALUE);
			}
			if (result != null) {
				if (checker != null && !checker.check(result)) {
					cache.deleteFile(cacheKey);
				}
				return;
			}
		}
		new Thread(new ContextRequestTask(this)).start();
	}

	void saveResult() {
		// With no checker, every non-null response counts as OK.
		boolean isResponseOK = (checker != null) ? checker.check(response) : true;
		if (response != null && cacheKey != null && isResponseOK) {
			cache.writeCache(cacheKey, response);
		}
	}

	String sign() {
		// Sorts the list in place, so the posted body is in name order too. The sort is stable, so
		// entries with equal names keep their order.
		Collections.sort(params, comparator);
		StringBuilder sb = new StringBuilder(params.toString());
		// A fixed constant is joined after "&" before the MD5 is taken.
		sb.append("&").append("SIGN_SECRET_PLACEHOLDER");
		return MiscUtils.md5(sb.toString());
	}

	final void execute() {
		// generate uuid
		String uuid = UuidGenerator.generate();
		params.add("uuid", uuid);
		// putRunTimeValues skips any key whose RunTime value is null.
		params.putRunTimeValues("clientid", "appver", "network_type", "appid", "demand", "country", "sha1");

		// sign before encoding all values
		String sign = sign();
		params.encodeAllValues();
		// Added after sorting and encoding, so sign is neither URL-encoded nor part of its own
		// hash, and it lands last in the body.
		params.setValue("sign", sign);
		String url = RunTime.Get(urlKey);

		String response = null;
		try {
			String postData = params.toString();
			StringEntity entity = new StringEntity(postData, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			// Overrides, for this request only, the client-wide expect-continue true set in
			// HttpClientHolder.
			post.getParams().setBooleanParameter("http.protocol.expect-continue", false);
			HttpResponse httpResponse = HttpClientHolder.getClient().execute(post);

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream content = httpEntity.getContent();

				// readStream yields null for an empty body.
				response = HttpClientHolder.readStream(content);
			} else {
				// Consuming the body releases the connection back to the pool, and response stays
				// null.
				EntityUtils.consume(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Message message = new Message();
		// Stored before the message is posted, so the handler thread reads this request's body,
		// which is null after an error or a non-200 status.
		this.response = response;
		message.obj = this;
		handler.sendMessage(message);
	}

	public String toString() {
		return "[" + urlKey + "]" + params.toString();
	}

	/**
	 * For example, {"status":"1"} gives true. A missing status, bad JSON, or any other number
	 * (with 0 as the parse fallback) gives false.
	 */
	public static boolean checkStatus(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			String statusStr = jo.getString("status");
			int status = MiscUtils.parseIntOrDefault(statusStr, 0);
			return status == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
