/*
 * Runnable that calls ApiRequest.execute; loadCached starts it on a new thread.
 */
package com.lanreza.vmplayer.util.network;

class RequestTask implements Runnable 
{
	final ApiRequest owner;
	RequestTask(ApiRequest owner) {this.owner=owner;}
	public void run() {owner.execute();};
}
