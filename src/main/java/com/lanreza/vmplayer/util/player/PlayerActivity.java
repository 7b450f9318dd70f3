/*
 * Plays one media URI full-screen through a PlayerEngine taken from the shared PlayerHolder
 * singleton, or hands the request to VPlayerActivity when the holder's playing type is Other and
 * VitamioManager reports it is initialized. onCreate resolves the URI and title, onResume opens
 * the engine and registers the listeners and surface callback, surfaceCreated calls prepareAsync
 * while the holder state is 2, and onPrepared sets state 4, starts playback, restores progress and
 * sizes the surface. Numeric holder states gate the steps: 2 before prepare, 4 or higher for
 * layout, and 7 on completion. Touch gestures change brightness or volume or set a seek target,
 * and phone-call and battery receivers pause playback or update the controller. surfaceDestroyed
 * saves progress and releases the engine, so the next onResume opens it again.
 */
package com.lanreza.vmplayer.util.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.vmplayer.api.common.BatteryUtils;
import com.lanreza.vmplayer.api.common.MediaUtils;
import com.lanreza.vmplayer.util.AppUtils;
import com.lanreza.vmplayer.util.RunTime;
import com.lanreza.vmplayer.util.player.engine.PlayerEngine;
import com.lanreza.vmplayer.util.player.vitamio.PlaybackReporter;
import com.lanreza.vmplayer.util.player.vitamio.VPlayerActivity;
import com.lanreza.vmplayer.util.player.vitamio.VitamioManager;
import com.prinetor.R;

import java.util.Date;

