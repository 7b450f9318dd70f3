/*
 * Singleton that starts and stops seven data hubs together. startAll first starts each hub's
 * loader, then registers each hub's subject as a listener on the shared media file watcher.
 * stopAll stops the same loaders and unregisters the same subjects in the same order. Each hub is
 * reached through its own getInstance with the stored context, and each subject is cast to the
 * concrete type its hub is expected to hold.
 */
package com.lanreza.vmplayer.api.data.manager;

import android.content.Context;

import com.lanreza.vmplayer.api.data.cache.history.music.MusicCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.music.MusicHistoryPathCache;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoCacheManager;
import com.lanreza.vmplayer.api.data.cache.history.video.VideoHistoryPathCache;
import com.lanreza.vmplayer.api.data.cache.music.MusicDataManager;
import com.lanreza.vmplayer.api.data.cache.music.MusicFileFilterCache;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPathValidator;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.data.playlist.PlaylistPathStore;
import com.lanreza.vmplayer.api.data.playlist.PlaylistRepository;
import com.lanreza.vmplayer.api.data.privacy.FolderLoaderHub;
import com.lanreza.vmplayer.api.data.privacy.PrivacyVideoPathCache;
import com.lanreza.vmplayer.api.data.video.HistoryRepository;
import com.lanreza.vmplayer.api.data.video.VideoPathCache;
import com.lanreza.vmplayer.api.fileobserver.MediaFileWatcher;

public class DataManager {

	/**
	 * Kept in a static field, so every later getInstance call returns this same object.
	 */
	private static DataManager instance = null;
	
	private Context context;
	
	/**
	 * Only the context passed on the first call is kept; contexts given to later calls are
	 * ignored.
	 */
	public static DataManager getInstance(Context ctx){
		if (instance == null)
			instance = new DataManager(ctx);
		
		return instance;
	}
	
	private DataManager(Context ctx)
	{
		context = ctx;
	}
	
	/**
	 * All steps share one try block. If any start or cast throws, the exception is printed, the
	 * hubs after that point stay unstarted or unregistered, and the earlier steps are not undone.
	 */
	public void startAll(){
		
		try{
			
			MusicDataManager.getInstance(context).getLoader().start();
			HistoryRepository.getInstance(context).getLoader().start();
			MusicCacheManager.getInstance(context).getLoader().start();
			VideoCacheManager.getInstance(context).getLoader().start();
			PlaylistRepository.getInstance(context).getLoader().start();
			FolderLoaderHub.getInstance(context).getLoader().start();
			MusicPlayingListRepository.getInstance(context).getLoader().start();
			
			// The cast requires this hub's subject to be a MusicFileFilterCache; any other type
			// throws ClassCastException and ends the method here.
			MusicFileFilterCache musicSubject = (MusicFileFilterCache)MusicDataManager.getInstance(context).getSubject();
			// stopAll removes the subject that the hub returns at that later time, so removal
			// matches only if the hub still holds this same object.
			MediaFileWatcher.getInstance(context).addListener(musicSubject);
			
			VideoPathCache videoSubject = (VideoPathCache)HistoryRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(videoSubject);
			MusicHistoryPathCache musicHistorySubject = (MusicHistoryPathCache)MusicCacheManager.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(musicHistorySubject);
			VideoHistoryPathCache videoHistorySubject = (VideoHistoryPathCache)VideoCacheManager.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(videoHistorySubject);
			PlaylistPathStore playlistSubject = (PlaylistPathStore)PlaylistRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(playlistSubject);
			MusicPathValidator playingListSubject = (MusicPathValidator)MusicPlayingListRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(playingListSubject);
			
			PrivacyVideoPathCache privacyVideoSubject = (PrivacyVideoPathCache)FolderLoaderHub.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).addListener(privacyVideoSubject);
			
			
		
		}catch(Exception e){
			// Failures are only printed, so callers get no signal that startup stopped part-way.
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors startAll: loaders stop first, then the same seven subjects are removed from the
	 * watcher, all inside one try block, so an exception leaves the remaining hubs running or
	 * registered.
	 */
	public void stopAll(){
		try{
			MusicDataManager.getInstance(context).getLoader().stop();
			HistoryRepository.getInstance(context).getLoader().stop();
			MusicCacheManager.getInstance(context).getLoader().stop();
			VideoCacheManager.getInstance(context).getLoader().stop();
			PlaylistRepository.getInstance(context).getLoader().stop();
			FolderLoaderHub.getInstance(context).getLoader().stop();
			MusicPlayingListRepository.getInstance(context).getLoader().stop();
			
			
			MusicFileFilterCache musicSubject = (MusicFileFilterCache)MusicDataManager.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(musicSubject);
			
			VideoPathCache videoSubject = (VideoPathCache)HistoryRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(videoSubject);
			MusicHistoryPathCache musicHistorySubject = (MusicHistoryPathCache)MusicCacheManager.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(musicHistorySubject);
			VideoHistoryPathCache videoHistorySubject = (VideoHistoryPathCache)VideoCacheManager.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(videoHistorySubject);
			PlaylistPathStore playlistSubject = (PlaylistPathStore)PlaylistRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(playlistSubject);
			MusicPathValidator playingListSubject = (MusicPathValidator)MusicPlayingListRepository.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(playingListSubject);
			
			PrivacyVideoPathCache privacyVideoSubject = (PrivacyVideoPathCache)FolderLoaderHub.getInstance(context).getSubject();
			MediaFileWatcher.getInstance(context).removeListener(privacyVideoSubject);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
