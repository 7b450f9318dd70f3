/*
 * Posts message 1 to the owner's handler on each onLoaded call, so refreshUi rebuilds the pages
 * and their thumbnails are read from the cache again.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import com.lanreza.vmplayer.api.player.ThumbnailLoader;

class PlayerStateListener implements ThumbnailLoader.LoadListener
{
    final MiniPlayerFragment owner;

    PlayerStateListener(MiniPlayerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onLoaded()
    {
        //send message to refresh ui.
        owner.handler.obtainMessage(1).sendToTarget();
    }
}
