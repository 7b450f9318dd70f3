/*
 * Pager adapter that adds nothing to BasePagerAdapter; it passes the fragment manager, context and
 * items straight to its constructor.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic2;

import android.content.Context;

import com.lanreza.vmplayer.ui.common.adapter.BasePagerAdapter;

import java.util.List;

public class MusicListAdapter extends BasePagerAdapter {
    public MusicListAdapter(android.support.v4.app.FragmentManager fragmentManager, Context context, List items) {
        super(fragmentManager, context, items);
    }
}
