/*
 * Runnable that calls ApiRequest.execute; loadCachedWithContext starts it on a new thread.
 */
package com.lanreza.vmplayer.util.network;

class ContextRequestTask implements Runnable 
{
	final ApiRequest owner;
	ContextRequestTask(ApiRequest owner){this.owner=owner;}
	public void run() {owner.execute();};

}
