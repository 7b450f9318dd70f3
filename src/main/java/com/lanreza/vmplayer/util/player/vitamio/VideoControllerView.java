/*
 * Player controller overlay: the controller layout is inflated into this FrameLayout, which is
 * then shown as the content of a full-screen PopupWindow placed at an anchor view. Playback runs
 * through a host-supplied PlayerControl, and the listener classes in this package work directly on
 * its package-visible fields and views. Timed work runs as WeakPlayerHandler messages: 1 hides the
 * controls, 2 refreshes progress each second, 4 updates the clock, and 5 and 6 hide the info text
 * and the volume overlay. setPlayerControl must come before showing controls or handling clicks
 * and keys, since most paths call playerControl without a null check.
 */
package com.lanreza.vmplayer.util.player.vitamio;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanreza.vmplayer.util.RunTime;
import com.prinetor.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    /**
     * Implemented by the host player. This class treats positions and durations as milliseconds:
     * the buttons seek by 5000 and 15000, and the progress tick waits 1000 - pos % 1000.
     */
    public interface PlayerControl {

        void play();

        void pause();

        long getDuration();

        long getPosition();

        void seekTo(long pos);

        boolean isPlaying();

        /**
         * Read as a percentage: multiplied by 10 for the seek bar's secondary progress, and a
         * value of 100 or more triggers onBufferComplete after a single tap.
         */
        int getBufferPercent();

        /**
         * Turns a pinch span ratio into a scale factor, which the gesture callback shows as a
         * percentage.
         */
        float mapGestureToRatio(float spanRatio);

        void setScreenMode(int mode);

        void exitPlayer();

        void onBackClick();

        void onBufferComplete();
    }

    /**
     * Supplies the window whose brightness and button brightness change, the audio and inflater
     * services, and the requested orientation.
     */
    Activity activity;

    private ImageButton btnBack;

    private ImageButton btnOrgLock;

    private ImageButton btnLock;

    private ImageButton btnUnlock;

    ImageButton btnScreen;

    private ImageButton btnPlay;

    private ImageButton btnRew;

    private ImageButton btnFfwd;

    private ImageView batteryIcon;
    private ImageView operationPercent;

    private ImageView operationBg;

    private TextView fileNameText;

    /**
     * Shared status text for seek times, screen modes and lock state. Message 5 hides it, and the
     * volume or brightness overlay hides it at once.
     */
    TextView operationInfoText;

    private TextView descriptionText;

    private TextView dateTimeText;
    private TextView totalTimeText;
    TextView currentTimeText;

    /**
     * Its maximum is set to 1000 in bindViews, so progress values are per-mille of the duration.
     */
    SeekBar seekBar;

    View volumeBrightnessView;

    View controllerRoot;

    private View controlBar;
    private View playerInfoView;

    private View controlButtons;

    AudioManager audioManager;

    PlayerControl playerControl;

    private TouchGestureDetector gestureDetector;

    View guideView;

    /**
     * True from showControllerFor's full show until hideController. While it is false, the
     * progress loop stops rescheduling.
     */
    boolean controllerShowing;

    private boolean locked;

    /**
     * The last duration read by updateProgress, kept even when zero. SeekBarListener maps drag
     * progress with it, so a drag before the first refresh seeks to 0.
     */
    long duration;

    /**
     * Set during a seek bar drag. While it holds, updateProgress leaves the bar and texts alone
     * and the progress loop stops.
     */
    boolean seeking;

    /**
     * When true, the seek bar seeks continuously while dragging; when false, it seeks once on
     * release.
     */
    boolean seekOnDrag = true;

    /**
     * Music stream volume taken at gesture start or on a volume key; volume drags add to it.
     */
    int currentVolume;

    int maxVolume;

    /**
     * Baseline window brightness for brightness drags, replaced at each gesture start.
     */
    float originalBrightness = 0.01f;

    /**
     * changeScreenSize keeps it within 0..3; a scale gesture sets it to VideoView.MODE_CUSTOM
     * instead.
     */
    int screenMode;

    Handler handler;

    private Animation slideInTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutTopAnim;
    private Animation slideOutBottomAnim;

    private PopupWindow popupWindow;

    private View anchorView;

    private View controllerView;

    /**
     * Field initializers run before the constructor body, so both listeners exist when initViews
     * and bindViews register them.
     */
    private TouchGestureDetector.TouchGestureListener gestureCallback = new PlayerGestureCallback(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    public VideoControllerView(Activity activity) {
        super(activity);
        this.activity = activity;
        // initPopup runs first because initViews sets the popup's content. initGuide looks up a
        // view in the inflated layout, so it comes last.
        initPopup();
        initViews();
        updateOrientation();
        initGuide();
    }

    private void initPopup() {
        this.popupWindow = new PopupWindow(activity);
        // A focusable popup takes key focus, so key events reach this view's dispatchKeyEvent.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(null);
        this.popupWindow.setOutsideTouchable(true);
    }

    private void initViews() {
        // Holds only a weak reference back to this view, so queued delayed messages do not keep it
        // reachable.
        handler = new WeakPlayerHandler(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new TouchGestureDetector(activity);
        gestureDetector.setGestureListener(gestureCallback, true);
        slideOutBottomAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        slideOutTopAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        slideInBottomAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        slideInTopAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        // Only the bottom slide-out carries a listener; when it ends, HideAnimationListener hides
        // the root and dims the buttons.
        slideOutBottomAnim.setAnimationListener(new HideAnimationListener(this));
        
        removeAllViews();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout and returns this view itself. So
        // the popup content is this FrameLayout, and findViewById here searches the inflated
        // layout.
        controllerView = inflater.inflate(R.layout.video_player_vitamio_controller, this);
        this.popupWindow.setContentView(controllerView);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        bindViews(controllerView);
    }
    
    private void bindViews(View controllerView) {
    	controllerRoot = controllerView.findViewById(R.id.rl_controller_root);
        playerInfoView = controllerView.findViewById(R.id.rl_player_info);

        totalTimeText = (TextView) controllerView.findViewById(R.id.mediacontroller_time_total);
        currentTimeText = (TextView) controllerView.findViewById(R.id.mediacontroller_time_current);

        fileNameText = (TextView) controllerView.findViewById(R.id.mediacontroller_file_name);
        descriptionText = (TextView) controllerView.findViewById(R.id.tvPlayerDes);
        dateTimeText = (TextView) controllerView.findViewById(R.id.date_time);
        batteryIcon = (ImageView) controllerView.findViewById(R.id.battery_level);

        controlBar = controllerView.findViewById(R.id.ll_player_control);
        controlButtons = controllerView.findViewById(R.id.mediacontroller_controls_buttons);

        operationInfoText = (TextView) controllerView.findViewById(R.id.operation_info);
        operationInfoText.getPaint().setFakeBoldText(true);

        volumeBrightnessView = controllerView.findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) controllerView.findViewById(R.id.operation_bg);
        operationPercent = (ImageView) controllerView.findViewById(R.id.operation_percent);

        btnBack = (ImageButton) controllerView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnOrgLock = (ImageButton) controllerView.findViewById(R.id.btnPlayerOrgLock);
        btnOrgLock.setOnClickListener(this);

        btnLock = (ImageButton) controllerView.findViewById(R.id.videoControllerLock);
        btnLock.setOnClickListener(this);

        btnUnlock = (ImageButton) controllerView.findViewById(R.id.videoControllerUnlock);
        btnUnlock.setOnClickListener(this);

        btnScreen = (ImageButton) controllerView.findViewById(R.id.videoControllerScreen);
        btnScreen.setOnClickListener(this);

        btnPlay = (ImageButton) controllerView.findViewById(R.id.videoControllerPlay);
        btnPlay.setOnClickListener(this);

        btnRew = (ImageButton) controllerView.findViewById(R.id.videoControllerRew);
        btnRew.setOnClickListener(this);

        btnFfwd = (ImageButton) controllerView.findViewById(R.id.videoControllerFfwd);
        btnFfwd.setOnClickListener(this);

        seekBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setMax(1000);
    }

    /**
     * Places the popup's top-left corner at the anchor's bottom-left screen position; the popup
     * itself is sized to match its parent.
     */
    public void showAtAnchor(View anchor) {
        this.anchorView = anchor;
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                        + anchorView.getHeight());
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorRect.left, anchorRect.bottom);
    }

    void showOperationInfo(String info, long milliSecond) {
        operationInfoText.setText(info);
        operationInfoText.setVisibility(View.VISIBLE);
        // Cancelling the pending hide means only the latest timeout counts. Two 1500 ms calls made
        // 100 ms apart hide the text 1600 ms after the first.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, milliSecond);
    }

    public void setFileName(String name) {
        // Null or empty names are ignored, and the previous text stays.
        if (fileNameText != null && name != null && !"".equals(name)) fileNameText.setText(name);
    }

    public void setDescription(String des) {
        // Nothing in this class hides the description again once it has been shown.
        if (descriptionText != null && des != null && !"".equals(des)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(des);
        }
    }

    public void setBatteryLevel(int percent) {
        batteryIcon.setVisibility(View.VISIBLE);
        int icon;
        // Below 25 uses the 25 icon, 25 to 49 the 50 icon, and 50 to 74 the 75 icon. Everything
        // else, including values over 100, uses the 100 icon; for example 60 shows the 75 icon.
        if (percent < 25)
            icon = R.drawable.video_player_battery_25;
        else if (percent >= 25 && percent < 50)
            icon = R.drawable.video_player_battery_50;
        else if (percent >= 50 && percent < 75)
            icon = R.drawable.video_player_battery_75;
        else
            icon = R.drawable.video_player_battery_100;
        batteryIcon.setImageResource(icon);
    }

    void setVolume(int index) {
        // Clamps to 0..maxVolume before applying. Flag 0 asks the system to show no volume UI of
        // its own; this view draws its own overlay.
        if (index > maxVolume)
            index = maxVolume;
        else if (index < 0) index = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Example: index 7 of 15 fills about 0.47 of the overlay bar.
        float percent = (float) index / maxVolume;
        showVolumeOverlay(percent);
    }

    void setBrightness(float brightness) {
        // Clamps to 0..1. Changes to the LayoutParams object take effect only through the
        // setAttributes call below.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        if (lp.screenBrightness > 1.0f)
            lp.screenBrightness = 1.0f;
        else if (lp.screenBrightness < 0.0f) lp.screenBrightness = 0.0f;
        activity.getWindow().setAttributes(lp);
    }

    void showBrightnessOverlay(float percent) {
        showOverlay(R.drawable.vitamio_brightness_bg, percent);
    }

    private void showVolumeOverlay(float percent) {
        showOverlay(R.drawable.vitamio_volumn_bg, percent);
    }

    private void showOverlay(int imageResource, float percent) {
        operationBg.setImageResource(imageResource);
        // The info text is hidden so it does not overlap the volume or brightness overlay.
        operationInfoText.setVisibility(View.GONE);
        volumeBrightnessView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // The bar width is the full bar's layout width times percent: a 200 px full bar at 0.5
        // gives 100 px.
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * percent);
        operationPercent.setLayoutParams(lp);
    }

    public void setPlayerControl(PlayerControl control) {
        playerControl = control;
        // Reads isPlaying right away, so control must not be null.
        updatePlayButton();
    }

    /**
     * Returns the position so the progress loop can align its next tick to a whole second. It
     * returns 0 and leaves the views alone when no control is set or a drag is in progress.
     */
    private long updateProgress() {
        long position = 0;
        if (playerControl != null && !seeking) {
            position = playerControl.getPosition();
            long duration = playerControl.getDuration();
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // Example: position 30000 of duration 120000 gives progress 250.
                seekBar.setProgress((int) pos);
            }
            this.duration = duration;
            totalTimeText.setText(TimeFormat.formatTime(this.duration));
            currentTimeText.setText(TimeFormat.formatTime(position));
        }
        return position;
    }

    /**
     * 改变影像比例
     *
     * @param increase true, 尝试加大
     */
    void changeScreenSize(boolean increase, boolean showInfo) {
    	// Steps screenMode within 0..3. At either end it wraps (3 to 0 going up, 0 to 3 going
    	// down) only when showInfo is true; otherwise it stays put.
    	if(increase){
    		if(screenMode<3)screenMode++;
    		else if(showInfo)screenMode = 0;
    	}else{
    		if(screenMode>0)screenMode--;
    		else if(showInfo)screenMode = 3;
    	}
    	// Each case shows a 500 ms label and its matching button icon; a value that matches no
    	// case changes neither.
    	switch(screenMode){
    	case VideoView.MODE_ORIGIN:
    		showOperationInfo("100%", 500);
    		btnScreen.setImageResource(R.drawable.vitamio_screen_size_100);
    		break;
    	case VideoView.MODE_SCALE:
    		showOperationInfo("Full screen", 500);
    		btnScreen.setImageResource(R.drawable.vitamio_screen_fit);
    		break;
    	case VideoView.MODE_STRETCH:
    		showOperationInfo("Stretch", 500);
    		btnScreen.setImageResource(R.drawable.vitamio_screen_size);
    		break;
    	case VideoView.MODE_ZOOM:
    		showOperationInfo("Crop", 500);
    		btnScreen.setImageResource(R.drawable.vitamio_screen_size_crop);
    		break;
    	}
    	// The mode is forwarded to the host even when it did not change.
    	playerControl.setScreenMode(screenMode);
    }

    void setBrightnessOverride(boolean override) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // true stores BRIGHTNESS_OVERRIDE_NONE so the buttons follow the system setting; false
        // stores 0, turning the button backlight off.
        float brightness = override ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : 0;
        try {
            // The field is set by reflection and any failure is ignored, so the remaining
            // attributes are still written back below.
            Field field = lp.getClass().getField("buttonBrightness");
            field.set(lp, brightness);
        } catch (Exception e) {
        }
        window.setAttributes(lp);
    }

    final void togglePlayPause() {
        if (playerControl.isPlaying())
            playerControl.pause();
        else
            playerControl.play();
        // The icon is refreshed from isPlaying after the call, so it shows whatever state the host
        // reports.
        updatePlayButton();
    }

    private void updatePlayButton() {
        if (playerControl.isPlaying())
            btnPlay.setImageResource(R.drawable.mediacontroller_pause);
        else
            btnPlay.setImageResource(R.drawable.mediacontroller_play);
    }

    private void setLocked(boolean lock) {
    	// The root is made visible in both branches, so the lock or unlock button can be seen even
    	// if the controls had slid out.
    	controllerRoot.setVisibility(View.VISIBLE);
    	if(lock){
    		btnOrgLock.setVisibility(View.GONE);
            btnLock.setVisibility(View.GONE);
            btnUnlock.setVisibility(View.VISIBLE);
            playerInfoView.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            seekBar.setEnabled(false);
            // The label appears only when the lock state actually changes.
            if(this.locked!=lock)showOperationInfo("lock", 1000);
    	}else{
    		btnOrgLock.setVisibility(View.VISIBLE);
            btnLock.setVisibility(View.VISIBLE);
            btnUnlock.setVisibility(View.GONE);
            playerInfoView.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
            if(this.locked!=lock)showOperationInfo("unlock", 1000);
    	}
    	this.locked= lock;
        // Re-registers the same callback, passing !locked as the second argument, which is false
        // while locked.
        gestureDetector.setGestureListener(gestureCallback, !locked);
    }

    public boolean isLocked() {
        return locked;
    }

    public void showController() {
        showControllerFor(3000);
    }

    public void showControllerFor(int timeout) {
        // A zero timeout schedules no auto-hide and leaves any hide already pending in place. The
        // seek bar drag passes 3600000 to keep the controls up for an hour.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
        // If the controls are already showing, only the hide timer above is renewed; the full show
        // below runs once per hide.
        if (!controllerShowing) {
            setBrightnessOverride(true);
            handler.removeMessages(3);
            btnPlay.requestFocus();
            controllerRoot.setVisibility(View.VISIBLE);
            // While locked, only the unlock button appears, with no animation.
            if(isLocked()){
            	playerInfoView.setVisibility(View.GONE);
                controlBar.setVisibility(View.GONE);
            	btnOrgLock.setVisibility(View.GONE);
            	btnLock.setVisibility(View.GONE);
            	btnUnlock.setVisibility(View.VISIBLE);
            }else{
	            playerInfoView.startAnimation(slideInBottomAnim);
	            controlBar.startAnimation(slideInTopAnim);
	            playerInfoView.setVisibility(View.VISIBLE);
	            controlBar.setVisibility(View.VISIBLE);
	            btnOrgLock.setVisibility(View.VISIBLE);
	            btnLock.setVisibility(View.VISIBLE);
	            btnUnlock.setVisibility(View.GONE);
            }
            updatePlayButton();
            // Starts the clock and progress loops; hideController removes both.
            handler.sendEmptyMessage(4);
            handler.sendEmptyMessage(2);
            controllerShowing = true;
        }
    }

    public void hideController() {
        if (controllerShowing) {
            try {
                handler.removeMessages(4);
                handler.removeMessages(2);
                controllerRoot.setVisibility(View.VISIBLE);
            	if(isLocked()){
                	// While locked, each hide toggles the unlock button: visible becomes gone, and
                	// invisible or gone becomes visible. The root stays visible because no
                	// slide-out runs.
                	switch(btnUnlock.getVisibility()){
                	case View.VISIBLE:
                		btnOrgLock.setVisibility(View.GONE);
                		btnLock.setVisibility(View.GONE);
                		btnUnlock.setVisibility(View.GONE);
                		break;
                	case View.INVISIBLE:
                		btnOrgLock.setVisibility(View.GONE);
                		btnLock.setVisibility(View.GONE);
                		btnUnlock.setVisibility(View.VISIBLE);
                		break;
                	case View.GONE:
                		btnOrgLock.setVisibility(View.GONE);
                		btnLock.setVisibility(View.GONE);
                		btnUnlock.setVisibility(View.VISIBLE);
                		break;
                	}
            	}else{
                    // The root is hidden later, when the bottom slide-out ends.
                    playerInfoView.startAnimation(slideOutBottomAnim);
                    controlBar.startAnimation(slideOutTopAnim);
            	}
            } catch (IllegalArgumentException e) {
                
            }
            controllerShowing = false;
        }
    }

    @Override
    public void onClick(View v) {
        // btnBack, btnPlay and btnScreen need playerControl set; only the seek buttons check it.
        if (v == btnBack) {
            playerControl.onBackClick();
        } else if (v == btnLock || v == btnUnlock) {
            setLocked(!locked);
        } else if (v == btnScreen) {
            showControllerFor(3000);
            changeScreenSize(true, true);
        } else if (v == btnPlay) {
            // Checked before toggling. Pausing keeps the controls up for two minutes; starting
            // playback uses the usual three seconds.
            if (playerControl.isPlaying())
                showControllerFor(120000);
            else
                showController();
            togglePlayPause();
        } else if (v == btnRew) {
        	if(playerControl!=null){
        		// Seeks back 5 s, or ahead 15 s below, without clamping; the target is passed to
        		// the host even if it falls below zero or past the end.
        		playerControl.seekTo(playerControl.getPosition()-5000);
        	}
        } else if (v == btnFfwd) {
        	if(playerControl!=null){
        		playerControl.seekTo(playerControl.getPosition()+15000);
        	}
        }else if(v.getId() == R.id.btnPlayerOrgLock){
        	// Flips the gOrgLock flag kept through RunTime and applies the new orientation at
        	// once.
        	boolean orientationLocked = RunTime.GetBoolean("gOrgLock", true);
        	RunTime.SetBoolean("gOrgLock", !orientationLocked);
        	updateOrientation();
        }
    }
    
    private void updateOrientation(){
		try{
			// true requests sensor landscape and false requests sensor portrait. The constructor
			// calls this, so the stored choice applies at start.
			if(RunTime.GetBoolean("gOrgLock", true)){
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    private void initGuide(){
    	try{
    		guideView = findViewById(R.id.player_guide);
    		String key = "guide_player";
    		String flag = RunTime.Get(key);
    		// The guide shows only while the guide_player entry is null or empty. The entry is set
    		// to OK at once, so later controllers skip the guide.
    		if(flag==null||flag.equals("")){
	    		guideView.setOnTouchListener(new GuideTouchListener(this));
	    		guideView.setVisibility(View.VISIBLE);
				RunTime.Set(key, "OK");
    		}else guideView.setVisibility(View.GONE);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Most keys are consumed by returning true; only mute and keys in the last else branch
        // reach default dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Each key-down steps one volume unit from the current system volume. The overlay
                // is hidden 500 ms after the last volume key.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    setVolume(currentVolume + ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? 1 : -1));
                // The overlay's hide timer restarts on both key-down and key-up.
                handler.removeMessages(6);
                handler.sendEmptyMessageDelayed(6, 500);
                break;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return super.dispatchKeyEvent(event);
            default:
                // While locked, every other key, Back included, only shows the controls and is
                // consumed, so Back cannot exit the player.
                if (locked) {
                    showController();
                } else if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
                    // One press toggles once, on its key-down; its key-up is consumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        togglePlayPause();
                        showControllerFor(3000);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
                    // Stop pauses only a playing player and is consumed either way.
                    if (playerControl.isPlaying()) {
                        playerControl.pause();
                        updatePlayButton();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back acts on key-up. It first closes a visible guide; otherwise it dismisses
                    // the popup and asks the host to exit.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                            guideView.setVisibility(View.GONE);
                        } else {
                            hidePopup();
                            playerControl.exitPlayer();
                        }
                    }
                    break;
                } else {
                    // Any other key shows the controls for three seconds and then goes to normal
                    // dispatch.
                    showControllerFor(3000);
                    return super.dispatchKeyEvent(event);
                }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch re-arms message 3 for three seconds before the gesture detector sees it;
        // unhandled events fall back to the view's default handling.
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 3000);
        return this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Returning false leaves the trackball event unconsumed.
        showControllerFor(3000);
        return false;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that built the
     * controller.
     */
    private static class WeakPlayerHandler extends Handler {

		private WeakReference<VideoControllerView> controllerRef;

		public WeakPlayerHandler(VideoControllerView controller) {
            controllerRef = new WeakReference<VideoControllerView>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView controller = controllerRef.get();
            // Messages that arrive after the controller has been collected are dropped.
            if (controller == null) return;
            long pos;
            switch (msg.what) {
                case 1: // hide controller
                    controller.hideController();
                    break;
                case 2: // update progress
                    pos = controller.updateProgress();
                    // The loop stops while dragging or hidden; showControllerFor and the seek bar
                    // release restart it.
                    if (controller.seeking ||
                        !controller.controllerShowing) return;
                    msg = obtainMessage(2);
                    // The next tick aims at the next whole second of playback: position 12345
                    // waits 655 ms.
                    sendMessageDelayed(msg, 1000 - pos % 1000);
                    controller.updatePlayButton();
                    break;
                case 3:
                    break;
                case 4: // show time
                    // The clock refreshes every second until hideController removes message 4.
                    controller.dateTimeText.setText(TimeFormat.formatClock());
                    sendEmptyMessageDelayed(4, 1000);
                    break;
                case 5: // hide operation info
                    controller.operationInfoText.setVisibility(View.GONE);
                    break;
                case 6: // hide volume overlay
                    controller.volumeBrightnessView.setVisibility(View.GONE);
                    break;
            }
        }

    }

    public void hidePopup() {
        // Dismisses once and drops the popup reference, so repeat calls do nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    
}
