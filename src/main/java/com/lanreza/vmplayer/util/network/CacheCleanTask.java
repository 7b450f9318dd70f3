/*
 * Runnable that calls FileCache.clearExpired; FileCache's constructor starts it on a new thread.
 */
package com.lanreza.vmplayer.util.network;

class CacheCleanTask implements Runnable 
{
	final FileCache owner;
	CacheCleanTask(FileCache owner) {this.owner=owner;}
	public void run() {owner.clearExpired();};
}
