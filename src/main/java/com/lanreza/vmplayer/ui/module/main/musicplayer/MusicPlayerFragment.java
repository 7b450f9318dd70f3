/*
 * Drives the full-screen music player page: a pager of album covers, title and artist, a seek-bar
 * timeline, play, previous, next and mode buttons, and a blurred cover background. The shared
 * MusicPlayer instance is the source of truth; the fragment reads its state and index and learns
 * of changes from three sources registered in initViews and removed in onDestroy: player
 * broadcasts, playing-list observer callbacks and thumbnail-load callbacks, the last two funnelled
 * through uiHandler into refreshPlaying. Page selection doubles as track selection: buttons and
 * swipes move the pager, and onPageSelected calls playAt only when a flag marks the move as
 * user-driven.
 */
package com.lanreza.vmplayer.ui.module.main.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.UCMobile.Apollo.util.StringUtils;
import com.lanreza.vmplayer.api.common.BitmapUtils;
import com.lanreza.vmplayer.api.common.PhoneUtils;
import com.lanreza.vmplayer.api.data.base.DataObserver;
import com.lanreza.vmplayer.api.data.model.MusicInfo;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPathValidator;
import com.lanreza.vmplayer.api.data.playinglist.music.MusicPlayingListRepository;
import com.lanreza.vmplayer.api.player.PlayerState;
import com.lanreza.vmplayer.api.player.ThumbnailLoader;
import com.lanreza.vmplayer.api.player.music.MusicPlayer;
import com.lanreza.vmplayer.api.player.music.MusicThumbnailCache;
import com.lanreza.vmplayer.ui.common.fragment.BaseFragment;
import com.lanreza.vmplayer.ui.module.main.playinglist.PlayingListFragment;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.ShareHelper;
import com.prinetor.R;

/**
 * Music player page: album cover pager, timeline and playback controls.
 */
