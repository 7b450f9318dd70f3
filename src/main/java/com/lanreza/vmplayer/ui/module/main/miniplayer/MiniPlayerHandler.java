/*
 * Calls the owner fragment's refreshUi for message 1 on the looper of the thread that created it;
 * any other message code is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.os.Handler;
import android.os.Message;

class MiniPlayerHandler extends Handler
{
    final MiniPlayerFragment owner;

    MiniPlayerHandler(MiniPlayerFragment owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
        {
            owner.refreshUi();
            break;
        }
        default:
        {
            break;
        }
        }
    }
}
