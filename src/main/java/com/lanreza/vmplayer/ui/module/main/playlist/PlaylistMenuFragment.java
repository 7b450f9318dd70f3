/*
 * Menu for one playlist, shown as a dialog fragment with rename, delete and close choices.
 * onCreateView inflates the layout and then wires the four tappable areas to onClick. onClick
 * either goes back through the navigator or passes an option code to notifyAction.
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
 * 播放列表菜单
 */
public class PlaylistMenuFragment extends BaseDialogFragment implements View.OnClickListener {

    public PlaylistMenuFragment() {
        this.tag = "PlaylistMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initViews runs, because initViews attaches the click
        // listeners to views of this inflated layout.
        rootView = inflater.inflate(R.layout.fragment_playlist_menu, container, false);
        initViews();
        initExtra();
        return rootView;
    }

    /**
     * All four registered ids share this fragment as their listener, so every tap is sorted out by
     * view id in onClick.
     */
    protected void initViews() {
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void initExtra() {

    }

    /**
     * Tapping the top area or close only goes back. Rename passes option 1 and delete option 2
     * through notifyAction, after which the choice is tracked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top:
                navigator.pop();
                break;
            case R.id.ll_rename: {
                notifyAction(1);
                Analytics.getInstance().track("click_mine_playlist_menu_rename");
                break;
            }
            case R.id.ll_delete: {
                notifyAction(2);
                Analytics.getInstance().track("click_mine_playlist_menu_delete");
                break;
            }
            case R.id.tv_close:
                navigator.pop();
                break;
        }
    }

}
