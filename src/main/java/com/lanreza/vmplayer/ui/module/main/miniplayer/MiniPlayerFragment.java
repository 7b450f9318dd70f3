/*
 * Shows a compact music player bar: a ViewPager with one page for each entry of the stored playing
 * list, a play button and a list icon. initViews must run before anything else, since it creates
 * the pager adapter, registers a broadcast receiver for the player's response actions and
 * subscribes to playlist and thumbnail changes. Those two subscriptions go through the handler,
 * which calls refreshUi to reload the pages and re-sync the pager and icon with MusicPlayer's
 * current index and state. Swiping to another page asks the player to play that index, while
 * player broadcasts move the pager back to the player's index, so both directions meet at the same
 * current index. On resume, a MusicInfo left in the player's tag is played as a one-item list and
 * the full player is opened.
 */
package com.lanreza.vmplayer.ui.module.main.miniplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.model.MusicPlayingList;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPathValidator;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.player.PlayerMode;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.musicplayer.MusicPlayerFragment;
import com.lanreza.vmplayer.ui.module.main.playinglist.PlayingListFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.prinetor.R;

import java.util.ArrayList;
import java.util.List;

public class MiniPlayerFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, MiniPlayerPagerAdapter.ItemClickListener
{
    /**
     * Visible only while the adapter has no pages; refreshUi hides it as soon as the stored
     * playing list has at least one entry.
     */
    private TextView tipsText;
    private ViewPager viewPager;
    private ImageView playButton;

    /**
     * Its getCount gates togglePlayback and openPlayingList, so both do nothing while the stored
     * playing list is empty.
     */
    private MiniPlayerPagerAdapter pagerAdapter;
    private MusicPlayerFragment musicPlayerFragment;
    private PlayingListFragment playingListFragment;

    /**
     * Shared player instance whose current index and state decide the pager position and the play
     * icon.
     */
    private MusicPlayer musicPlayer;
    /**
     * Kept so onDestroyView removes the observer from the same subject it was added to.
     */
    private MusicPathValidator playlistObservable;

    public MiniPlayerFragment()
    {
        tag = "MusicMiniPlayer";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_music_mini_player, container, false);

        initViews();
        initFragments();

