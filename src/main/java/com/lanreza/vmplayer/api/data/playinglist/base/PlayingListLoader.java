/*
 * Keeps the current PlayingList and hands its play list to the PathList base as items.
 * getPlayingList returns whatever was last set, including null.
 */
package com.lanreza.vmplayer.api.data.playinglist.base;

import com.lanreza.vmplayer.api.data.base.DataHub;
import com.lanreza.vmplayer.api.data.model.PlayingList;
import com.lanreza.vmplayer.api.data.scan.PathList;

public abstract class PlayingListLoader extends PathList {

	/**
	 * Null until setPlayingList is first called; subclasses read it when saving.
	 */
	protected PlayingList playingList;

	protected PlayingListLoader(DataHub hub) {
		super(hub);
	}

	public PlayingList getPlayingList() {
		return playingList;
	}

	/**
	 * A null list skips setItems and only notifies the hub's subject observers.
	 */
	public void setPlayingList(PlayingList playingList) {
		this.playingList = playingList;
		if (this.playingList != null) {
			setItems(this.playingList.getPlayList());
		} else
			hub.getSubject().notifyObservers();
	}

}