public class MusicPlayerFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private AlbumCoverAdapter albumAdapter;

    private TextView musicNameView;

    private TextView singerNameView;

    private TextView totalTimeView;

    private TextView currentTimeView;

    private SeekBar progressBar;

    private ViewPager albumPager;

    private PlayerReceiver playerReceiver;

    private ImageView playButton;

    private ImageView playModeButton;

    /**
     * Blurred copy currently shown in blurCoverView; kept so it can be recycled once it is
     * replaced or cleared.
     */
    private Bitmap blurBitmap;

    private ImageView blurCoverView;

    private ImageView blurCoverBgView;

    private MusicPlayer musicPlayer;

    private ThumbnailLoader thumbnailLoader;

    /**
     * Listener objects are held in fields so the same instances added in initViews can be removed
     * in onDestroy.
     */
    private ThumbnailLoader.LoadListener thumbnailListener = new PlayerStateCallback(this);

    private DataObserver dataObserver = new MusicDataListener(this);

    /**
     * Package-private so the listener classes in this package can post refresh messages to it;
     * created with the fragment, it delivers on the constructing thread's looper.
     */
    Handler uiHandler = new FragmentUiHandler(this);

    private MusicPathValidator playlistStore;

    private PlayingListFragment playingListFragment;

    /**
     * Set by the previous and next buttons just before they move the pager; tells onPageSelected
     * that the move should start playback.
     */
    private boolean switchingPage;

    /**
     * Set when the pager enters the settling state, as after a released swipe; like switchingPage
     * it makes onPageSelected start playback, and both are cleared there.
     */
    private boolean draggingPage;

    private boolean pageScrolling;

    /**
     * True while the user drags the seek bar, so progress broadcasts do not pull the thumb away
     * from the finger.
     */
    private boolean seekBarTracking;

    public MusicPlayerFragment() {
        tag = "MusicPlayer";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_music_player, container, false);

        this.initViews();
        this.initData();

        return rootView;
    }

    @Override
    protected void onPrepare() {

    }

    protected void initViews() {
        // Obtained first because the receiver registration below takes its intent filter from it.
        musicPlayer = MusicPlayer.getInstance(context);

        albumPager = (ViewPager) findView(R.id.vp_album_img);
        musicNameView = (TextView) findView(R.id.tv_music_name);
        singerNameView = (TextView) findView(R.id.tv_singer_name);

        musicNameView.setSelected(true);
        singerNameView.setSelected(true);

        currentTimeView = (TextView) findView(R.id.tv_timeline_current);
        progressBar = (SeekBar) findView(R.id.sb_timeline);
        totalTimeView = (TextView) findView(R.id.tv_timeline_total);

        playButton = (ImageView) findView(R.id.iv_play);
        playModeButton = (ImageView) findView(R.id.iv_play_mode);

        blurCoverView = (ImageView) findView(R.id.iv_blur_album_cover);
        blurCoverBgView = (ImageView) findView(R.id.iv_blur_album_cover_bg);

        setClickListener(R.id.iv_close, this);
        setClickListener(R.id.iv_more, this);
        setClickListener(R.id.iv_backward, this);
        setClickListener(R.id.iv_play, this);
        setClickListener(R.id.iv_forward, this);
        setClickListener(R.id.iv_play_mode, this);
        setClickListener(R.id.iv_share, this);
        setClickListener(R.id.iv_playing_list, this);
        progressBar.setOnSeekBarChangeListener(this);

        // The adapter loads the playing list in its constructor, so the pager has pages before any
        // selection is made.
        albumAdapter = new AlbumCoverAdapter(context);
        albumPager.setAdapter(albumAdapter);
        albumPager.setOnClickListener(this);
        albumPager.setOnPageChangeListener(this);
        albumPager.setCurrentItem(0);

        // Each of the three registrations below is undone in onDestroy; the receiver gets player
        // responses on the main thread.
        playerReceiver = new PlayerReceiver();
        context.registerReceiver(playerReceiver,
                musicPlayer.createIntentFilter());

        playlistStore = (MusicPathValidator) MusicPlayingListRepository
                .getInstance(context).getSubject();
        playlistStore.addObserver(dataObserver);

        thumbnailLoader = MusicThumbnailCache.getInstance(context);
        thumbnailLoader.addListener(thumbnailListener);
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared on every resume so a tracking flag left set cannot keep blocking timeline
        // updates from progress broadcasts.
        this.seekBarTracking = false;

        this.updateUi();

        // A stopped player with tracks in its list gets a zero timeline; any other case shows the
        // player's own position and duration.
        if (musicPlayer.isStopped() && musicPlayer.getCount() > 0) {
            updateTimeline(0, 0);
        } else {
            updateTimeline(musicPlayer.getPosition(),
                    musicPlayer.getDuration());
        }

        // False suppresses the mode toast; the toast is shown only when the user changes the mode.
        this.updatePlayModeIcon(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        playlistStore.removeObserver(dataObserver);
        thumbnailLoader.removeListener(thumbnailListener);
        context.unregisterReceiver(playerReceiver);

        this.clearBlurCover();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlayPause();

                break;
            case R.id.iv_close:
                navigator.pop();

                break;
            case R.id.iv_backward:
                playPrevious();

                break;
            case R.id.iv_forward:
                playNext();

                break;
            case R.id.iv_play_mode:
                changePlayMode();

                break;
            case R.id.iv_share:
                ShareHelper shareHelper = new ShareHelper(context,
                        ShareHelper.ShareType.app.toString());
                shareHelper.showShareDialog("menu");

                Analytics.getInstance().track("click_mine_music_player_share");

                break;
            case R.id.iv_playing_list:
                openPlayingList();

                break;

            default:
                break;
        }
    }

    /**
     * Entry point for uiHandler's message 1; the adapter is reloaded first so updateUi's
     * setCurrentItem targets the rebuilt page set.
     */
    final void refreshPlaying() {
        albumAdapter.reload();
        updateUi();
    }

    /**
     * Ignored when there are no cover pages or a phone call is active. A stopped player restarts
     * at its current index instead of resuming; any other state does nothing.
     */
    private void togglePlayPause() {
        if (albumAdapter.getCount() <= 0 || PhoneUtils.isInCall(context)) {
            return;
        }

        switch (musicPlayer.getState()) {
            case Play:
                musicPlayer.pause();
                Analytics.getInstance().track("click_mine_music_player_pause");
                break;
            case Pause:
                musicPlayer.resume();
                Analytics.getInstance().track("click_mine_music_player_resume");
                break;
            case Stop:
                int index = musicPlayer.getCurrentIndex();
                musicPlayer.playAt(index);
                Analytics.getInstance().track("click_mine_music_player_play");
                break;
            default:
                break;
        }
    }

    /**
     * Only moves the pager; playback starts in onPageSelected because switchingPage is set first.
     * Wraps around: with 5 pages, index 0 becomes LAST_SONG_INDEX 4, and index 3 becomes 2.
     */
    private void playPrevious() {
        if (PhoneUtils.isInCall(context)) {
            return;
        }

        int index = albumPager.getCurrentItem();
        final int LAST_SONG_INDEX = albumAdapter
                .getCount() - 1;
        final int FIRST_SONG_INDEX = 0;
        index = index == FIRST_SONG_INDEX ? LAST_SONG_INDEX : index - 1;

        this.switchingPage = true;
        albumPager.setCurrentItem(index);
        Analytics.getInstance().track("click_mine_music_player_previous");
    }

    /**
     * Mirror of playPrevious: with 5 pages, index 4 wraps to 0 and index 2 becomes 3;
     * onPageSelected then calls playAt.
     */
    private void playNext() {
        if (PhoneUtils.isInCall(context)) {
            return;
        }

        int index = albumPager.getCurrentItem();
        final int LAST_SONG_INDEX = albumAdapter
                .getCount() - 1;
        final int FIRST_SONG_INDEX = 0;
        index = index == LAST_SONG_INDEX ? FIRST_SONG_INDEX : index + 1;

        this.switchingPage = true;
        albumPager.setCurrentItem(index);
        Analytics.getInstance().track("click_mine_music_player_next");
    }

    private synchronized void openPlayingList() {
        playingListFragment = new PlayingListFragment();
        navigator.addFragment(R.id.rl_root, playingListFragment,
                playingListFragment.getFragmentTag(), true,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom,
                R.anim.slide_in_bottom_to_top, R.anim.slide_out_top_to_bottom);

        Analytics.getInstance().track("click_mine_music_player_open_playinglist");
    }

    /**
     * Rebuilds the blurred background from the current track's cached thumbnail. A track id of
     * zero or below, a missing thumbnail or a failed blur clears the background instead; a null
     * track leaves it untouched. Any exception is printed and swallowed.
     */
    private synchronized void updateBlurCover() {
        try {
            MusicInfo music = (MusicInfo) this.musicPlayer.getPlayInfo();

            if (music != null) {
                if (music.getId() <= 0) {
                    this.clearBlurCover();
                    return;
                }

                Bitmap bitmap = MusicThumbnailCache.getInstance(context)
                        .loadBitmap(music);
                if (bitmap == null) {
                    this.clearBlurCover();
                    return;
                }

                bitmap = BitmapUtils.blur(bitmap, 2);
                if (bitmap == null) {
                    this.clearBlurCover();
                    return;
                }

                // The new bitmap is shown before the old one is recycled, so the view never draws
                // a recycled bitmap.
                this.blurCoverView.setImageBitmap(bitmap);
                this.blurCoverBgView.setVisibility(View.VISIBLE);

                recycleBlurBitmap();
                blurBitmap = bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in the default background drawable before recycling, for the same reason as in
     * updateBlurCover, and hides the backing view.
     */
    private synchronized void clearBlurCover() {
        try {
            this.blurCoverView
                    .setImageResource(R.drawable.main_container_bg);
            this.blurCoverBgView.setVisibility(View.GONE);
            recycleBlurBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field makes repeated calls harmless: the second call finds nothing to recycle.
     */
    private synchronized void recycleBlurBitmap() {
        try {
            if (blurBitmap != null) {
                blurBitmap.recycle();
                blurBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selections that match the player's current index are ignored, as when updateUi or a jump
     * broadcast syncs the pager to the player. A differing selection plays the new position only
     * when switchingPage or draggingPage is set; during a call the pager snaps back to the playing
     * index instead. Selections without either flag just refresh the UI.
     */
    @Override
    public void onPageSelected(int position) {
        int index = this.musicPlayer.getCurrentIndex();

        if (index != position) {
            if (switchingPage || draggingPage) {
                if (PhoneUtils.isInCall(context)) {
                    albumPager.setCurrentItem(index);
                    return;
                }

                this.musicPlayer.playAt(position);
                // Both flags are cleared only after playAt, so one gesture causes one track
                // change.
                this.switchingPage = false;
                this.draggingPage = false;
            }

            this.updateUi();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // pageScrolling records that the pager actually moved while playing; it is cleared again
        // when scrolling goes idle.
        if (this.musicPlayer.getState() == PlayerState.Play) {
            if (positionOffsetPixels != 0 && !this.pageScrolling) {
                this.pageScrolling = true;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling follows a released swipe, so it marks the coming selection as user-driven; the
        // dragging state changes nothing here.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                this.pageScrolling = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                this.draggingPage = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seekBarTracking = true;
    }

    /**
     * While dragging, only the labels and thumb follow the finger; the player is not sought until
     * onStopTrackingTouch. For example, progress 30000 with max 180000 shows 30000 as the current
     * time against a 180000 total. During a call the timeline is reset to the player's real
     * position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (fromUser) {
            if (PhoneUtils.isInCall(this.context)) {
                updateTimeline(musicPlayer.getPosition(),
                        musicPlayer.getDuration());
            } else {
                updateTimeline(progress, seekBar.getMax());
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A call in progress cancels the seek and restores the player's real position; the
        // tracking flag is cleared in both cases so progress broadcasts are applied again.
        if (seekBar != null) {
            if (PhoneUtils.isInCall(this.context)) {
                updateTimeline(musicPlayer.getPosition(),
                        musicPlayer.getDuration());
            } else {
                // The seek happens once on release, not on every progress step.
                musicPlayer.seekTo(seekBar.getProgress());
            }
            this.seekBarTracking = false;
        }
    }

    /**
     * Refreshes the page from the player's current track; with no track the page pops itself and
     * nothing else is updated.
     */
    private void updateUi() {
        MusicInfo music = (MusicInfo) musicPlayer.getPlayInfo();
        if (music == null) {
            navigator.pop();
            return;
        }

        int index = musicPlayer.getCurrentIndex();
        // Syncing the pager this way makes onPageSelected see a position equal to the player's
        // index, so that callback does nothing and the two methods do not recurse.
        if (index != albumPager.getCurrentItem()) {
            albumPager.setCurrentItem(index);
        }

        musicNameView.setText(music.getDisplayName());
        singerNameView.setText(music.getArtist());

        updatePlayButton();
        this.updateBlurCover();
    }

    /**
     * Values of zero or below are skipped, so the -1 defaults for missing broadcast extras leave
     * the current text and bar untouched. Progress and max share the player's time unit, so the
     * bar's fraction is current over total.
     */
    private void updateTimeline(int current, int total) {
        if (current > 0) {
            currentTimeView.setText(StringUtils.generateTime(current));
            progressBar.setProgress(current);
        }

        if (total > 0) {
            totalTimeView.setText(StringUtils.generateTime(total));
            progressBar.setMax(total);
        }
    }

    /**
     * The button shows the action it will perform: a pause icon while playing, a play icon when
     * paused or stopped.
     */
    private void updatePlayButton() {
        switch (musicPlayer.getState()) {
            case Play:
                playButton.setImageResource(R.drawable.music_player_detail_pause);
                break;
            case Pause:
                playButton.setImageResource(R.drawable.music_player_detail_play);
                break;
            case Stop:
                playButton.setImageResource(R.drawable.music_player_detail_play);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the player's mode, then refreshes the icon with a toast naming the new mode.
     */
    private void changePlayMode() {
        musicPlayer.toggleMode();

        this.updatePlayModeIcon(true);

        Analytics.getInstance().track("click_mine_music_player_change_playmode");
    }

    /**
     * A null mode falls back to the sequence icon with no toast. Each known mode sets its own icon
     * and, when isToast is true, shows a short toast with its name.
     */
    private void updatePlayModeIcon(Boolean isToast) {
        if (musicPlayer.getPlayerMode() == null) {
            playModeButton
                    .setImageResource(R.drawable.music_player_detail_play_mode_sequence);
            return;
        }
        switch (musicPlayer.getPlayerMode()) {
            case ListSequence:
                playModeButton
                        .setImageResource(R.drawable.music_player_detail_play_mode_sequence);

                if (isToast) {
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.music_playing_mode_sequence),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case SingleLoop:
                playModeButton
                        .setImageResource(R.drawable.music_player_detail_play_mode_single);

                if (isToast) {
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.music_playing_mode_single_loop),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case Random:
                playModeButton
                        .setImageResource(R.drawable.music_player_detail_play_mode_random);

                if (isToast) {
                    Toast.makeText(
                            context,
                            getResources().getString(
                                    R.string.music_playing_mode_random),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps player response broadcasts to UI changes. Play, next and previous refresh the whole
     * page; pause, resume, stop and play errors only swap the button icon; seek, forward,
     * backward, complete, reset and release change nothing.
     */
    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY")) {
                playButton.setImageResource(R.drawable.music_player_detail_pause);
                updateUi();
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PAUSE")) {
                playButton.setImageResource(R.drawable.music_player_detail_play);
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESUME")) {
                playButton.setImageResource(R.drawable.music_player_detail_pause);
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_SEEK")
                    || action.equals("com.prinetor.action.RESPONSE_MUSIC_FORWARD")
                    || action.equals("com.prinetor.action.RESPONSE_MUSIC_BACKWARD")) {
                // no UI change for these
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_STOP")) {
                playButton.setImageResource(R.drawable.music_player_detail_play);
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_COMPLETE")) {
                // no UI change on completion
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_ERROR")) {
                playButton.setImageResource(R.drawable.music_player_detail_play);
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_RESET")
                    || action.equals("com.prinetor.action.RESPONSE_MUSIC_RELEASE")) {
                // no UI change for these
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_PREVIOUS")) {
                updateUi();

            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_NEXT")) {
                updateUi();

            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAY_JUMP")) {
                // Moves the pager to the player's index; with the indices then equal,
                // onPageSelected leaves playback alone.
                int currentIndex = musicPlayer.getCurrentIndex();
                albumPager.setCurrentItem(currentIndex);
            } else if (action.equals("com.prinetor.action.RESPONSE_MUSIC_PLAYING")) {
                // Progress is ignored while the user drags the seek bar. Missing extras default to
                // -1, which updateTimeline skips.
                if (!seekBarTracking) {
                    int currentDuration = intent
                            .getIntExtra("CurrentDuration", -1);
                    int duration = intent.getIntExtra("Duration", -1);

                    updateTimeline(currentDuration, duration);
                }
            }
        }
    }
}