        return rootView;
    }

    @Override
    protected void onPrepare()
    {

    }

    protected void initViews()
    {
        // Assigned first because createIntentFilter is called on it when the receiver is
        // registered below.
        musicPlayer = MusicPlayer.getInstance(context);

        viewPager = (ViewPager)findView(R.id.vp_music);
        playButton = (ImageView)findView(R.id.iv_play);
        tipsText = (TextView)findView(R.id.tv_tips);

        setClickListener(R.id.vp_music, this);
        setClickListener(R.id.iv_play, this);
        setClickListener(R.id.iv_list, this);

        //init view pager.
        pagerAdapter = new MiniPlayerPagerAdapter(context, this);

        viewPager.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        //register broadcast.
        receiver = new PlayerActionReceiver();
        // The receiver, observer and listener registered here are all removed in onDestroyView,
        // which therefore assumes initViews ran.
        context.registerReceiver(receiver, musicPlayer.createIntentFilter());

        //register observer.
        playlistObservable = (MusicPathValidator)MusicPlayingListRepository.getInstance(context).getSubject();
        playlistObservable.addObserver(playlistListener);

        //register listener.
        thumbnailLoader = MusicThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void initFragments()
    {
        musicPlayerFragment = new MusicPlayerFragment();
        playingListFragment = new PlayingListFragment();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // refreshUi runs before playCurrentAndOpen, so the pages show the stored list before any
        // pending track is played and the full player is opened.
        refreshUi();
        playCurrentAndOpen();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        //remove observer.
        playlistObservable.removeObserver(playlistListener);

        //remove listener.
        thumbnailLoader.removeListener(thumbnailListener);

        //destroy broadcast.
        context.unregisterReceiver(receiver);
    }

    /**
     * The pager area opens the full player, the play icon toggles playback and the list icon opens
     * the playing list; any other id is ignored.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_list:
        {
            openPlayingList();
            break;
        }

        case R.id.vp_music:
        {
            openMusicPlayer();
            break;
        }

        case R.id.iv_play:
        {
            togglePlayback();
            break;
        }

        default:
        {
            break;
        }
        }
    }

    private PlayerActionReceiver receiver;

    /**
     * Updates the pager and play icon from player broadcasts matched by the filter from
     * createIntentFilter; actions with empty branches are received but change nothing here.
     */
    private class PlayerActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY"))
            {
                // PLAY shows the pause icon and moves the pager to the new current index;
                // syncViewPager then sets the icon again from the player's state.
                playButton.setImageResource(R.drawable.music_mini_player_pause);
                syncViewPager();
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE"))
            {
                // PAUSE, STOP and PLAY_ERROR all show the play icon, while RESUME shows the pause
                // icon.
                playButton.setImageResource(R.drawable.music_mini_player_play);
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME"))
            {
                playButton.setImageResource(R.drawable.music_mini_player_pause);
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP"))
            {
                playButton.setImageResource(R.drawable.music_mini_player_play);
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR"))
            {
                playButton.setImageResource(R.drawable.music_mini_player_play);

                // A play error is also reported to the user with a toast.
                showToast(R.string.fragment_music_mini_player_play_error_tips);
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT"))
            {

            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP"))
            {
                // JUMP moves the pager to the player's index without touching the icon; the
                // onPageSelected call this causes returns early because the page already equals
                // that index.
                int position = musicPlayer.getCurrentIndex();
                viewPager.setCurrentItem(position);
            }
            else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING"))
            {

            }
        }
    }

    /**
     * This observer and thumbnailListener only post message 1, so refreshUi runs on the thread the
     * handler was created on, whatever thread reports the change.
     */
    private DataObserver playlistListener = new PlaylistChangeListener(this);

    //update ui in handler.
    Handler handler = new MiniPlayerHandler(this);

    /**
     * Kept so onDestroyView removes thumbnailListener from the same loader it was added to.
     */
    private ThumbnailLoader thumbnailLoader;

    private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateListener(this);

    /**
     * Rebuilds the pages from the stored playing list, switches the empty tips, then re-syncs
     * pager and icon with the player; the handler calls it for message 1.
     */
    final void refreshUi()
    {
        pagerAdapter.reload();

        //refresh ui show.
        if (pagerAdapter.getCount() > 0)
        {
            tipsText.setVisibility(View.GONE);
        }
        else
        {
            // With no pages the play icon is set first, but syncViewPager below still runs and may
            // set the icon again from the player's state.
            tipsText.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.drawable.music_mini_player_play);
        }

        syncViewPager();
    }

    /**
     * Does nothing on an empty list. Play pauses, Pause resumes and Stop restarts at the player's
     * current index, e.g. stopped at index 2 calls playAt(2); any other state is ignored.
     */
    private void togglePlayback()
    {
        if (pagerAdapter.getCount() > 0)
        {
            switch (musicPlayer.getState())
            {
            case Play:
            {
                musicPlayer.pause();
                Analytics.getInstance().track("click_mine_mini_music_player_pause");

                break;
            }

            case Pause:
            {
                musicPlayer.resume();
                Analytics.getInstance().track("click_mine_mini_music_player_resume");
                break;
            }

            case Stop:
            {
                int position = musicPlayer.getCurrentIndex();
                musicPlayer.playAt(position);
                Analytics.getInstance().track("click_mine_mini_music_player_play");
                break;
            }

            default:
            {
                break;
            }
            }
        }
    }

    private void syncViewPager()
    {
        /**
         * <p>Note:
         * 1.view pager scroll to play position.
         * 2.reset the state of play button. */

        int position = musicPlayer.getCurrentIndex();
        // Moving the pager to the player's index fires onPageSelected only when the page changes,
        // and its early return there keeps this from calling playAt again.
        viewPager.setCurrentItem(position);
        updatePlayButton();
    }

    /**
     * Play shows the pause icon, Pause and Stop show the play icon, and any other state leaves the
     * icon as it is.
     */
    private void updatePlayButton()
    {
        switch (musicPlayer.getState())
        {
        case Play:
        {
            playButton.setImageResource(R.drawable.music_mini_player_pause);
            break;
        }
        case Pause:
        {
            playButton.setImageResource(R.drawable.music_mini_player_play);
            break;
        }

        case Stop:
        {
            playButton.setImageResource(R.drawable.music_mini_player_play);
            break;
        }

        default:
        {
            break;
        }
        }
    }

    /**
     * Each call adds a new MusicPlayerFragment into rl_root with slide animations, so the field
     * refers only to the most recent one.
     */
    private void openMusicPlayer()
    {
        //NOTE:always open a new music player fragment.
        musicPlayerFragment = null;
        musicPlayerFragment = new MusicPlayerFragment();
        navigator.addFragment(R.id.rl_root, musicPlayerFragment, musicPlayerFragment.getFragmentTag(), true,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top,
                R.anim.slide_out_top_to_bottom);
        Analytics.getInstance().track("click_mine_mini_music_player_open_music_player");
    }

    /**
     * A MusicInfo left in the player's tag is a pending track: it is played as a one-item list and
     * then the full player is opened.
     */
    private void playCurrentAndOpen()
    {
        MusicInfo info = (MusicInfo)musicPlayer.getTag();
        if (info != null)
        {
            //play info music.
            List items = new ArrayList();
            items.add(info);

            // The one-item list uses ListSequence mode and is given its only entry and 0 along
            // with it.
            MusicPlayingList list = new MusicPlayingList(items, PlayerMode.ListSequence, (MusicInfo)items.get(0), 0);
            musicPlayer.playList(list);
            // Clearing the tag keeps the next onResume from playing it again; e.g. tag X on the
            // first resume plays [X], and a second resume finds null and does nothing.
            musicPlayer.setTag(null);

            //open music player.
            openMusicPlayer();
        }
    }

    private synchronized void openPlayingList()
    {
        // A new PlayingListFragment is added into rl_root only when the list has pages; with an
        // empty list the tap is ignored.
        if (pagerAdapter.getCount() > 0)
        {
            playingListFragment = new PlayingListFragment();
            navigator.addFragment(R.id.rl_root, playingListFragment, playingListFragment.getFragmentTag(), true,
                    R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom, R.anim.slide_in_bottom_to_top,
                    R.anim.slide_out_top_to_bottom);

            Analytics.getInstance().track("click_mine_mini_music_player_open_playing_list");
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        //if position is equals the current play position,do nothing.
        int current = musicPlayer.getCurrentIndex();
        // The page equals the player's index whenever the pager is moved by syncViewPager, the
        // JUMP broadcast or the in-call reset below; returning here keeps those moves from calling
        // playAt on the current track.
        if (current == position)
        {
            return;
        }

        // During a call a swipe is undone by moving the pager back to the player's index instead
        // of switching tracks.
        if (PhoneUtils.isInCall(context))
        {
            //reset the current index.
            viewPager.setCurrentItem(current);
        }
        else
        {
            // Otherwise a swipe to page 3 while index 1 is current calls playAt(3).
            musicPlayer.playAt(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * A page click opens the full player unless the pager is fake dragging, so a drag in progress
     * does not count as a tap.
     */
    @Override
    public void onItemClick(int position)
    {
        //for pager swipe action.
        if (viewPager.isFakeDragging())
        {
            return;
        }

        openMusicPlayer();
    }
}
