/*
 * Screen for the music playing queue, with a title count, a highlight on the current track, a
 * play-mode toggle, clear and close. The adapter reads the queue from the playing-list store.
 * Store change notifications arrive through the handler and trigger refreshList, and player
 * response broadcasts trigger updateTitle. The store observer and the broadcast receiver are
 * attached in initViews and detached in onDestroy. Tapping a row plays it unless a phone call is
 * active, and both removal and clearing go through the music player.
 */
package com.lanreza.vmplayer.ui.module.main.playinglist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPathValidator;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.prinetor.R;

/**
 * 正在播放播放列表Fragment
 */
public class PlayingListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, PlayingListAdapter.RemoveListener
{
    private PlayingListAdapter adapter;

    private TextView titleView;
    private ListView listView;

    private ImageView playModeView;

    private MusicPathValidator playingListStore;
    private DataObserver dataListener = new PlayingListDataListener(this);
    private MusicPlayer musicPlayer;

    /**
     * Package-visible so PlayingListDataListener can post message 1 to it. It is created with the
     * fragment, so it binds to the Looper of the constructing thread.
     */
    Handler handler = new PlayingListHandler(this);

    private ResponseReceiver receiver;

    /**
     * 正在播放播放列表Fragment构造体
     */
    public PlayingListFragment()
    {
        super();
        tag = "MusicPlayingListFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_music_playing_list, container, false);

        initViews();
        initListeners();

        return rootView;
    }

    @Override
    protected void initData()
    {

    }

    protected void initViews()
    {
        musicPlayer = MusicPlayer.getInstance(context);

        titleView = (TextView)findView(R.id.tv_title);
        playModeView = (ImageView)findView(R.id.iv_play_mode);
        listView = (ListView)findView(R.id.lv_music_playing_list);

        setClickListener(R.id.ll_top, this);
        setClickListener(R.id.iv_play_mode, this);
        setClickListener(R.id.tv_clear, this);
        setClickListener(R.id.tv_close, this);

        receiver = new ResponseReceiver();
        // Registered with the player's own intent filter. The receiver stays registered until
        // onDestroy, which comes after the view is destroyed.
        context.registerReceiver(receiver, musicPlayer.createIntentFilter());

        adapter = new PlayingListAdapter(context, listView, this);
        listView.setAdapter(adapter);
        // Single choice mode lets updateTitle mark the current track with setItemChecked, and
        // getView reads that state back to draw the highlight.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);

        // Sets the first icon silently; only togglePlayMode passes true to show a toast.
        updatePlayModeIcon(false);

        // The subject is cast to MusicPathValidator; the observer added here is removed in
        // onDestroy.
        playingListStore = (MusicPathValidator) MusicPlayingListRepository.getInstance(context).getSubject();
        playingListStore.addObserver(dataListener);
    }

    protected void initListeners()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateTitle();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releases the observer and the receiver, matching their registration in initViews.
        playingListStore.removeObserver(dataListener);
        context.unregisterReceiver(receiver);
    }

    final void refreshList()
    {
        // Reloads the queue, then syncs the title count and the checked row again, since positions
        // may have shifted.
        adapter.refresh();
        updateTitle();
    }

    private void updateTitle()
    {
        // Any exception, such as getResources failing on a detached fragment, is printed and the
        // rest of the update is skipped.
        try
        {
            int count = musicPlayer.getCount();
            // The title is the title resource, then " (", the count, a space, the end resource and
            // ")". For example, a count of 5 puts " (5 " between the two resources.
            String title = getResources().getString(R.string.fragment_music_playing_list_title)
                  + " (" + count + " " + getResources().getString(R.string.fragment_music_playing_list_title_end) + ")";
            titleView.setText(title);
            int choice = musicPlayer.getCurrentIndex();
            // An index of -1 means there is no current track and clears the highlight; any other
            // index checks that row. notifyDataSetChanged then redraws the rows so getView applies
            // the change.
            if(choice == -1) listView.clearChoices();
            else listView.setItemChecked(choice, true);
            adapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ll_top:
                navigator.pop();
                break;

            case R.id.tv_close:
                navigator.pop();
                break;

            case R.id.iv_play_mode:
                togglePlayMode();
                break;

            case R.id.tv_clear:
                clearPlaylist();
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        // A tap during a phone call is ignored. Otherwise the player jumps to that position and
        // the rows are redrawn; in single choice mode the ListView itself checks the tapped row.
        if(!PhoneUtils.isInCall(context))
        {
            musicPlayer.playAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void togglePlayMode()
    {
        // Toggles first, so the icon and the toast show the new mode.
        musicPlayer.toggleMode();
        updatePlayModeIcon(true);
    }

    private void updatePlayModeIcon(Boolean showToast)
    {
        // A null mode falls back to the sequence icon with no toast. This check must come before
        // the switch, which would throw on a null enum.
        if(musicPlayer.getPlayerMode() == null)
        {
            playModeView.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
            return;
        }
        switch(musicPlayer.getPlayerMode())
        {
            case ListSequence:
                playModeView.setImageResource(R.drawable.music_player_detail_play_mode_sequence);
                if(showToast)
                {
                    Toast.makeText(context, getResources().getString(R.string.music_playing_mode_sequence),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case SingleLoop:
                playModeView.setImageResource(R.drawable.music_player_detail_play_mode_single);
                if(showToast)
                {
                    Toast.makeText(context, getResources().getString(R.string.music_playing_mode_single_loop),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case Random:
                playModeView.setImageResource(R.drawable.music_player_detail_play_mode_random);
                if(showToast)
                {
                    Toast.makeText(context, getResources().getString(R.string.music_playing_mode_random),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void clearPlaylist()
    {
        // Resets the player and updates the title before closing the screen.
        musicPlayer.reset();
        updateTitle();

        navigator.pop();
    }

    @Override
    public void onRemove(int position)
    {
        // The player removes the entry; updateTitle then refreshes the count and the highlighted
        // row.
        musicPlayer.removePlayInfoAt(position);
        updateTitle();
    }


    /**
     * Each listed player response action except the playing one calls updateTitle again. The
     * playing action and any unlisted action do nothing.
     */
    private class ResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP"))
            {
                updateTitle();
            }
            else if(action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING"))
            {

            }
        }
    }
}
