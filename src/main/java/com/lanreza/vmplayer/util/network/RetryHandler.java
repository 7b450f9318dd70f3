/*
 * Retries after any IOException while executionCount is below 3, so a request runs at most three
 * times: counts 1 and 2 retry, count 3 stops.
 */
package com.lanreza.vmplayer.util.network;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler {
	public boolean retryRequest(final IOException exception, final int executionCount, final HttpContext context) {
		return executionCount < 3;
	}
}
