/*
 * Allows 6 connections to every route, the same as the pool total set in HttpClientHolder.
 */
package com.lanreza.vmplayer.util.network;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class RouteLimit implements ConnPerRoute {
	public int getMaxForRoute(final HttpRoute httpRoute) {
		return 6;
	}
}