public class PlayerActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, PlayerEngine.PreparedListener, PlayerEngine.BufferingListener,
        PlayerEngine.CompletionListener, PlayerEngine.ErrorListener, PlayerEngine.InfoListener {
    private SurfaceView surfaceView;
    private AudioManager audioManager;
    /**
     * Playback position read each time a horizontal swipe event is handled; seekByGesture adds the
     * swipe offset to it. Playback itself does not move until release, so reading it again during
     * the swipe gives the same base.
     */
    private int seekStartPosition;
    private TextView notifyText;
    /**
     * Created on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; null means no touch is in
     * progress and makes seekByGesture return early.
     */
    private TouchGestureHandler gesture = null;
    /**
     * Music-stream volume as a fraction of maxVolume, kept between 0 and 1. It is set in
     * initPlayer and changed by vertical swipes on the right side.
     */
    private float volumeRatio;
    private int maxVolume;
    private TextView bufferText;
    private View progressLayout;
    PlayerControllerView controllerView;
    PlayerHolder playerHolder = PlayerHolder.getInstance();
    private TelephonyManager telephonyManager;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between
     * resuming the existing engine and opening a new one.
     */
    private boolean surfaceReady = false;
    /**
     * Engine returned by playerHolder.open. It is null until onResume, and stays null if open
     * fails, which makes initPlayer and updateVideoLayout do nothing.
     */
    private PlayerEngine player = null;
    private boolean pausedByCall = false;
    private PhoneStateListener phoneListener = new CallStateListener(this);
    private Uri mediaUri;
    private String mediaName;
    /**
     * Ensures reportSuccess runs once per activity instance, even though onPrepared runs again
     * each time the engine is reopened after the surface is destroyed.
     */
    private boolean successReported;
    /**
     * True while a horizontal swipe is under way. seekByGesture only previews the target while
     * this is true and performs the seek once it is false.
     */
    private boolean seeking = false;
    /**
     * Set to null on the forwarding path in onCreate, which makes onDestroy skip
     * unregisterReceiver for a receiver that was never registered.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    View guideView;

    /**
     * pausedByCall is set only when the holder's pause() was called while playing, so the call
     * branch calls start() only for playback this method itself interrupted.
     */
    protected void handleCallState(boolean idle) {
        if (playerHolder == null || controllerView == null)
            return;

        try {
            if (idle) {
                if (pausedByCall) {
                    playerHolder.start();
                    // Only the resume branch refreshes the play/pause button; the pause branch
                    // changes the holder alone.
                    controllerView.updatePlayPauseButton();
                    pausedByCall = false;
                }
            } else {
                if (playerHolder.isPlaying()) {
                    playerHolder.pause();
                    pausedByCall = true;
                } else {
                    pausedByCall = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate");
        setContentView(R.layout.activity_video_player_apollo);

        // The call listener is registered before the forwarding branch, so it is active on both
        // paths; onDestroy removes it with LISTEN_NONE.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Hands the intent's media URI and title to VPlayerActivity and finishes. The return skips
        // all player setup and the battery receiver registration, so onDestroy must not
        // unregister it.
        if(playerHolder.playingType == PlayerHelper.PlayingType.PlayingType_Other && VitamioManager.getInstance().isInitialized()){
            Intent intent = new Intent(PlayerActivity.this,VPlayerActivity.class);
            intent.setData(IntentUriExtractor.getUriFromIntent(getIntent()));
            intent.putExtra("displayName", getIntent().getStringExtra("displayName"));
            PlaybackReporter.getInstance().playingType = PlayerHelper.PlayingType.PlayingType_Other;
            startActivity(intent);
            batteryReceiver = null;
            finish();
            return;
        }
        
        // Tells the Apollo class to load its native library from the app's library path. This is
        // set before onResume opens any engine.
        Apollo.setLoadLibraryFromAppLibPath(true);


        notifyText = (TextView) findViewById(R.id.tvPlayerNotify);
        notifyText.getPaint().setFakeBoldText(true);
        progressLayout = findViewById(R.id.layPlayerProgress);
        bufferText = (TextView) findViewById(R.id.tvPlayerProgressBuffer);

        controllerView = new PlayerControllerView(this);
        // Routes the controller's button clicks to onClick, which handles the fill mode, back and
        // orientation-lock buttons.
        controllerView.clickListener = this;

        // Applies the stored orientation lock before any media loads, so the first layout uses the
        // requested orientation.
        applyOrientationLock();
        // If loading fails, it calls finish(). Android then skips onResume and goes to onDestroy,
        // which still unregisters the receiver registered below.
        loadIntentData(getIntent());


        registerReceiver(batteryReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }

    private void loadIntentData(Intent intent) {
        try {
            Uri resolvedUri = null;
            Uri uri = IntentUriExtractor.getUriFromIntent(intent);

            if (uri != null) {
                
                String uriString = uri.toString();
                // Content URIs are turned into a file URI through MediaUtils when possible. If no
                // file is found, the original content URI is kept and used for playback.
                if (uriString.startsWith("content://")) {
                    resolvedUri = MediaUtils.getFileUriFromContentUri(this,
                            Uri.parse(uriString));
                    if (resolvedUri == null) {
                        resolvedUri = uri;
                    }
                } else {
                    resolvedUri = uri;
                }

                mediaUri = resolvedUri;
                mediaName = intent.getStringExtra("displayName");

                // When the intent has no usable title, a non-file scheme takes the last path
                // segment: a content URI ending in /video/42 gives "42". File or schemeless URIs
                // go through AppUtils.fileName, and a null result falls back to the current time
                // in milliseconds.
                if (mediaName == null || mediaName.equals("")) {
                    if (mediaUri.getScheme() != null
                            && !mediaUri.getScheme().equals("file")) {
                        mediaName = mediaUri.getLastPathSegment();
                    } else {
                        mediaName = AppUtils.fileName(mediaUri.toString());
                    }
                    if (mediaName == null) {
                        mediaName = String.valueOf(new Date().getTime());
                    }
                }

                // The start report is sent once per load, before any engine is opened. Success or
                // failure is reported later from onPrepared or onError.
                playerHolder.reportStart(mediaName, mediaUri.toString());
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("onConfigurationChanged");
        // Recomputes the surface size from the new screen width and height. It has no effect until
        // the engine is prepared, because of the state check in updateVideoLayout.
        updateVideoLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The surface survived the pause, so the existing engine is resumed instead of reopened.
        if (surfaceReady) {
            System.out.println("onResume start");
            playerHolder.start();
        } else {
            System.out.println("onResume new");
            player = playerHolder.open(this, mediaUri);
            // An unopenable source ends the screen instead of loading forever.
            if (player == null && !isFinishing()) {
                Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Only listeners and the surface callback are attached here; preparation waits for
            // surfaceCreated, because the engine needs a display first.
            initPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("onPause");
        
        // Progress is saved before pause() is called, so it can be restored in onPrepared.
        try {
            playerHolder.saveProgress();
            playerHolder.pause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onDestroy");

        try {
            // The engine may already have been stopped and released by surfaceDestroyed; this
            // covers the path where the surface still exists at destroy time.
            playerHolder.stop();
            playerHolder.release();
            
            if (batteryReceiver != null) {
                unregisterReceiver(batteryReceiver);
            }
            // The holder is reset after release, so a later PlayerActivity starts from a fresh
            // holder state.
            playerHolder.reset();

            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void initPlayer() {
        if (player == null)
            return;

        System.out.println("initPlayer");
        // Listeners are set before the surface callback is added, so the prepare, error and
        // completion events started by surfaceCreated reach this activity.
        player.setScreenOnWhilePlaying(true);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceViewPlayer);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        
        // The Apollo engine gets an RGBA_8888 surface; other engines use the deprecated
        // push-buffers surface type.
        if(playerHolder.type == PlayerHolder.PlayerType.Apollo){
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
        else{
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // For example, volume 7 with a maximum of 15 gives a ratio of about 0.47, the starting
        // point for swipe changes.
        volumeRatio = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) maxVolume;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new handler for each touch sequence means swipe ratios are measured from this
            // ACTION_DOWN.
            gesture = new TouchGestureHandler(this);
            // keepAlive stays true until release, so the controller is not hidden while the finger
            // is down.
            controllerView.keepAlive = true;
        }

        if (gesture != null) {
            gesture.handleTouch(event);

            switch (gesture.gesture) {
                case UpDown:
                    notifyText.setVisibility(View.VISIBLE);
                    
                    if (gesture.onLeftSide) {
                        // handle Light changes
                        float brightness = getWindow().getAttributes().screenBrightness;
                        // A negative window brightness means the window follows the system
                        // setting. It is treated as 0.5 so the swipe has a defined starting value.
                        if (brightness < 0f)
                            brightness = 0.5f;

                        // For example, 0.5 plus a swipe ratio of 0.2 gives 0.7, which shows
                        // "Light:70%". Values are clamped to the range 0 to 1.
                        brightness += gesture.getSwipeRatio();
                        if (brightness > 1)
                            brightness = 1;
                        else if (brightness < 0)
                            brightness = 0;

                        WindowManager.LayoutParams layout = getWindow().getAttributes();
                        layout.screenBrightness = brightness;
                        getWindow().setAttributes(layout);
                        int percent = (int) (brightness * 100);
                        notifyText.setText(String.format("Light:%d%%", percent));
                    }
                    else{
                        // handle Volume changes
                        volumeRatio += gesture.getSwipeRatio();
                        if (volumeRatio > 1)
                            volumeRatio = 1;
                        else if (volumeRatio < 0)
                            volumeRatio = 0;

                        // For example, a ratio of 0.6 with a maximum of 15 sets stream volume 9
                        // and shows "Voice:60%".
                        int setVolume = (int) (volumeRatio * maxVolume);
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, setVolume, 0);
                        int percent = (int) (volumeRatio * 100);
                        notifyText.setText(String.format("Voice:%d%%", percent));
                    }
                    break;
                    
                case LeftRight:
                    // Seek by slide
                    seeking = true;
                    seekStartPosition = playerHolder.getCurrentPosition();
                    seekByGesture();
                    break;
                    
                case Click:
                    // toggle Controller View
                    if (controllerView.isShowing()) {
                        controllerView.hideController();
                    } else {
                        controllerView.showController();
                    }
                    break;
                default:
                    break;
            }
        }

        // seeking is cleared before the call, so seekByGesture performs the real seek instead of
        // another preview.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            notifyText.setVisibility(View.GONE);
            if (seeking) {
                seeking = false;
                seekByGesture();
            }
            gesture = null;
            controllerView.keepAlive = false;
        }

        // Returning false leaves the event unconsumed; gesture state is kept in fields between
        // calls.
        return false;
    }
    
    private void seekByGesture() {
        if (notifyText == null || gesture == null || playerHolder == null || controllerView == null)
            return;

        try {
            if (seeking)
                notifyText.setVisibility(View.VISIBLE);

            float swipeRatio = gesture.getSwipeRatio();

            if (swipeRatio != 0) {
                // The swipe ratio is negated and scaled to a quarter of the duration. For example,
                // with a start of 60000, a duration of 600000 and a swipe of -0.4, the ratio is
                // 0.1 and the target is 120000. A target of 650000 would be clamped to 590000.
                float ratio = -swipeRatio * 0.25f;
                float duration = playerHolder.getDuration();
                int target = seekStartPosition + (int) (ratio * duration);
                if (target < 0)
                    target = 0;
                // A target past the end is moved back to 10000 before the end (0 for shorter clips).
                if (target > (int) duration)
                    target = Math.max(0, (int) duration - 10000);

                // During the swipe, only the controller's seek bar and the overlay text change.
                // The holder seeks once, on release.
                if (seeking) {
                    controllerView.updateSeekPosition(target);
                    notifyText.setText(AppUtils.formatTime(target) + "/" + AppUtils.formatTime((int) duration));
                } else {
                    playerHolder.seekTo(target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.out.println("surfaceCreated");
        surfaceReady = true;

        // State 2 is the only state in which the surface triggers preparation; in any other state
        // the surface is only marked ready.
        if (playerHolder.getState() == 2) {
            try {
                player.setDisplay(holder);
                player.prepareAsync();
            } catch (Exception e) {
                Toast.makeText(PlayerActivity.this, "play failed", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                // The screen ends if the display cannot be attached or preparation cannot start.
                finish();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        System.out.println("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("surfaceDestroyed");
        try {
            // Clearing the flag first makes the next onResume open a new engine. Progress is saved
            // before stop and release, so onPrepared's restoreProgress can return to it.
            surfaceReady = false;

            playerHolder.saveProgress();
            playerHolder.stop();
            playerHolder.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(PlayerEngine engine) {
        System.out.println("onPrepared");
        // State 4 must be set before updateVideoLayout runs below, because that method does
        // nothing under state 4.
        playerHolder.setState(4);
        playerHolder.start();

        reportSuccessOnce();

        progressLayout.setVisibility(View.GONE);
        // Progress is restored after start, returning to the position saved in onPause or
        // surfaceDestroyed.
        playerHolder.restoreProgress();
        updateVideoLayout();
        
        showGuide();
    }

    @Override
    public void onBufferingUpdate(PlayerEngine engine, int percent) {
        System.out.println("onBufferingUpdate");
        bufferText.setText("Loading..." + percent + "%");
        if (percent >= 100) {
            // The loading overlay is also hidden in onPrepared; here it is hidden once buffering
            // reaches 100 percent.
            progressLayout.setVisibility(View.GONE);
        }
        // The latest buffer percentage is kept on the shared holder, where it outlives this
        // activity's callbacks.
        playerHolder.bufferPercent = percent;
    }

    @Override
    public void onCompletion(PlayerEngine engine) {
        System.out.println("onCompletion");
        // State 7 is recorded before finish, so onDestroy's stop and release run with the holder
        // marked as completed.
        playerHolder.setState(7);
        
        finish();
    }

    @Override
    public boolean onInfo(PlayerEngine engine, int what, int extra) {
        System.out.println("onInfo");
        // Returning false leaves info events unhandled by this activity.
        return false;
    }

    private void showGuide() {
        try {
            guideView = findViewById(R.id.player_guide);
            // The guide is shown only while the stored "guide_player" flag is null or empty. It
            // then stores "OK", so later openings hide the guide.
            String flag = RunTime.Get("guide_player");
            if (flag ==null || flag.equals("")) {
                // A touch on the guide hides it; onKeyDown also hides it on back before allowing
                // the screen to close.
                guideView.setOnTouchListener(new HideOnTouchListener(this));
                guideView.setVisibility(View.VISIBLE);

                RunTime.Set("guide_player", "OK");
            } else {
                guideView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btnPlayerFullsc) {
                // Each press moves the fill mode from ExtrudeX to ExtrudeY to ExtrudeXY. ExtrudeXY
                // and any other value return to ExtrudeX through the default case.
                switch (playerHolder.extrudeType) {
                    case ExtrudeX:
                        playerHolder.extrudeType = PlayerHolder.ExtrudeType.ExtrudeY;
                        break;
                    case ExtrudeY:
                        playerHolder.extrudeType = PlayerHolder.ExtrudeType.ExtrudeXY;
                        break;
                    default:
                        playerHolder.extrudeType = PlayerHolder.ExtrudeType.ExtrudeX;
                        break;
                }
                updateVideoLayout();
            } else if (id == R.id.btnPlayerBack) {
                finish();
            }
            else if(id == R.id.btnPlayerOrgLock){
                // The lock defaults to true when nothing is stored. Inverting it and applying it
                // at once switches between sensor landscape and sensor portrait.
                boolean orientationLocked = RunTime.GetBoolean("gOrgLock", true);
                RunTime.SetBoolean("gOrgLock", !orientationLocked);
                applyOrientationLock();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void applyOrientationLock() {
        try {
            // true requests sensor landscape and false requests sensor portrait. The same stored
            // key is read in onCreate and toggled in onClick.
            boolean orientationLocked = RunTime.GetBoolean("gOrgLock", true);
            if(orientationLocked){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSuccessOnce() {
        try {
            if (!successReported) {
                playerHolder.reportSuccess(mediaName, mediaUri.toString());
                // The flag is set only after reportSuccess returns normally, so a report that
                // throws is tried again on the next prepare.
                successReported = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateVideoLayout() {
        if (player == null)
            return;

        System.out.println("setControllerView");
        // Video dimensions are only read once the holder is in state 4 or higher.
        if (playerHolder.getState() >= 4) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            // A zero dimension is replaced by the matching screen dimension, which avoids dividing
            // by zero below.
            if (videoHeight == 0)
                videoHeight = screenHeight;
            if (videoWidth == 0)
                videoWidth = screenWidth;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            switch (playerHolder.extrudeType) {
                case ExtrudeX:
                    layoutParams.width = screenWidth;
                    // ExtrudeX fills the width and keeps the aspect ratio: a 1280x720 video on a
                    // 1920-wide screen gets height 1080.
                    layoutParams.height = (int) ((videoHeight / (float) videoWidth) * screenWidth);
                    break;
                case ExtrudeY:
                    // ExtrudeY fills the height and centers the surface: a 1280x720 video on a
                    // 1080-high screen gets width 1920.
                    layoutParams.width = (int) ((videoWidth / (float) videoHeight) * screenHeight);
                    layoutParams.height = screenHeight;
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                default:
                    // ExtrudeXY and any other mode stretch the surface to the full screen without
                    // keeping the aspect ratio.
                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;
                    break;
            }
            surfaceView.setLayoutParams(layoutParams);

            // The controller is given the holder, attached and titled on every layout pass,
            // including after a reopen or a configuration change.
            controllerView.setPlayerHolder(playerHolder);
            controllerView.attachTo((FrameLayout) findViewById(R.id.rootPlayer));
            controllerView.setTitle(mediaName);

            updateBatteryIcon();
        }
    }

    @Override
    public boolean onError(PlayerEngine engine, int what, int extra) {
        System.out.println("onError");
        
        // With the System engine, the message tells whether the Vitamio library is still
        // downloading or installing; otherwise a generic play error is shown.
        if (playerHolder.type == PlayerHolder.PlayerType.System) {
            if (VitamioManager.getInstance().isDownloading()) {
                Toast.makeText(getApplicationContext(), getString(R.string.play_lib_downloading), Toast.LENGTH_LONG).show();
            } else if (VitamioManager.getInstance().isInstalling()) {
                Toast.makeText(getApplicationContext(), getString(R.string.play_lib_installing), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
        }
        
        String message = "error what:" + what + " extra:" + extra;
        // The failure report carries the engine's what and extra codes, for example "error what:1
        // extra:-1004".
        playerHolder.reportFailure(mediaName, mediaUri.toString(), message);
        // VitamioPromptRunnable runs on this thread one second after the toast is shown.
        new Handler().postDelayed(new VitamioPromptRunnable(this), 1000);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                // Back first dismisses a visible guide; otherwise it closes the player. Other keys
                // go to the default handling.
                if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                    guideView.setVisibility(View.GONE);
                    return true;
                } else {
                    finish();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void updateBatteryIcon() {
        int battery = (int) BatteryUtils.getBatteryLevel(this);
        // The level falls into four icon ranges: under 25, 25 to 49, 50 to 74, and 75 or more. For
        // example, 60 selects the 75 icon.
        int batteryPicResId = battery < 25 ? R.drawable.video_player_battery_25
                : (battery >= 25 && battery < 50) ? R.drawable.video_player_battery_50
                : (battery >= 50 && battery < 75) ? R.drawable.video_player_battery_75
                : R.drawable.video_player_battery_100;
        if (controllerView != null) {
            controllerView.setBatteryIcon(
                    batteryPicResId);
        }
    }

}
