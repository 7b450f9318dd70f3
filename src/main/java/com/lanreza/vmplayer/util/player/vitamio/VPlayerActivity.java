/*
 * Binds to VPlayerService in onCreate; once connected, it hands the service the listener, the
 * VideoView's surface and the URI to open. The service then calls back through VPlayerListener as
 * it prepares, buffers, resizes, completes or fails. The controller popup drives playback through
 * the PlayerControl methods, each of which checks that the service is connected. Surface creation
 * and loss are forwarded, so the service draws into the current surface or into none. Failures go
 * through playFailed, which reports and finishes; onDestroy detaches the listener before it
 * releases and unbinds the service.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vmplayer.util.AppUtils;
import com.lanreza.vmplayer.util.player.PlayerHelper;
import com.prinetor.R;

/**
 * Full-screen player used once the Vitamio codec is installed. It plays through VPlayerService's
 * Vitamio MediaPlayer into a VideoView, with VideoControllerView in a popup above it. Intent: the
 * media URI as data, "displayName" (String) and "startPosition" (float, milliseconds).
 */
public class VPlayerActivity extends Activity implements VideoControllerView.PlayerControl,
        VPlayerService.VPlayerListener, VideoView.SurfaceListener, ServiceConnection {

    /** Pinch zoom limits, as multiples of the video's own size. */
    private static final float MIN_ZOOM = 0.25f;
    private static final float MAX_ZOOM = 4.0f;

    private VideoView videoView;
    private View loadingView;
    private TextView loadingText;
    private VideoControllerView controller;

    private VPlayerService service;
    private boolean serviceBound;
    private final BroadcastReceiver batteryReceiver = new BatteryLevelReceiver();
    private boolean batteryReceiverRegistered;

    private Uri mediaUri;
    private String mediaName;
    private long startPosition;
    private boolean successReported;
    private boolean activityResumed;
    private boolean resumeOnReturn;
    private boolean controllerShown;

    /**
     * The last mode chosen on the controller; it is applied again each time the video is prepared.
     */
    private int screenMode = VideoView.MODE_ORIGIN;
    /**
     * zoomBase is the display scale when pinch mode was entered; zoom is the current multiple,
     * passed with every layout call.
     */
    private float zoomBase = 1.0f;
    private float zoom = 1.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mediaUri = intent.getData();
        // Later code calls methods on mediaUri, so without one the activity finishes before
        // inflating anything.
        if (mediaUri == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_player_vitamio);
        videoView = (VideoView) findViewById(R.id.video);
        // Surface events that arrive before the service connects are dropped; onServiceConnected
        // then passes videoView.surfaceHolder directly.
        videoView.surfaceListener = this;
        loadingView = findViewById(R.id.video_loading);
        loadingText = (TextView) findViewById(R.id.video_loading_text);

        // Title: the "displayName" extra, else the last path segment of a non-file URI, else the
        // file name, else the current time in milliseconds.
        mediaName = intent.getStringExtra("displayName");
        if (mediaName == null || mediaName.equals("")) {
            // A content URI whose path ends in clip.mp4 gives "clip.mp4"; a file URI, or one
            // without a scheme, goes through AppUtils.fileName on its whole string.
            if (mediaUri.getScheme() != null && !mediaUri.getScheme().equals("file")) {
                mediaName = mediaUri.getLastPathSegment();
            } else {
                mediaName = AppUtils.fileName(mediaUri.toString());
            }
            if (mediaName == null) {
                mediaName = String.valueOf(System.currentTimeMillis());
            }
        }
        // The extra is read as a float and truncated to whole milliseconds; 0, the default, means
        // playback begins at the start.
        startPosition = (long) intent.getFloatExtra("startPosition", 0f);

        controller = new VideoControllerView(this);
        controller.setPlayerControl(this);
        controller.setFileName(mediaName);
        controller.setDescription(getDescription());
        // The popup needs the window, which exists once the view is attached.
        videoView.post(new ShowControllerRunnable());

        // ACTION_BATTERY_CHANGED is sticky, so the receiver is called at registration and the
        // controller gets a level at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryReceiverRegistered = true;

        // The start is reported before binding, so a failed bind is reported as a failure that
        // follows it.
        PlaybackReporter.getInstance().reportStart(mediaName, mediaUri.toString());
        serviceBound = bindService(new Intent(this, VPlayerService.class), this, Context.BIND_AUTO_CREATE);
        // When bindService returns false the service never connects, and nothing would ever open
        // the media.
        if (!serviceBound) {
            playFailed("player service unavailable");
        }
    }

    private String getDescription() {
        // Reads the type from the shared PlaybackReporter; any other type gives no description.
        PlayerHelper.PlayingType type = PlaybackReporter.getInstance().playingType;
        if (type == PlayerHelper.PlayingType.PlayingType_Sdcard) {
            return "Local";
        } else if (type == PlayerHelper.PlayingType.PlayingType_Online) {
            return "Online";
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        // Playback paused by leaving the screen goes on; playback paused by a call waits for the
        // user.
        if (resumeOnReturn) {
            // The flag is cleared even when playback stays paused, so a later return does not
            // resume it.
            resumeOnReturn = false;
            if (service != null && service.getState() != VPlayerService.STATE_RINGING) {
                service.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        // Only playback that was actually running is marked to resume.
        if (isPlaying()) {
            service.pause();
            resumeOnReturn = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.hidePopup();
        }
        if (batteryReceiverRegistered) {
            unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
        if (service != null) {
            // The listener is cleared first, so callbacks fired during release do not reach a
            // finishing activity.
            service.listener = null;
            service.release();
            service = null;
        }
        // Unbinding comes after release and happens only if bindService succeeded, because
        // unbindService on a connection that is not bound throws.
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the service to run in this process and return its LocalBinder.
        service = ((VPlayerService.LocalBinder) binder).getService();
        service.listener = this;
        service.setDisplay(videoView.surfaceHolder);
        // A false return from open goes straight to playFailed; later failures arrive through
        // onError.
        if (!service.open(mediaUri)) {
            playFailed("open failed");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    private void playFailed(String message) {
        // The application context keeps the toast showing after the activity finishes.
        Toast.makeText(getApplicationContext(), getString(R.string.play_error), Toast.LENGTH_LONG).show();
        PlaybackReporter.getInstance().reportFailure(mediaName, mediaUri.toString(), message);
        exitPlayer();
    }

    // VideoView.SurfaceListener

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        if (service != null) {
            service.setDisplay(holder);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        if (service != null) {
            service.setDisplay(null);
        }
    }

    // VPlayerService.VPlayerListener

    @Override
    public void onPrepared() {
        loadingView.setVisibility(View.GONE);
        // Success is reported at most once per activity, even if the service prepares again.
        if (!successReported) {
            PlaybackReporter.getInstance().reportSuccess(mediaName, mediaUri.toString(), 0);
            successReported = true;
        }
        // The size is set before the layout, so the mode and zoom apply to the real video
        // dimensions.
        videoView.setVideoSize(service.getVideoWidth(), service.getVideoHeight());
        videoView.setVideoLayout(screenMode, zoom);
        // The start offset is applied on every prepare, not only the first.
        if (startPosition > 0) {
            service.seekTo(startPosition);
        }
        // Prepared while away from the screen: playback starts on return.
        if (activityResumed) {
            service.start();
        } else {
            resumeOnReturn = true;
        }
        controller.showController();
    }

    @Override
    public void onCompletion() {
        exitPlayer();
    }

    @Override
    public void onBufferingStart() {
        // Shows the service's current percentage until onBufferingUpdate reports a new one.
        loadingText.setText(getString(R.string.vitamio_buffering_progress, getBufferPercent()));
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Updates are ignored while the loading view is hidden, so buffering during normal
        // playback leaves the screen alone.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingText.setText(getString(R.string.vitamio_buffering_progress, percent));
        }
    }

    @Override
    public void onBufferingEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        videoView.setVideoSize(width, height);
    }

    @Override
    public void onError(int what, int extra) {
        playFailed("error what:" + what + " extra:" + extra);
    }

    /**
     * The player could not draw into the display it was given. The display is dropped; playback
     * goes on, and the next surface created is attached again.
     */
    @Override
    public void onHwRenderFailed() {
        if (service != null) {
            service.setDisplay(null);
        }
    }

    // VideoControllerView.PlayerControl

    @Override
    public void play() {
        if (service != null) {
            service.start();
        }
    }

    @Override
    public void pause() {
        if (service != null) {
            service.pause();
        }
    }

    @Override
    public long getDuration() {
        return service != null ? service.getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return service != null ? service.getCurrentPosition() : 0;
    }

    /**
     * Positions are kept within the video: the controller's steps can go below 0 or past the end.
     */
    @Override
    public void seekTo(long pos) {
        if (service != null) {
            // With a 60000 ms video, seeking to -5000 goes to 0 and seeking to 65000 goes to
            // 60000.
            service.seekTo(Math.max(0, Math.min(pos, service.getDuration())));
        }
    }

    @Override
    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    @Override
    public int getBufferPercent() {
        return service != null ? service.getBufferPercent() : 0;
    }

    /**
     * spanRatio is the pinch span over the span at its start; the zoom at the start of the pinch is
     * scaled by it and applied. Returns the zoom as a multiple of the video's own size.
     */
    @Override
    public float mapGestureToRatio(float spanRatio) {
        // Example: from zoomBase 1.5, a pinch to twice the span gives 3.0, while three times the
        // span gives 4.5, which is clamped to 4.0.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomBase * spanRatio));
        // Applying a pinch zoom always lays out in MODE_CUSTOM, whatever screenMode holds.
        videoView.setVideoLayout(VideoView.MODE_CUSTOM, zoom);
        return zoom;
    }

    /**
     * Mode 4 (pinch) starts from the size the video is shown at now.
     */
    @Override
    public void setScreenMode(int mode) {
        screenMode = mode;
        if (mode == VideoView.MODE_CUSTOM) {
            zoomBase = videoView.getDisplayScale();
            zoom = zoomBase;
        }
        // Modes other than MODE_CUSTOM pass along the last zoom unchanged.
        videoView.setVideoLayout(mode, zoom);
    }

    @Override
    public void exitPlayer() {
        if (controller != null) {
            controller.hidePopup();
        }
        finish();
    }

    @Override
    public void onBackClick() {
        exitPlayer();
    }

    @Override
    public void onBufferComplete() {
        loadingView.setVisibility(View.GONE);
    }

    private class ShowControllerRunnable implements Runnable {
        @Override
        public void run() {
            // The posted run may come after the activity has started finishing; controllerShown
            // stops a second showAtAnchor.
            if (isFinishing() || controllerShown) {
                return;
            }
            try {
                controller.showAtAnchor(videoView);
                controllerShown = true;
                controller.showController();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // The scale is checked before dividing: level 45 of scale 50 gives 45*100/50 = 90
            // percent, and integer division rounds down.
            if (scale > 0) {
                controller.setBatteryLevel(level * 100 / scale);
            }
        }
    }
}
