/*
 * Forwards a click on one pager page to the adapter's item click listener, with the position fixed
 * when the page was built; with no listener set, the click is ignored.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.view.View;

class PageClickListener implements View.OnClickListener
{
    final MiniPlayerPagerAdapter adapter;
    final int position;

    PageClickListener(MiniPlayerPagerAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onItemClick(position);
        }
    }
}
