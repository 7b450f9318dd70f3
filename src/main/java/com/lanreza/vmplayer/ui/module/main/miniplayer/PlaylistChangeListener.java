/*
 * On each change of the observed playing list, posts message 1 to the owner's handler, which then
 * calls refreshUi to rebuild the pages.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import com.lanreza.vmplayer.api.data.base.DataObserver;

class PlaylistChangeListener implements DataObserver
{
    final MiniPlayerFragment owner;

    PlaylistChangeListener(MiniPlayerFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChanged()
    {
        owner.handler.obtainMessage(1).sendToTarget();
    }
}
