/*
 * Pager adapter that adds nothing of its own; it passes the fragment manager, context and page
 * configs to BasePagerAdapter.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo;

import android.content.Context;

import com.lanreza.vmplayer.ui.common.adapter.BasePagerAdapter;

import java.util.List;

public class LocalVideoFolderAdapter extends BasePagerAdapter {
    public LocalVideoFolderAdapter(android.support.v4.app.FragmentManager fm, Context context, List configs) {
        super(fm, context, configs);
    }
}
