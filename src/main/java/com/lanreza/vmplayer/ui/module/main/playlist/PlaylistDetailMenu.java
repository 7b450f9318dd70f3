/*
 * Bottom menu for one song in the playlist detail screen. Its delete row reports action 3 through
 * notifyAction to the callback that the detail fragment sets, and the fragment then opens the
 * delete dialog. The top area and the close text pop the navigator instead.
 */
package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * @brief Implementation of playlist detail menu.
 */
public class PlaylistDetailMenu extends BaseDialogFragment implements View.OnClickListener {
    /**
     * A menu for the selected song. Its choices reach the fragment set as callback through
     * notifyAction.
     */
    public PlaylistDetailMenu() {
        tag = "PlaylistDetailMenu";
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist_detail_menu, container, false);
        initViews();
        initExtra();
        return rootView;
    }

    protected void initViews() {
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initExtra() {
    }

    /**
     * Delete does not pop the menu here; what follows action 3 is up to the callback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top:
                navigator.pop();
                break;
            case R.id.ll_delete:
                // 3: delete the selected song
                notifyAction(3);
                Analytics.getInstance().track("click_mine_playlist_detail_menu_delete");
                break;
            case R.id.tv_close:
                navigator.pop();
                break;
        }
	}
}
