/*
 * Shows the per-song options menu and passes the user's choice to notifyAction as an integer code:
 * 1 add to playlist, 2 rename, 3 delete, 5 set as ringtone. LocalMusicSongFragment.onDialogAction
 * turns each code into its dialog or action. Tapping the top area or the close button pops the
 * back stack and reports nothing.
 */
package com.lanreza.vmplayer.ui.module.main.localmusic3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

public class LocalMusicSongMenuFragment extends BaseDialogFragment implements View.OnClickListener {

    public LocalMusicSongMenuFragment() {
        tag = "LocalMusicSongMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_music_song_menu, container, false);
        initViews();
        initData();
        return rootView;
    }

    /**
     * The top area, the close button and all four action rows share one click handler.
     */
    protected void initViews() {
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_add_to_playlist, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.ll_set_to_ringtone, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The action rows do not close the menu here; only ll_top and tv_close pop the back stack
        // in this class.
        switch (v.getId()) {
            case R.id.ll_top :
                fragmentManager.popBackStack();
                break;
            case R.id.ll_add_to_playlist :
                notifyAction(1);
                Analytics.getInstance().track("click_mine_music_menu_add_to_playlist");
                break;
            case R.id.ll_rename :
                notifyAction(2);
                Analytics.getInstance().track("click_mine_music_menu_rename");
                break;
            case R.id.ll_delete :
                notifyAction(3);
                Analytics.getInstance().track("click_mine_music_menu_delete");
                break;
            case R.id.ll_set_to_ringtone :
                notifyAction(5);
                Analytics.getInstance().track("click_mine_music_menu_set_to_ringtone");
                break;
            case R.id.tv_close :
                fragmentManager.popBackStack();
                break;
        }
    }
}
