/*
 * Inflates the per-video option menu and routes its four tappable views to one click handler. The
 * top area and the close text pop the menu through the navigator. Rename and delete pass their
 * action code to the callback that LocalVideoFragment.onOptionClick sets, and they log an
 * analytics event.
 */
package com.lanreza.vmplayer.ui.module.main.localvideo.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vmplayer.ui.common.fragment.BaseDialogFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

/**
 * Option menu for one video row. It reports the choice through notifyAction: 1 for rename, 2 for
 * delete, matching LocalVideoFragment.onDialogAction.
 */
public class LocalVideoMenuFragment extends BaseDialogFragment implements View.OnClickListener {
    public LocalVideoMenuFragment() {
        tag = "LocalVideoVideoMenu";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_local_video_video_menu, container, false);

        initViews();
        afterInit();

        return rootView;
    }

    protected void initViews() {
        // Only ll_rename and ll_delete notify the callback; ll_top and tv_close just dismiss the
        // menu.
        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.ll_rename, this);
        setClickListener(R.id.ll_delete, this);
        setClickListener(R.id.tv_close, this);
    }

    protected void afterInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top: {
                // Tapping ll_top closes the menu the same way as tv_close.
                navigator.pop();
                break;
            }
            case R.id.ll_rename: {
                // 1 = rename
                notifyAction(1);
                Analytics.getInstance().track("click_mine_video_menu_rename");
                break;
            }
            case R.id.ll_delete: {
                // 2 = delete
                notifyAction(2);
                Analytics.getInstance().track("click_mine_video_menu_delete");
                break;
            }
            case R.id.tv_close: {
                navigator.pop();
                break;
            }
            default:
                break;
        }
    }
}
