/*
 * Plays one DeviceFileEntity with LibVLC and can hand the same video to a DLNA renderer. The
 * source comes from the launching intent: a local file path, a stream URL under either the
 * intranet base or the saved remote host, or, for an encrypted entry, a copy that is downloaded
 * and decrypted first. onStart attaches the VLC views and calls setResource, which picks the
 * source and passes a URL to initPlayer. From then on the player's event listener drives the
 * spinner, the seek bar and time labels, and saves a resume position in SharedUtil under the
 * entry's name. Gestures change volume, brightness and position, and a 5-second runnable hides the
 * controls after each interaction. Bottom dialogs choose episode, speed, audio track, subtitles,
 * scaling and a cast device, and a cast is mirrored by a once-a-second poll of the renderer.
 */
package com.dorlelin.clouddisk.business.media_play;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.android.cast.dlna.dmc.control.ICastInterface;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.media_play.adapter.AudioSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.adapter.NasZMSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.adapter.OnlineZMSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.adapter.TVSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.adapter.VideoSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.bean.OnlineSpu;
import com.dorlelin.clouddisk.business.media_play.bean.TVVideo;
import com.dorlelin.clouddisk.business.media_play.bean.cid;
import com.dorlelin.clouddisk.business.media_play.view.IMediaView;
import com.dorlelin.clouddisk.business.share_space.model.DetailModel;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.edsfile.EDSFileAPI;
import com.dorlelin.clouddisk.edsfile.EDSFileAPIResult;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.utils.BrightnessHelper;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.URLEncoderURI;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.ShowChangeLayout;
import com.dorlelin.clouddisk.views.VideoGestureRelativeLayout;
import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.DownloadResponseHandler;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.model.meta.Device;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * The local player and the cast flow share this class's fields. deviceFileEntity is the entry
 * shown in either mode, DLNAUrl is the address the local player last opened and the one sent to a
 * renderer, and fileFrom chooses the branch in initPlayer and whether next and previous do
 * anything. The class is also the listener that the gesture layout calls for taps and swipes.
 */
public class VideoPlayActivityNew extends BaseActivity<IMediaView, MediaPresenter> implements VideoGestureRelativeLayout.VideoGestureListener {

    /**
     * View references bound in initView. The VLC event listener, the gesture callbacks and the
     * dialogs all write to them, so none of that code may run before initView has bound them.
     */
    private ImageView back ,menu,up_video,play_icon,replay,next_video,lock,fullscreen,controller_start;
    private TextView selected,currenttime,totaltime,title,error_text;
    private VLCVideoLayout videoLayout;
    private ProgressBar loading,bottom_progress;
    private SeekBar controllerSeekBar;
    /**
     * Seek-bar progress (0-1000) when the current drag began. onProgressChanged compares each new
     * value with it to choose the icon: a drag that starts at 400 and is now at 380 shows the
     * rewind icon.
     */
    private int oldprogress;
    /**
     * Source kind of the current entry. initView and setResource replace the "Device" default with
     * the intent's "FileFrom" extra, and setResource or decrypt set it to "Local" once a decrypted
     * copy plays. With "Local", initPlayer opens a file path and the next and previous buttons do
     * nothing.
     */
    private String fileFrom = "Device";
    private DeviceFileEntity deviceFileEntity;
    private String videoURL;
    /**
     * Episode list parsed from the VIDEO_LIST preference. It stays null when that preference is
     * empty, and then the episode dialogs, next, previous and cast auto-advance all return without
     * acting. Entries are matched to the current one by name, not by index.
     */
    private ArrayList<DeviceFileEntity> videolist;
    /**
     * Created once in initView and released in onDestroy. onStart attaches the views and onStop
     * stops the player and detaches them, so the same instance is reused each time the screen
     * becomes visible again.
     */
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Both flags are only passed to attachViews in onStart: subtitles are drawn, and a SurfaceView
     * is used instead of a TextureView.
     */
    private final boolean USE_TEXTURE_VIEW = false;
    private final boolean ENABLE_SUBTITLES = true;
    /**
     * True while the controls are locked. Every gesture callback except a single tap checks it and
     * does nothing, and showView then reveals only the lock button.
     */
    private boolean islock = false;
    private LinearLayout search;
    private MyRecyclerView listView;
    /**
     * Adapter of the cast device dialog, created in that dialog's onBind. The device-registry
     * listener null-checks it because devices can be reported before the dialog binds its views.
     */
    private TVSeleAdapter adapter;
    /**
     * The frame layout's params, saved when entering full screen and restored on leaving it. The
     * cast to LinearLayout.LayoutParams requires that frame_layout sits inside a LinearLayout.
     */
    private LinearLayout.LayoutParams saveLayout;
    /**
     * True while in landscape full screen. It chooses the alignment and size of every bottom
     * dialog, makes back leave full screen first, and is cleared by JumpTVScreen before casting.
     */
    private boolean isFullScreen;
    /**
     * Screen size read once in initView, in portrait. In full screen these values are swapped: the
     * handler passes height then width to setWindowSize, and dialogs use the portrait width as
     * their height.
     */
    private int full_screen_width,full_screen_height;

    private LinearLayout titleBar, bottom_controller;
    private ImageView tv,go_back,go_fast;

    /**
     * URL most recently given to the local player. For remote sources it is percent-encoded with
     * "+" turned into "%20", and it is the address cast to a renderer. Anthology and the
     * auto-advance in the cast poller rebuild it for the next episode.
     */
    private String DLNAUrl = "";
    /**
     * Cast device picker, rebuilt on each DlnaScreen call. The device listener refreshes it when
     * it is non-null.
     */
    private CustomDialog dlnaDialog;
    /**
     * Cast controller. It is non-null only while that dialog is open, because its onDismiss clears
     * it. onResume will not restart local playback while it is set, and the poller skips its work
     * when it is null.
     */
    private CustomDialog controlDialog;
    /**
     * Renderer state inferred by the poller: 1 when elapsed seconds advanced since the last check,
     * 0 otherwise. setPlayAndPause sends play when it is 0 and pause when it is 1.
     */
    private int playState;



    @Override
    public MediaPresenter createPresenter() {
        return ObjectFactory.create(MediaPresenter.class);
    }

    /**
     * Runs the setup in a fixed order. It registers on the event bus, applies immersive flags,
     * reads the entry from the intent and stops early without one, binds the views, loads the
     * episode list, and finally creates LibVLC and its player. Playback itself does not start
     * here; onStart picks the source.
     */
    @Override
    public void initView() {

        // Registration lets onEvent(String) receive the P2P_CONNECT_SUCCESS message. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // Posts the "2playMusic" message on the same bus before this screen begins video playback.
        EventBus.getDefault().post("2playMusic");
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.white,1f)
                .transparentBar()
                .init();

        final Window window = getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        // Hides the navigation bar in immersive mode. Because the flags are written into the
        // window's attributes rather than set on the decor view, the brightness gesture later
        // edits this same attributes object.
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(attrs);
        // Turns on animation of size changes for frame_layout, so entering and leaving full screen
        // animate. getLayoutTransition returns null unless that layout declares
        // animateLayoutChanges, so the layout file must keep that attribute.
        if (Build.VERSION.SDK_INT >= 16) {
            ViewGroup transitionsContainer = findViewById(R.id.frame_layout);
            LayoutTransition transition = transitionsContainer.getLayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
        }


        Intent intent = getIntent();
        if (intent != null) {
            deviceFileEntity = (DeviceFileEntity) intent.getSerializableExtra("DeviceFileEntity");
            fileFrom = intent.getStringExtra("FileFrom");
        }
        // With no entry the activity finishes before binding views or creating the player. Android
        // then goes straight to onDestroy, where mMediaPlayer is still null and only the bus is
        // unregistered.
        if (deviceFileEntity == null) {
            finish();
            return;
        }

        full_screen_width = this.getResources().getDisplayMetrics().widthPixels;
        full_screen_height = this.getResources().getDisplayMetrics().heightPixels;

        loading = findViewById(R.id.loading);
        bottom_progress = findViewById(R.id.bottom_progress);
        frameLayout = findViewById(R.id.frame_layout);
        videoLayout = findViewById(R.id.video_layout);

        fullscreen = findViewById(R.id.fullscreen);
        controller_start = findViewById(R.id.controller_start);

        titleBar = findViewById(R.id.title_bar);
        bottom_controller = findViewById(R.id.bottom_controller);

        tv = findViewById(R.id.tv);
        back = findViewById(R.id.back);
        lock = findViewById(R.id.lock);
        menu = findViewById(R.id.menu);
        play_icon = findViewById(R.id.play_icon);
        replay = findViewById(R.id.replay);
        up_video = findViewById(R.id.up_video);
        next_video = findViewById(R.id.next_video);
        go_back = findViewById(R.id.go_back);
        go_fast = findViewById(R.id.go_fast);
        currenttime = findViewById(R.id.controller_current_duration);
        totaltime = findViewById(R.id.controller_total_duration);
        controllerSeekBar = findViewById(R.id.controller_seek_bar);
        selected = findViewById(R.id.selected);
        title = findViewById(R.id.title);
        error_text = findViewById(R.id.error_text);

        // VIDEO_LIST holds the episode list as a JSON array of DeviceFileEntity. An empty string
        // hides the episode button and leaves videolist null.
        String list = SharedUtil.instance().getString(AppConstant.ShareKey.VIDEO_LIST, "");
        if (!list.isEmpty()){
            selected.setVisibility(View.VISIBLE);
            videolist = (ArrayList<DeviceFileEntity>) JSON.parseArray(list, DeviceFileEntity.class);
        }else{
            selected.setVisibility(View.GONE);
        }

        initGesture();

        tv.setOnClickListener(this);
        lock.setOnClickListener(this);
        menu.setOnClickListener(this);
        up_video.setOnClickListener(this);
        next_video.setOnClickListener(this);
        selected.setOnClickListener(this);
        play_icon.setOnClickListener(this);
        back.setOnClickListener(this);
        go_back.setOnClickListener(this);
        go_fast.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        replay.setOnClickListener(this);
        controller_start.setOnClickListener(this);

        // Both bars use a maximum of 1000, so progress is position in thousandths. A player
        // position of 0.25 becomes 250, and bottom_progress mirrors the seek bar through
        // onProgressChanged.
        if (controllerSeekBar != null) {
            controllerSeekBar.setOnSeekBarChangeListener(mSeekListener);
            controllerSeekBar.setMax(1000);
            bottom_progress.setMax(1000);
        }
        controllerSeekBar.requestFocus();

        // LibVLC options: RTSP over TCP, OpenSL ES audio output, audio time-stretching so changes
        // of rate keep pitch, a 10000 ms network cache for remote streams, and verbose logging.
        final ArrayList<String> args = new ArrayList<>();
        args.add("--rtsp-tcp");
        args.add("--aout=opensles");
        args.add("--audio-time-stretch");
        args.add("--network-caching=10000");
        args.add("-vvv");
        // The player is created before initListener, which attaches the single event listener.
        // onDestroy releases the player first and then the LibVLC instance.
        mLibVLC = new LibVLC(this, args);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        initListener();
    }

    /**
     * Picks the source for deviceFileEntity. fileFrom is first reset to the origin the screen was
     * opened with, as a decrypted copy played before sets it to "Local". A "Local" entry plays its
     * file path directly. Any other entry is fetched from "/download_sgai" plus its downPath, under
     * either the intranet base or the host saved in preferences. Encrypted entries are never
     * streamed: they go through the download-and-decrypt cache.
     */
    private void setResource() {
        fileFrom = getIntent().getStringExtra("FileFrom");
        if (TextUtils.equals(fileFrom, "Local")) {
            videoURL = deviceFileEntity.getFilePath();
        } else {
            // The same two-way base choice is repeated in setNasList, in Anthology and in the cast
            // poller. Each builds base + "/download_sgai" + downPath, so a change to the path
            // scheme has to be made in all of them.
            if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)){
                String base_ip = ApiConstant.Base_Intranet_IP;
                // 内网连接
                videoURL = base_ip + "/download_sgai" + deviceFileEntity.getDownPath();
            }else {
                videoURL = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai"+deviceFileEntity.getDownPath();
            }
        }
        Log.e("videoPlayer","fileFrom="+fileFrom);
        Log.e("videoPlayer",JSON.toJSONString(deviceFileEntity));
        Log.e("videoPlayer","videoURL="+videoURL);
        if (deviceFileEntity.getEncrypt() == 1) {
            // The cache key is the entry's downPath, and the value is the local path saved by
            // decrypt() once the download is decrypted. An empty value, or a file that no longer
            // exists, triggers a new download.
            String localVideo = SharedUtil.instance().getString(deviceFileEntity.getDownPath(),"");
            Log.e("abc",localVideo+ "-------");
            File file = new File(localVideo);
            if (localVideo.isEmpty() || !file.exists()){
                //下载加密视频
                download(videoURL);
            }else {
                fileFrom = "Local";
                //直接播放本地解密视频
                initPlayer(localVideo,deviceFileEntity.getName());
            }
        }else {
            // An unencrypted remote entry is streamed; initPlayer percent-encodes the URL before
            // opening it.
            initPlayer(videoURL,deviceFileEntity.getName());
        }
    }

    /**
     * Every state change of the single MediaPlayer arrives here. Opening and Buffering drive the
     * spinner, Playing and EndReached swap the play icon and replay button, TimeChanged and
     * PositionChanged update the labels and bar unless the user is dragging, and Vout triggers the
     * scale reset in mHandler. Events not listed, such as ESAdded, are only logged.
     */
    private void initListener() {

        mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {

                if (event.type == MediaPlayer.Event.Opening){
                    Log.d("abc", "VLC Opening");
                    loading.setVisibility(View.VISIBLE);
                }else if (event.type == MediaPlayer.Event.Buffering){
                    // Buffering reports a percentage from 0 to 100. Only a full buffer hides the
                    // spinner and calls play(), which also starts media opened with
                    // ":video-paused". Any lower value shows the spinner and the play icon.
                    float buffering = event.getBuffering();
                    if (buffering >=100){
                        loading.setVisibility(View.GONE);
                        mMediaPlayer.play();
                        controller_start.setImageResource(R.drawable.ic_player_pause);
                    }else {
                        controller_start.setImageResource(R.drawable.ic_player_play);
                        loading.setVisibility(View.VISIBLE);
                    }
                }else if (event.type == MediaPlayer.Event.Playing){
                    Log.d("abc", "VLC Playing");
                    controller_start.setImageResource(R.drawable.ic_player_pause);
                    replay.setVisibility(View.GONE);
                    play_icon.setVisibility(View.GONE);
                    // getLength is in milliseconds, so a two-hour file shows "2:00:00".
                    totaltime.setText(stringForTime(mMediaPlayer.getLength()));
                }else if (event.type == MediaPlayer.Event.EndReached){
                    Log.d("abc", "VLC EndReached");
                    controller_start.setImageResource(R.drawable.ic_player_play);
                    currenttime.setText(stringForTime(mMediaPlayer.getLength()));
                    controllerSeekBar.setProgress(1000);
                    replay.setVisibility(View.VISIBLE);
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText("重新播放");
                    SharedUtil.instance().remove(deviceFileEntity.getName());

                    next_video.performClick();//自动播放下一集
                    Log.d("abc", "VLC EndReached");
                }else if (event.type == MediaPlayer.Event.MediaChanged){
                    Log.d("abc", "VLC MediaChanged");
                }else if (event.type == MediaPlayer.Event.TimeChanged){
                    if (!mDragging) {
                        currenttime.setText(stringForTime(event.getTimeChanged()));
                    }
                    SharedUtil.instance().saveLong(deviceFileEntity.getName(),event.getTimeChanged());
                }else if (event.type == MediaPlayer.Event.PositionChanged){
                    if (!mDragging) {
                        controllerSeekBar.setProgress((int) (1000 * event.getPositionChanged()));
                    }
                }else if (event.type == MediaPlayer.Event.Stopped){
                    Log.d("abc", "VLC Stopped");
                    loading.setVisibility(View.GONE);
                }else if (event.type == MediaPlayer.Event.SeekableChanged){
                    Log.d("abc", "VLC SeekableChanged");
                }else if (event.type == MediaPlayer.Event.PausableChanged){
                    Log.d("abc", "VLC PausableChanged");
                }else if (event.type == MediaPlayer.Event.Vout){
                    Log.d("abc", "VLC Vout" + event.getVoutCount());
                    mHandler.sendEmptyMessageDelayed(0,100);
                }else if (event.type == MediaPlayer.Event.ESAdded){
                    Log.d("abc", "VLC ESAdded");
                }else if (event.type == MediaPlayer.Event.ESDeleted){
                    Log.d("abc", "VLC ESDeleted");
                }else if (event.type == MediaPlayer.Event.ESSelected){
                    Log.d("abc", "VLC ESSelected");
                }else if (event.type == MediaPlayer.Event.LengthChanged){
                    Log.d("abc", "VLC LengthChanged" + event.getLengthChanged());
                }else if (event.type == MediaPlayer.Event.EncounteredError){
                    Log.d("abc", "VLC EncounteredError");
                    replay.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    error_text.setVisibility(View.VISIBLE);
                    error_text.setText("播放错误");

                }

            }
        });
    }

    /**
     * Applies a playback rate from the speed dialog, where 1f is normal speed. The
     * "--audio-time-stretch" option keeps pitch when the rate changes.
     */
    public void setSpeed(float speed) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setRate(speed);
        }
    }

    /**
     * Every button first restarts the 5-second auto-hide timer, so any press keeps the controls
     * visible. The lock branch then cancels that timer again when it locks.
     */
    @Override
    public void widgetClick(View view) {
        HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
        HandlerUtils.postDelayedWorkHandler(mRunnable, 5000);
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.controller_start:
                if (mMediaPlayer != null) {
                    // The icon always shows the action a press would do next: pause while playing,
                    // play while paused.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        play_icon.setVisibility(View.VISIBLE);
                        controller_start.setImageResource(R.drawable.ic_player_play);
                    } else {
                        mMediaPlayer.play();
                        controller_start.setImageResource(R.drawable.ic_player_pause);
                    }
                }
                break;
            case R.id.menu:
                showMenuDialog();
                break;
            // Unlocking restores the controls and the timer. Locking hides every control including
            // the lock button itself, and cancels auto-hide; a later single tap calls showView,
            // which then shows only the lock button.
            case R.id.lock:
                if (islock) {
                    islock = false;
                    lock.setImageResource(R.drawable.unlock);
                    HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
                    showView();
                    HandlerUtils.postDelayedWorkHandler(mRunnable, 5000);
                } else {
                    islock = true;
                    lock.setImageResource(R.drawable.lock);
                    HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
                    hideView();
                }
                break;
            case R.id.selected:
                showSeletedDialog();
                break;
            case R.id.play_icon:
                if (mMediaPlayer != null) {
                    mMediaPlayer.play();
                }
                break;
            case R.id.replay:
                // Resolves the source again for the current entry. An encrypted entry whose
                // decrypted copy is still on disk plays from that copy without downloading again.
                setResource();

                break;
            case R.id.next_video:
                // The current entry is found by name in videolist. With [A, B, C] and B playing, C
                // is loaded; with C playing, a last-episode toast appears. Nothing happens if
                // fileFrom is "Local" (which includes a decrypted copy), if the list is null, or
                // if the name is not in the list.
                if (!TextUtils.equals(fileFrom, "Local") && videolist != null) {
                    for (int i = 0; i < videolist.size(); i++) {
                        if (videolist.get(i).getName().equals(deviceFileEntity.getName())) {
                            int next = i + 1;
                            if (next <= (videolist.size() - 1)) {
                                deviceFileEntity = videolist.get(next);
                                setResource();
                            } else {
                                ToastUtils.showShort("已播到最后一集");
                            }
                            break;
                        }
                    }
                }
                break;
            case R.id.up_video:
                // Mirror of next_video. With [A, B, C] and B playing, A is loaded; with A playing,
                // a first-episode toast appears.
                if (!TextUtils.equals(fileFrom, "Local") && videolist != null) {
                    for (int i = 0; i < videolist.size(); i++) {
                        if (videolist.get(i).getName().equals(deviceFileEntity.getName())) {
                            int up = i - 1;
                            if (up >= 0) {
                                deviceFileEntity = videolist.get(up);
                                setResource();
                            } else {
                                ToastUtils.showShort("已播到第一集");
                            }
                            break;
                        }
                    }
                }
                break;
            case R.id.go_back:
                if (mMediaPlayer != null) {
                    // Jumps 15 seconds back or forward from getTime in milliseconds. No bounds are
                    // applied here, so values below zero or past the end go straight to the
                    // player.
                    mMediaPlayer.setTime(mMediaPlayer.getTime() - 15000);
                }
                break;
            case R.id.go_fast:
                if (mMediaPlayer != null) {
                    mMediaPlayer.setTime(mMediaPlayer.getTime() + 15000);
                }
                break;
            case R.id.tv:
                // Local playback is paused before the cast picker opens, so the phone and the
                // renderer do not play at once.
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                    play_icon.setVisibility(View.VISIBLE);
                    controller_start.setImageResource(R.drawable.ic_player_play);
                }
                DlnaScreen();
                break;
            case R.id.fullscreen:
                // 切换全屏和竖屏

                if (isFullScreen) {
                    isFullScreen = false;
                    mHandler.sendEmptyMessageDelayed(0, 100);
                    // 退出全屏恢复状态
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    // Restores the params saved when full screen was entered, which the else
                    // branch below always sets first.
                    frameLayout.setLayoutParams(saveLayout);
                } else {
                    isFullScreen = true;
                    mHandler.sendEmptyMessageDelayed(1, 100);
                    // 显示为全屏状态
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    // The portrait params must be saved before they are replaced, or leaving full
                    // screen would have nothing to restore.
                    saveLayout = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
        }
    }



    /**
     * Opens url in the shared player and starts it. It shows the title, chooses a path-based or
     * URL-based Media depending on fileFrom, records DLNAUrl for casting, seeks to a saved
     * position when there is one, and restarts the auto-hide timer. Every source change, including
     * replay and episode switches, goes through here.
     */
    private void initPlayer(String url, String fileName) {

        // The cast button is shown at once and then, one second later, hidden for files under
        // local storage and for encrypted entries, since those are played from a file on this
        // device. A decrypted copy therefore shows the button for about a second.
        HandlerUtils.postDelayedUIHandler(() -> {
            if (url.startsWith("/storage/emulated/0") || deviceFileEntity.getEncrypt() == 1){
                tv.setVisibility(View.GONE);
            }else {
                tv.setVisibility(View.VISIBLE);
            }
        }, 1000);

        tv.setVisibility(View.VISIBLE);
        title.setText(fileName);
        error_text.setVisibility(View.GONE);

        // A local path goes to the String constructor, which LibVLC treats as a file path. The
        // Media is released right after setMedia because the player keeps its own reference to it.
        if (TextUtils.equals(fileFrom, "Local")) {
            DLNAUrl = url;
            Log.e("abc",url);
            try {
                final Media mMedia = new Media(mLibVLC, url);
                mMediaPlayer.setMedia(mMedia);
                mMedia.release();
                mMediaPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // URLEncoderURI encoding followed by "+" to "%20" turns spaces in names into %20. The
            // encoded form is stored as DLNAUrl so a renderer receives the same address. If
            // encoding throws, nothing is set or played.
            try {
                String encodedUrl = URLEncoderURI.encode(url, "UTF-8");
                DLNAUrl = encodedUrl.replaceAll("\\+", "%20");
                Uri resource = Uri.parse(DLNAUrl);
                Media mMedia = new Media(mLibVLC, resource);
                mMedia.addOption(":video-paused");
                mMediaPlayer.setMedia(mMedia);
                mMedia.release();
                mMediaPlayer.play();
            } catch (UnsupportedEncodingException e) {
            }
        }

        // Saved positions of 5000 ms or less are ignored. With 3000 saved playback starts at 0:00;
        // with 120000 saved it seeks to 2:00 and shows a tip. The seek is issued right after
        // play().
        long currentPosition = SharedUtil.instance().getLong(deviceFileEntity.getName(), 0);
        if (currentPosition>5000) {
            if (mMediaPlayer!= null) {
                mMediaPlayer.setTime(currentPosition);
                PopTip.show("已定位到上次播放位置");
            }
        }
        // 启动自动隐藏控制器按钮
        HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
        HandlerUtils.postDelayedWorkHandler(mRunnable, 5000);

    }

    /**
     * Resumes local playback when coming back to the screen, unless the cast controller is open.
     * After 500 ms it seeks to the position saved under the entry's name, or to 0 if none is
     * saved. Any exception is swallowed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mMediaPlayer != null && controlDialog == null) {
                mMediaPlayer.play();

                HandlerUtils.postDelayedWorkHandler(() -> {
                    if (mMediaPlayer!= null) {
                        long le = SharedUtil.instance().getLong(deviceFileEntity.getName(), 0);
                        mMediaPlayer.setTime(le);
                    }
                }, 500);
            }
        }catch (Exception e){

        }
    }

    /**
     * Pauses and shows the play overlay. The resume position is already kept by the TimeChanged
     * handler, so nothing is saved here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            play_icon.setVisibility(View.VISIBLE);
            controller_start.setImageResource(R.drawable.ic_player_play);
        }
    }

    /**
     * Runs each time the screen becomes visible. It binds the cast service, creates the Formatter
     * that stringForTime needs, attaches the VLC views, and then loads the source again, because
     * onStop stopped the player. Remote sources on mobile data first ask for permission unless
     * ShareManager already allows mobile data.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DLNACastManager.getInstance().bindCastService(this);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (mMediaPlayer != null) {
            mMediaPlayer.attachViews(videoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW);
            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
        }
        // Local files skip the network check entirely.
        if (TextUtils.equals(fileFrom, "Local")) {
            //表示播放本地文件
            setResource();
        } else {
            // Only the "FLOWTRANSFERALLOW" callback with value "true" continues to playback. Any
            // other value closes the screen.
            if (NetWorkUtil.isConnectedMobile(this) && !ShareManager.isAllowMobileNetwork()) {
                DialogManager.showFLOWTRANSFERALLOW(this, new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        if (type.equals("FLOWTRANSFERALLOW")) {
                            if (value.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                setResource();
                            } else {
                                finish();
                            }
                        }
                    }
                });
            }else {
                // Mobile data is already allowed, so playback proceeds with only a data-usage
                // toast.
                if (NetWorkUtil.isConnectedMobile(this)){
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                }


                setResource();
            }
        }
    }

    /**
     * Paired with onStart: the cast service is unbound, and the player is stopped and detached
     * from the layout. The next onStart reattaches the views and reloads the source.
     */
    @Override
    protected void onStop() {
        super.onStop();
        DLNACastManager.getInstance().unbindCastService(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.detachViews();
        }
    }

    /**
     * 销毁资源，减少内存的占用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is released before the LibVLC instance that created it. Both exist only if
        // initView got past the missing-entry check.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mLibVLC.release();
        }
    }

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, the VLC time and
     * position events leave the label and bar alone, so the drag preview is not overwritten.
     */
    private boolean mDragging;
    /**
     * 控制栏是否显示
     */
    private boolean isShowView = true;

    /**
     * Drives seeking from the control bar. A drag cancels auto-hide, previews the target time in
     * the gesture overlay, and seeks only on release; the hide timer restarts afterwards.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            Log.d("TAG", "onProgressChanged");
            mDragging = true;
            // 在播放的时候如果拖动了进度条首先要移除掉 mRunnable
            HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
            oldprogress = bar.getProgress();
        }

        // Called for both user drags and the player's own PositionChanged updates. The label is
        // computed as (length / 1000) * progress: a 3,600,000 ms video at progress 250 gives
        // 900,000 ms, shown as "15:00", and the overlay gets 250 / 10 = 25 percent. Values above
        // 10 are also saved under "lastProgress" plus the downPath.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (progress>10){
                SharedUtil.instance().saveInt("lastProgress"+deviceFileEntity.getDownPath(),progress);
            }
            bottom_progress.setProgress(progress);
            if (!mDragging) {
                Log.d("TAG", "onProgressChanged:" + progress);
            } else {
                if (progress - oldprogress > 0) {
                    scl.setImageResource(R.drawable.ff);
                } else {
                    scl.setImageResource(R.drawable.fr);
                }
                if (mMediaPlayer != null) {
                    long length = mMediaPlayer.getLength();
                    String time = stringForTime((length / 1000) * progress);
                    scl.setProgress(progress / 10, time + " / " + totaltime.getText().toString());
                    scl.show();
                }
            }
            if (mMediaPlayer != null) {
                long length = mMediaPlayer.getLength();
                currenttime.setText(stringForTime((length / 1000) * progress));
            }
        }

        // Seeks using bottom_progress, which onProgressChanged keeps equal to the seek bar. A
        // value of 250 becomes position 0.25.
        public void onStopTrackingTouch(SeekBar bar) {
            Log.d("TAG", "onStopTrackingTouch");
            mDragging = false;
            if (mMediaPlayer != null)
                mMediaPlayer.setPosition((float) bottom_progress.getProgress() / 1000);
            scl.setVisibility(View.GONE);
            HandlerUtils.postDelayedWorkHandler(mRunnable, 5000);
        }
    };

    /**
     * Message codes for mHandler: 0 after a video output appears or when leaving full screen, 1
     * when entering full screen.
     */
    private final int UPDATE_SCREEN = 0, UPDATE_FULL_SCREEN = 1;
    /**
     * Created on the main thread during construction, so messages run on the UI thread. Both cases
     * set lock's left margin, which requires lock to sit in a FrameLayout. The result false leaves
     * nothing else to handle the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) lock.getLayoutParams();
            switch (msg.what) {
                case UPDATE_FULL_SCREEN:
                    if (mMediaPlayer != null) {
                        // The size is passed height first because the stored values are portrait,
                        // so in landscape the window is full_screen_height wide. setScale(0)
                        // returns the player to automatic scaling, and sizesele goes back to 0 so
                        // the size dialog highlights best fit.
                        mMediaPlayer.getVLCVout().setWindowSize(full_screen_height, full_screen_width);
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                        mMediaPlayer.setScale(0);
                        sizesele = 0;
                    }
                    layoutParams.leftMargin = DensityUtil.dp2px(30);
                    lock.setLayoutParams(layoutParams);
                    break;
                case UPDATE_SCREEN:
                    layoutParams.leftMargin = DensityUtil.dp2px(10);
                    lock.setLayoutParams(layoutParams);
                    if (mMediaPlayer != null) {
                        // Leaving full screen also resets any ratio picked in the size dialog back
                        // to best fit.
                        mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                        sizesele = 0;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 自动隐藏控制栏的 runnable
     */
    private Runnable mRunnable = () -> runOnUiThread(this::hideView);

    /**
     * Formats milliseconds with integer division. 3,725,000 ms is 3725 s, shown as "1:02:05";
     * 65,000 ms is shown as "01:05". The shared builder is cleared first because Formatter
     * appends. The Formatter exists only after onStart, and the shared builder means calls must
     * come from one thread.
     */
    private String stringForTime(long timeMs) {

        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * A first press of back goes through onBackPressed so full screen is left before the screen
     * closes. Repeated events from a held key go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In full screen, back calls the fullscreen button's handler, which returns to portrait and
     * keeps the screen open. Otherwise the hide timer is cancelled before the activity closes, so
     * it does not fire afterwards.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            if (!isFullScreen) {
                HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
                super.onBackPressed();
            } else {
                //实现竖屏
                fullscreen.performClick();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The container resized between portrait and full screen. Its params are saved in saveLayout
     * and restored from it.
     */
    private FrameLayout frameLayout;

    /**
     * Decrypts in place: source and target are the same path. Only a successful decryption
     * records the file under downPath, so later opens play the decrypted copy directly. If the
     * check fails or reports the file as not encrypted, nothing is played and no message is shown.
     */
    public void decrypt(String localPath) {
        // Called on the work handler from download's onFinish, so the key check and decryption run
        // off the UI thread. Only the follow-up on success is posted to the UI thread.
        EDSFileAPI mEdsFileAPI = new EDSFileAPI();
        EDSFileAPIResult fileEncrypted = EDSFileAPI.IsFileEncryptedWithKey(localPath, AppConstant.key);
        if (fileEncrypted != null && fileEncrypted.result && fileEncrypted.encrypted) {
            Log.e("上传", "文件已加密，准备解密");
            EDSFileAPIResult decryptFile = mEdsFileAPI.DecryptFileWithKey(localPath, localPath, AppConstant.key);
            if (decryptFile != null) {
                if (decryptFile.result) {

                    Log.e("上传", "解密成功，文件已还原");
                    SharedUtil.instance().saveString(deviceFileEntity.getDownPath(), localPath);
                    // Switching fileFrom to "Local" makes initPlayer open the decrypted file as a
                    // path and hides the cast button after its one-second delay.
                    HandlerUtils.postUIHandler(() -> {
                        videoURL = localPath;
                        fileFrom = "Local";
                        initPlayer(localPath, deviceFileEntity.getName());
                    });

                } else {
                    HandlerUtils.postUIHandler(() -> PopTip.show(R.drawable.icon_error,"文件解密失败，请下载后查看"));
                }
            }
        }
    }

    /**
     * Downloads an encrypted entry to LOCAL_VIDEO_PATH. The file name is the downPath with "/"
     * replaced by "_", so "/movies/a.mp4" becomes "_movies_a.mp4", and downloading the same entry
     * again writes to the same file. Progress is shown in a wait dialog; the decryption that
     * follows is started from onFinish.
     */
    private void download(String mpath) {
        MyOkHttp myOkHttp = new MyOkHttp();

        LogUtil.e("download","原视频路径",deviceFileEntity.getDownPath());
        myOkHttp.download()
                .url(mpath)
                .filePath(AppConstant.LOCAL_VIDEO_PATH + "/" + deviceFileEntity.getDownPath().replace("/","_"))
                .enqueue(new DownloadResponseHandler() {
                    @Override
                    public void onStart(long totalBytes) {
                        super.onStart(totalBytes);
                        KLog.e("视频大小："+ StringUtil.formatFileSize(VideoPlayActivityNew.this,deviceFileEntity.getSize()));
                    }

                    // The wait dialog is dismissed on the UI thread. Decryption runs on the work
                    // handler and only for entries still marked encrypted.
                    @Override
                    public void onFinish(File downloadFile) {

                        //保存本地
                        HandlerUtils.postUIHandler(()->{

                            WaitDialog.dismiss();
                        });

                        HandlerUtils.postWorkHandler(()->{
                            if (deviceFileEntity.getEncrypt() == 1) {
                                decrypt(downloadFile.getPath());
                            }
                        });

                    }

                    @Override
                    public void onProgress(final long currentBytes, long totalBytes) {
                        // The fraction uses the entry's own size, not totalBytes, and is rounded
                        // to two decimals. 512 of 1024 bytes gives 0.5, shown as 50%. A size of
                        // zero gives a non-finite fraction.
                        float pro = Math.round((currentBytes *1.0f / deviceFileEntity.getSize()) * 100) / 100f;
                        KLog.e("视频下载进度："+pro);

                        HandlerUtils.postUIHandler(()->{
                            WaitDialog.show("正在解密文件..." + (int) (pro * 100) + "%", pro)
                                    .setCancelable(true);
                        });
                    }

                    // A failed download closes the wait dialog and shows an error tip. Nothing is
                    // played and nothing is cached.
                    @Override
                    public void onFailure(String error_msg) {
                        HandlerUtils.postUIHandler(()->{
                            WaitDialog.dismiss();
                            PopTip.show(R.drawable.icon_error, "视频加载失败");
                        });

                    }
                });
    }

    /**
     * The gesture layout that reports taps and swipes. Its height and width turn a swipe distance
     * into a volume step, a brightness change or a percentage of position.
     */
    private VideoGestureRelativeLayout ly_VG;
    /**
     * One overlay reused for the seek preview, volume, brightness and swipe seeking. Each user
     * sets its icon and progress before calling show.
     */
    private ShowChangeLayout scl;
    /**
     * 以下为手势控制
     **/
    private AudioManager mAudioManager;
    /**
     * 最大声音
     **/
    private int maxVolume;
    /**
     * 当前声音
     **/
    private int oldVolume;
    /**
     * Window brightness from 0 to 1 at the start of a gesture. The window reports -1 when
     * following the system setting, and onDown then converts the system value instead.
     */
    private float brightness = 1.0f;
    /**
     * Reads the system brightness on a 0-255 scale, which onDown divides by 255.
     */
    private BrightnessHelper mBrightnessHelper;
    /**
     * 当前缩放模式
     */
    private int sizesele = 0;
    /**
     * The window attributes the brightness gesture edits and writes back with setAttributes.
     */
    private WindowManager.LayoutParams mLayoutParams;
    private Window mWindow;

    /**
     * Binds the gesture layout and overlay and reads the music stream's maximum volume once. That
     * maximum sets how far one volume step has to be swiped.
     */
    private void initGesture() {
        ly_VG = findViewById(R.id.ly_VG);
        ly_VG.setVideoGestureListener(this);
        scl = findViewById(R.id.scl);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mBrightnessHelper = new BrightnessHelper(this);
        mWindow = getWindow();
        mLayoutParams = mWindow.getAttributes();
        brightness = mLayoutParams.screenBrightness;
    }

    /**
     * Position percentages from 0 to 100 for horizontal swipes: oldProgress is read on touch-down,
     * and newProgress is the target applied when the swipe ends.
     */
    private int oldProgress = 0, newProgress = 0;

    /**
     * Records the starting position, volume and brightness at touch-down, because every swipe
     * callback works relative to them. A system brightness of 128 becomes 128 / 255, about 0.50.
     */
    @Override
    public void onDown(MotionEvent e) {
        if (!islock) {
            //获得当前进度
            oldProgress = (int) (mMediaPlayer.getPosition() * 100);
            //获取当前声音
            oldVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            //获取当前亮度
            brightness = mLayoutParams.screenBrightness;
            if (brightness == -1) {
                brightness = mBrightnessHelper.getBrightness() / 255f;
            }
        }
    }

    /**
     * The position is applied only when a horizontal swipe ends; during the swipe only the preview
     * changes. A newProgress of 37 seeks to 0.37.
     */
    @Override
    public void onEndFF_REW(MotionEvent e) {
        if (!islock) {
            Log.e("abc", "设置进度为" + newProgress);
            if (mMediaPlayer != null)
                mMediaPlayer.setPosition(newProgress / 100f);
        }
    }

    /**
     * Maps a vertical swipe to a volume step. Pixels per step use integer division: a 1500 px
     * layout with a maximum of 15 gives 100 px per step, so a 250 px upward swipe from volume 5
     * gives 7. That is 46 percent, so the lower-volume icon is shown.
     */
    @Override
    public void onVolumeGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!islock) {
            //计算公式：滑动距离 / (总高度/最大声音) + 原有声音
            int gestureControlVolume = (int) ((e1.getY() - e2.getY())          //滑动距离
                    / (ly_VG.getHeight() / maxVolume)   //每一级声音对应的滑动距离
                    + oldVolume);                      //原有声音
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    gestureControlVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            //计算并设置百分进度
            int percentage = (int) ((gestureControlVolume / Float.valueOf(maxVolume)) * 100);
            if (percentage >= 50) {
                scl.setImageResource(R.drawable.volume_higher_w);
            } else if (percentage > 0) {
                scl.setImageResource(R.drawable.volume_lower_w);
            } else {
                scl.setImageResource(R.drawable.volume_off_w);
            }
            scl.setProgress(percentage);
            scl.show();
        }
    }

    /**
     * The fraction of the layout's height swiped is added to the starting brightness and limited
     * to 0..1. In a 1500 px layout, a 300 px upward swipe from 0.5 gives 0.7.
     */
    @Override
    public void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!islock) {
            //滑动距离占总高度的比例 + 原有亮度
            float change2 = ((e1.getY() - e2.getY()) / ly_VG.getHeight()) + brightness;
            if (change2 < 0) {
                change2 = 0;
            } else if (change2 > 1) {
                change2 = 1;
            }
            mLayoutParams.screenBrightness = change2;
            mWindow.setAttributes(mLayoutParams);
            scl.setProgress((int) (change2 * 100));
            scl.setImageResource(R.drawable.brightness_w);
            scl.show();
        }
    }

    /**
     * The horizontal distance as a share of width is added to the starting percentage and limited
     * to 0..100. With a 2000 px width, a 500 px swipe right from 40 gives 65. The preview time is
     * (length / 100) * newProgress.
     */
    @Override
    public void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!islock) {
            //与前面的不同，整个横方向的滑动
            float change1 = (e2.getX() - e1.getX());
            if (change1 > 0) {
                scl.setImageResource(R.drawable.ff);
                newProgress = (int) (oldProgress + (change1 / ly_VG.getWidth() * 100));
                if (newProgress > 100) {
                    newProgress = 100;
                }
            } else {
                scl.setImageResource(R.drawable.fr);

                newProgress = (int) (oldProgress + (change1 / ly_VG.getWidth() * 100));
                if (newProgress < 0) {
                    newProgress = 0;
                }
            }
            if (mMediaPlayer != null) {
                long length = mMediaPlayer.getLength();
                String time = stringForTime((length / 100) * newProgress);
                scl.setProgress(newProgress, time + " / " + totaltime.getText().toString());
                scl.show();
            }
        }
    }

    /**
     * A tap toggles the controls. It works even while locked, but showView then shows only the
     * lock button. Auto-hide is rearmed only when showing.
     */
    @Override
    public void onSingleTapGesture(MotionEvent e) {
        Log.e("abc", "单击");
        if (isShowView) {
            hideView();
        } else {
            showView();
            HandlerUtils.removeCallbacksWorkerHandler(mRunnable);
            HandlerUtils.postDelayedWorkHandler(mRunnable, 5000);
        }
    }

    /**
     * A double tap does the same as the play/pause button, including restarting the hide timer in
     * widgetClick.
     */
    @Override
    public void onDoubleTapGesture(MotionEvent e) {
        Log.e("abc", "双击");
        if (!islock) {
            controller_start.performClick();
        }
    }

    /**
     * 显示View
     */
    private void showView() {
        // While locked only the lock button appears, so the user can unlock. The thin bottom
        // progress bar is hidden whenever the full controls show, and the other way round in
        // hideView.
        isShowView = true;
        if (titleBar != null) {
            if (!islock) {
                titleBar.setVisibility(View.VISIBLE);
                bottom_controller.setVisibility(View.VISIBLE);
                bottom_progress.setVisibility(View.INVISIBLE);
            }
            lock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏View
     */
    private void hideView() {
        // Hides the lock button too. The thin progress bar stays visible so position can still be
        // seen.
        isShowView = false;
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
            bottom_controller.setVisibility(View.GONE);
            bottom_progress.setVisibility(View.VISIBLE);

            lock.setVisibility(View.GONE);
        }
    }

    /*
    * 分集选择
    *
    * */
    private void showSeletedDialog() {
        // Lists videolist and scrolls to the entry whose name matches the one playing. Picking a
        // different entry loads it through setResource and closes the dialog; picking the current
        // one leaves the dialog open. In full screen the dialog docks right, with the stored width
        // used as its height.
        if (videolist == null) return;
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_select_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancel = v.findViewById(R.id.cancel);
                        RecyclerView list = v.findViewById(R.id.list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoPlayActivityNew.this);
                        list.setLayoutManager(layoutManager);
                        VideoSeleAdapter videoSeleAdapter = new VideoSeleAdapter(VideoPlayActivityNew.this, videolist, deviceFileEntity.getName());
                        list.setAdapter(videoSeleAdapter);
                        for (int i = 0; i < videolist.size(); i++) {
                            if (videolist.get(i).getName().equals(deviceFileEntity.getName())) {
                                list.smoothScrollToPosition(i);
                                break;
                            }
                        }
                        videoSeleAdapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int indexOfData) {
                                DeviceFileEntity item = videolist.get(indexOfData);
                                if (!item.getName().equals(deviceFileEntity.getName())) {
                                    deviceFileEntity = item;
                                    setResource();
                                    dialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(v1 -> dialog.dismiss());
                    }
                }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                .setWidth(isFullScreen ? DensityUtil.dp2px(400) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /**
     * Opens the playback menu; the layout and placement differ between full screen and portrait.
     * Only the speed item closes the menu; the audio, subtitle and ratio items open their dialog
     * on top of it.
     */
    private void showMenuDialog() {
        if (mMediaPlayer == null) return;
        int layoutId;
        if (isFullScreen) {
            layoutId = R.layout.layout_video_menu_view2;
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(layoutId) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView cancel = v.findViewById(R.id.cancel);
                            LinearLayout bs = v.findViewById(R.id.bs);
                            LinearLayout yg = v.findViewById(R.id.yg);
                            LinearLayout zm = v.findViewById(R.id.zm);
                            LinearLayout hm = v.findViewById(R.id.hm);
                            cancel.setOnClickListener(v1 -> dialog.dismiss());
                            bs.setOnClickListener(v1 -> {
                                //调节播放速度
                                showSpeedDialog();
                                dialog.dismiss();
                            });
                            yg.setOnClickListener(v1 -> {
                                showAudioTrackDialog();
                            });
                            zm.setOnClickListener(v1 -> {
                                //调整字幕
                                showSubtitleDialog();
                            });
                            hm.setOnClickListener(v1 -> {
                                //调整画面比例
                                showSizeDialog();
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.BOTTOM_RIGHT)
                    .setCancelable(true)
                    .setHeight(full_screen_width)
                    .setWidth(DensityUtil.dp2px(300))
                    .setMaskColor(getResources().getColor(R.color.black30)).show();
        } else {
            layoutId = R.layout.layout_video_menu_view1;
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(layoutId) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView cancel = v.findViewById(R.id.cancel);
                            LinearLayout bs = v.findViewById(R.id.bs);
                            LinearLayout yg = v.findViewById(R.id.yg);
                            LinearLayout zm = v.findViewById(R.id.zm);
                            LinearLayout hm = v.findViewById(R.id.hm);
                            cancel.setOnClickListener(v1 -> dialog.dismiss());
                            bs.setOnClickListener(v1 -> {
                                //调节播放速度
                                showSpeedDialog();
                                dialog.dismiss();
                            });
                            yg.setOnClickListener(v1 -> {
                                showAudioTrackDialog();
                            });
                            zm.setOnClickListener(v1 -> {
                                //调整字幕
                                showSubtitleDialog();
                            });
                            hm.setOnClickListener(v1 -> {
                                //调整画面比例
                                showSizeDialog();
                            });
                        }
                    }).setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setMaskColor(getResources().getColor(R.color.black30)).show();
        }

    }

    /*
     * 画面比例选择
     * */
    private void showSizeDialog() {
        // Five scale choices. Their indices 0-4 are stored in sizesele so reopening the dialog
        // highlights the last one. The handler in mHandler resets the index to 0 whenever it
        // applies best fit.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_size_view) {


                    private TextView tv4;
                    private TextView tv5;
                    private TextView tv3;
                    private TextView tv2;
                    private TextView tv1;

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancel = v.findViewById(R.id.cancel);
                        tv1 = v.findViewById(R.id.tv1);
                        tv2 = v.findViewById(R.id.tv2);
                        tv3 = v.findViewById(R.id.tv3);
                        tv4 = v.findViewById(R.id.tv4);
                        tv5 = v.findViewById(R.id.tv5);

                        tv1.setOnClickListener(v1 -> {
                            sizesele = 0;
                            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                            setcolor();
                        });
                        tv2.setOnClickListener(v1 -> {
                            sizesele = 1;
                            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FIT_SCREEN);
                            setcolor();
                        });
                        tv3.setOnClickListener(v1 -> {
                            sizesele = 2;
                            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_16_9);
                            setcolor();
                        });
                        tv4.setOnClickListener(v1 -> {
                            sizesele = 3;
                            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_4_3);
                            setcolor();
                        });
                        tv5.setOnClickListener(v1 -> {
                            sizesele = 4;
                            mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_FILL);
                            setcolor();
                        });
                        setcolor();
                        cancel.setOnClickListener(v1 -> dialog.dismiss());
                    }

                    // Highlights exactly one option, the one matching sizesele. It is called on
                    // bind and after each choice, since the dialog stays open.
                    private void setcolor() {
                        tv1.setTextColor(Color.parseColor(sizesele == 0 ? "#2757D1" : "#FFFFFF"));
                        tv2.setTextColor(Color.parseColor(sizesele == 1 ? "#2757D1" : "#FFFFFF"));
                        tv3.setTextColor(Color.parseColor(sizesele == 2 ? "#2757D1" : "#FFFFFF"));
                        tv4.setTextColor(Color.parseColor(sizesele == 3 ? "#2757D1" : "#FFFFFF"));
                        tv5.setTextColor(Color.parseColor(sizesele == 4 ? "#2757D1" : "#FFFFFF"));
                    }
                }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                .setWidth(isFullScreen ? DensityUtil.dp2px(300) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /*
     * 字幕选择
     * */
    private void showSubtitleDialog() {


        // Builds the embedded subtitle choices from VLC's SPU tracks. The "Disable" entry is
        // renamed and then dropped from the list shown, so list position p maps to spuTracks[p +
        // 1] and the current track's index is stored as i - 1. These mappings expect "Disable" at
        // index 0.
        final String[] TrackZM;
        final MediaPlayer.TrackDescription[] spuTracks;
        int finalSelect = 0;
        if (mMediaPlayer.getSpuTracks() == null) {
            spuTracks = null;
            TrackZM = new String[0];
        } else {
            spuTracks = mMediaPlayer.getSpuTracks();
            int position = mMediaPlayer.getSpuTrack();
            TrackZM = new String[spuTracks.length];
            for (int i = 0; i < spuTracks.length; i++) {
                if (spuTracks[i].name.equals("Disable")) {
                    TrackZM[i] = "禁用字幕";
                } else {
                    TrackZM[i] = (spuTracks[i].name.replace("Track", "字幕"));
                }
                if (spuTracks[i].id == position) {
                    finalSelect = i - 1;
                }
            }
        }

        // zmlist is the list the adapter shows; it excludes the disable entry, which is replaced
        // by the on/off switch.
        List<String> zmlist1 = Arrays.asList(TrackZM);
        List<String> zmlist = new ArrayList<>();
        for (String s : zmlist1) {
            if (!s.equals("禁用字幕")) {
                zmlist.add(s);
            }
        }
        int finalSelect1 = finalSelect;
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_spu_view) {


                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancel = v.findViewById(R.id.cancel);
                        LinearLayout show_zm = v.findViewById(R.id.show_zm);
                        Switch set_switch = v.findViewById(R.id.set_switch);
                        TextView video_spu = v.findViewById(R.id.video_spu);
                        TextView plug_spu = v.findViewById(R.id.plug_spu);
                        TextView online_spu = v.findViewById(R.id.online_spu);
                        View indicate1 = v.findViewById(R.id.indicate1);
                        View indicate2 = v.findViewById(R.id.indicate2);
                        View indicate3 = v.findViewById(R.id.indicate3);
                        LinearLayout plug_layout = v.findViewById(R.id.plug_layout);
                        LinearLayout online_layout = v.findViewById(R.id.online_layout);
                        RecyclerView list = v.findViewById(R.id.list);
                        RecyclerView nas_list = v.findViewById(R.id.nas_list);
                        RecyclerView online_list = v.findViewById(R.id.online_list);
                        // The switch is on when a subtitle track is active (id not -1). Turning it
                        // on with none active selects spuTracks[1], the first track after
                        // "Disable"; turning it off selects -1.
                        int spuTrack = mMediaPlayer.getSpuTrack();
                        show_zm.setVisibility(spuTracks == null ? View.GONE : View.VISIBLE);
                        set_switch.setChecked(spuTrack != -1);
                        set_switch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                            if (isChecked) {
                                if (spuTrack == -1) {
                                    mMediaPlayer.setSpuTrack(spuTracks[1].id);
                                } else {
                                    mMediaPlayer.setSpuTrack(spuTrack);
                                }
                            } else {
                                mMediaPlayer.setSpuTrack(-1);
                            }
                        });


                        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoPlayActivityNew.this);
                        nas_list.setLayoutManager(layoutManager);
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(VideoPlayActivityNew.this);
                        online_list.setLayoutManager(layoutManager1);

                        LinearLayoutManager layoutManager2 = new LinearLayoutManager(VideoPlayActivityNew.this);
                        list.setLayoutManager(layoutManager2);
                        AudioSeleAdapter adapter2 = new AudioSeleAdapter(VideoPlayActivityNew.this, zmlist, finalSelect1);
                        list.setAdapter(adapter2);
                        // Adds one to skip the "Disable" entry that was removed from zmlist, then
                        // closes the dialog.
                        adapter2.setOnItemClickListener((view, position) -> {
                                show_zm.setVisibility(View.VISIBLE);
                                mMediaPlayer.setSpuTrack(spuTracks[position + 1].id);
                                dialog.dismiss();
                        });


                        // The three tabs switch between embedded tracks, subtitle files next to
                        // the video on the device, and online results. Only the last two load
                        // data, and they do so each time the tab is tapped.
                        video_spu.setOnClickListener(v1 -> {
                            list.setVisibility(View.VISIBLE);
                            plug_layout.setVisibility(View.GONE);
                            online_layout.setVisibility(View.GONE);
                            indicate1.setVisibility(View.VISIBLE);
                            indicate2.setVisibility(View.INVISIBLE);
                            indicate3.setVisibility(View.INVISIBLE);
                            video_spu.setTextColor(Color.parseColor("#0045F4"));
                            plug_spu.setTextColor(Color.parseColor("#FFFFFF"));
                            online_spu.setTextColor(Color.parseColor("#FFFFFF"));
                        });

                        plug_spu.setOnClickListener(v1 -> {
                            //查询dnas本地字幕文件
                            setNasList(nas_list, dialog);

                            list.setVisibility(View.GONE);
                            online_layout.setVisibility(View.GONE);
                            plug_layout.setVisibility(View.VISIBLE);
                            indicate2.setVisibility(View.VISIBLE);
                            indicate1.setVisibility(View.INVISIBLE);
                            indicate3.setVisibility(View.INVISIBLE);
                            video_spu.setTextColor(Color.parseColor("#FFFFFF"));
                            online_spu.setTextColor(Color.parseColor("#FFFFFF"));
                            plug_spu.setTextColor(Color.parseColor("#0045F4"));
                        });

                        online_spu.setOnClickListener(v1 -> {
                            //在线字幕搜索
                            setOnlineList(online_list,dialog);

                            list.setVisibility(View.GONE);
                            plug_layout.setVisibility(View.GONE);
                            online_layout.setVisibility(View.VISIBLE);
                            indicate2.setVisibility(View.INVISIBLE);
                            indicate1.setVisibility(View.INVISIBLE);
                            indicate3.setVisibility(View.VISIBLE);
                            video_spu.setTextColor(Color.parseColor("#FFFFFF"));
                            plug_spu.setTextColor(Color.parseColor("#FFFFFF"));
                            online_spu.setTextColor(Color.parseColor("#0045F4"));
                        });
                        cancel.setOnClickListener(v1 -> dialog.dismiss());
                    }
                }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                .setWidth(isFullScreen ? DensityUtil.dp2px(300) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /**
     * Asks the device for the video's cid with a GET_VIDEO_CID command carrying the user id, MAC
     * and file path. On ret 0 it fetches a JSON subtitle list for that cid and shows every entry
     * with a URL. Choosing one adds it as a subtitle slave to the running player. Failures at
     * either step show nothing.
     */
    private void setOnlineList(RecyclerView online_list, CustomDialog dialog) {
        Map<String,Object> map = new HashMap<>();
        map.put("cmdType","GET_VIDEO_CID");
        map.put("userId",AppConstant.USER_ID);
        map.put("mac",AppConstant.DEVICE_MAC);
        map.put("path",deviceFileEntity.getFilePath());
        KLog.e(JSON.toJSONString(map));
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext())
                .getCid(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<cid>("GET_VIDEO_CID") {
                    @Override
                    public void onSuccess(cid entity) {
                        if (entity != null && entity.getRet() == 0) {
                            String c = entity.getCid();
                            App.getInstance().myOkHttp.get().url("http://sub.xmp.sandai.net:8000/subxl/"+c+".json")
                                    .enqueue(new GsonResponseHandler<OnlineSpu>() {
                                        @Override
                                        public void onSuccess(int statusCode, OnlineSpu response) {
                                            KLog.e("字幕"+new Gson().toJson(response));
                                            List<OnlineSpu.SublistDTO> sublist = response.getSublist();
                                            for (int i = 0; i < sublist.size(); i++) {
                                                if (sublist.get(i).getSurl() == null){
                                                    sublist.remove(i);
                                                }
                                            }
                                            if (sublist != null && sublist.size() > 0) {
                                                OnlineZMSeleAdapter onlineZMSeleAdapter = new OnlineZMSeleAdapter(VideoPlayActivityNew.this, sublist, -1);
                                                online_list.setAdapter(onlineZMSeleAdapter);
                                                onlineZMSeleAdapter.setOnItemClickListener((view, position) -> {
                                                    try {
                                                        // Encoded the same way as the video URL, so spaces
                                                        // become %20. The final true makes the added
                                                        // subtitle the selected track.
                                                        String tdCssUrl = URLEncoderURI.encode(sublist.get(position).getSurl(), "UTF-8");
                                                        String addUrl = tdCssUrl.replaceAll("\\+", "%20");
                                                        mMediaPlayer.addSlave(Media.Slave.Type.Subtitle, Uri.parse(addUrl), true);
                                                        showToast("设置成功，并添加至视频中");
                                                    } catch (Exception e) {

                                                    }
                                                    dialog.dismiss();
                                                });
                                            }

                                        }

                                        @Override
                                        public void onFailure(int statusCode, String error_msg) {

                                        }
                                    });

                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {

                    }
                });
    }

    /**
     * Lists the folder holding the video by removing the name from the path, so "/v/a.mp4" named
     * "a.mp4" gives "/v/". Files in that listing that StringUtil.isZIMU accepts are offered, and a
     * chosen file is added as a subtitle through the same download URL scheme as the video.
     */
    private void setNasList(RecyclerView nas_list, CustomDialog dialog) {
        String path = deviceFileEntity.getFilePath();
        String name = deviceFileEntity.getName();
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("userId", AppConstant.USER_ID);
        map.put("pageSize", 50);
        map.put("pageIndex", 1);
        map.put("sort", 1);
        map.put("type", 2);
        map.put("path", path.replace(name, ""));
        ObjectFactory.create(DetailModel.class).getFileList(map,new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("FavoritegetFileList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> devicePageEntityData) {
                if (devicePageEntityData.getRet() == 0) {
                    List<DeviceFileEntity> files = devicePageEntityData.getFiles();
                    List<DeviceFileEntity> zmlist = new ArrayList<>();
                    for (DeviceFileEntity entity : files) {
                        if (StringUtil.isZIMU(entity.getName())) {
                            zmlist.add(entity);
                        }
                    }
                    NasZMSeleAdapter nasZMSeleAdapter = new NasZMSeleAdapter(VideoPlayActivityNew.this, zmlist, -1);
                    nas_list.setAdapter(nasZMSeleAdapter);
                    nasZMSeleAdapter.setOnItemClickListener((view, i) -> {
                        try {
                            DeviceFileEntity entity = zmlist.get(i);
                            String base_url ;
                            if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)){
                                base_url = ApiConstant.Base_Intranet_IP + "/download_sgai" + entity.getDownPath();
                            }else {
                                base_url = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai"+entity.getDownPath();
                            }
                            //当前链接需要转码之后才能显示
                            String tdCssUrl = URLEncoderURI.encode(base_url, "UTF-8");
                            String addUrl = tdCssUrl.replaceAll("\\+", "%20");
                            mMediaPlayer.addSlave(Media.Slave.Type.Subtitle, Uri.parse(addUrl), true);
                            showToast("设置成功，并添加至视频中");
                        } catch (Exception e) {

                        }
                        dialog.dismiss();
                    });
                }
            }

            @Override
            public void onFailed(String msg, int code) {

            }
        });
    }

    /*
     * 声音轨道选择
     * */
    private void showAudioTrackDialog() {
        // Unlike the subtitle dialog, the "Disable" entry stays in this list as a turn-off choice.
        // Positions therefore map one to one onto audioTracks, and the selected index is i itself.
        // With no track list a notification appears instead.
        if (mMediaPlayer.getAudioTracks() != null) {
            final MediaPlayer.TrackDescription[] audioTracks = mMediaPlayer.getAudioTracks();
            int audioTrack = mMediaPlayer.getAudioTrack();
            int finalSelect = 0;
            String[] items = new String[audioTracks.length];
            for (int i = 0; i < audioTracks.length; i++) {
                if (audioTracks[i].name.equals("Disable")) {
                    items[i] = ("关闭音轨");
                } else {
                    items[i] = (audioTracks[i].name.replace("Track", "音轨"));
                }
                if (audioTracks[i].id == audioTrack) {
                    finalSelect = i;
                }
            }

            int finalSelect1 = finalSelect;
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_audio_view1) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            TextView title = v.findViewById(R.id.title);
                            title.setText("音轨");
                            TextView cancel = v.findViewById(R.id.cancel);
                            RecyclerView list = v.findViewById(R.id.list);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(VideoPlayActivityNew.this);
                            list.setLayoutManager(layoutManager);
                            AudioSeleAdapter audioSeleAdapter = new AudioSeleAdapter(VideoPlayActivityNew.this, Arrays.asList(items), finalSelect1);
                            list.setAdapter(audioSeleAdapter);
                            audioSeleAdapter.setOnItemClickListener((view, position) -> {
                                mMediaPlayer.setAudioTrack(audioTracks[position].id);
                                dialog.dismiss();
                            });

                            cancel.setOnClickListener(v1 -> dialog.dismiss());
                        }
                    }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                    .setWidth(isFullScreen ? DensityUtil.dp2px(300) : full_screen_width)
                    .setMaskColor(getResources().getColor(R.color.black30)).show();
        }else {
            PopNotification.show("暂无音轨");
        }
    }

    /**
     * 播放速度调整
     */
    private void showSpeedDialog() {

        // Offers seven fixed rates from 3x down to 0.5x. Each choice goes through setSpeed and
        // closes the dialog.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_speed_view) {


                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancel = v.findViewById(R.id.cancel);
                        TextView tv0 = v.findViewById(R.id.tv0);
                        TextView tv1 = v.findViewById(R.id.tv1);
                        TextView tv2 = v.findViewById(R.id.tv2);
                        TextView tv3 = v.findViewById(R.id.tv3);
                        TextView tv4 = v.findViewById(R.id.tv4);
                        TextView tv5 = v.findViewById(R.id.tv5);
                        TextView tv6 = v.findViewById(R.id.tv6);
                        cancel.setOnClickListener(v1 -> dialog.dismiss());
                        // Exact float comparison works because every offered rate (3, 2, 1.5,
                        // 1.25, 1, 0.75, 0.5) is exact in binary and set verbatim by setSpeed. Any
                        // other rate highlights nothing.
                        float rate = mMediaPlayer.getRate();
                        if (rate == 3f) {
                            tv0.setTextColor(Color.parseColor("#2757D1"));
                        } else
                        if (rate == 2f) {
                            tv1.setTextColor(Color.parseColor("#2757D1"));
                        } else if (rate == 1.5f) {
                            tv2.setTextColor(Color.parseColor("#2757D1"));
                        } else if (rate == 1.25f) {
                            tv3.setTextColor(Color.parseColor("#2757D1"));
                        } else if (rate == 1f) {
                            tv4.setTextColor(Color.parseColor("#2757D1"));
                        } else if (rate == 0.75f) {
                            tv5.setTextColor(Color.parseColor("#2757D1"));
                        } else if (rate == 0.5f) {
                            tv6.setTextColor(Color.parseColor("#2757D1"));
                        }
                        tv0.setOnClickListener(v1 -> {
                            setSpeed(3f);
                            dialog.dismiss();
                        });
                        tv1.setOnClickListener(v1 -> {
                            setSpeed(2f);
                            dialog.dismiss();
                        });
                        tv2.setOnClickListener(v1 -> {
                            setSpeed(1.5f);
                            dialog.dismiss();
                        });
                        tv3.setOnClickListener(v1 -> {
                            setSpeed(1.25f);
                            dialog.dismiss();
                        });
                        tv4.setOnClickListener(v1 -> {
                            setSpeed(1f);
                            dialog.dismiss();
                        });
                        tv5.setOnClickListener(v1 -> {
                            setSpeed(0.75f);
                            dialog.dismiss();
                        });
                        tv6.setOnClickListener(v1 -> {
                            setSpeed(0.5f);
                            dialog.dismiss();
                        });

                    }
                }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                .setWidth(isFullScreen ? DensityUtil.dp2px(330) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /**
     * Poller of the current cast. JumpTVScreen replaces it on each successful cast, and the
     * controller's onDismiss shuts it down and clears it.
     */
    public ScheduledExecutorService mScheduledExecutorService;
    /**
     * Renderer's track length in milliseconds, set by the poller and used by the controller's seek
     * bar to convert thousandths into a seek time.
     */
    private long durationMillSeconds;//视频总时长
    /**
     * Builder and Formatter are recreated in each onStart; stringForTime formats into them.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * DLNA投屏
     */
    private void DlnaScreen(){

        // The device list is local to each call and shared by the listener and the adapter. The
        // listener is registered and a search started when the dialog shows, and it is
        // unregistered on dismiss, so devices are collected only while the picker is open.
        final List<Device<?, ?, ?>> devicelist = new ArrayList<>();
        OnDeviceRegistryListener listener  =new OnDeviceRegistryListener() {
            @Override
            public void onDeviceAdded(final Device<?, ?, ?> device) {
                devicelist.add(device);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (dlnaDialog != null){
                    HandlerUtils.postUIHandler(()->{
                        dlnaDialog.refreshUI();
                    });

                    if (devicelist.size() == 0){
                        search.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        search.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
                // Only known devices are removed; the toggle between the searching view and the
                // list uses the size after removal.
                if (devicelist.contains(device)){
                    devicelist.remove(device);
                    Log.e("abc","删除"+device.getDetails().getFriendlyName());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (dlnaDialog != null){
                        HandlerUtils.postUIHandler(()->{
                            dlnaDialog.refreshUI();
                        });

                        if (devicelist.size() == 0){
                            search.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            search.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                    }


                }
                Log.e("abc","一共"+devicelist.size()+"个");

            }

            @Override
            public void onDeviceUpdated(Device<?, ?, ?> device) {

            }
        };


        dlnaDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_dlna_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        search = v.findViewById(R.id.search);
                        ImageView cancel = v.findViewById(R.id.cancel);
                        TextView refresh = v.findViewById(R.id.refresh);
                        listView = v.findViewById(R.id.list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoPlayActivityNew.this);
                        listView.setLayoutManager(layoutManager);
                        adapter = new TVSeleAdapter(VideoPlayActivityNew.this, devicelist);
                        listView.setAdapter(adapter);
                        adapter.setOnItemClickListener((view, i) -> {

                            // An active cast is stopped and its controller dismissed before the
                            // new device is cast to. The TVVideo carries DLNAUrl, the entry's id
                            // as text and its name.
                            if (controlDialog != null) {
                                controlDialog.dismiss();
                                DLNACastManager.getInstance().stop();
                            }
                            JumpTVScreen(devicelist.get(i),new TVVideo(DLNAUrl,""+deviceFileEntity.getId(),deviceFileEntity.getName()));
                            dialog.dismiss();
                        });

                        cancel.setOnClickListener(v1 -> dialog.dismiss());

                        refresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the shown devices and searches again with the same
                                // arguments as the first search.
                                devicelist.clear();
                                adapter.notifyDataSetChanged();
                                DLNACastManager.getInstance().search(null, 60);
                            }
                        });
                    }
                })
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        DLNACastManager.getInstance().registerDeviceListener(listener);
                        DLNACastManager.getInstance().search(null, 60);
                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        DLNACastManager.getInstance().unregisterListener(listener);
                    }
                })

                .setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(600))
                .setWidth(isFullScreen ? DensityUtil.dp2px(400) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30));
        dlnaDialog.show();
    }

    private Device currentDevice = null;

    /**
     * Stops any current cast, remembers the device, leaves full screen, registers the result
     * callback, sends the video, and opens the controller dialog. The poller that fills the
     * controller only starts once the callback reports success.
     */
    private void JumpTVScreen(Device device, TVVideo videoItem) {
        DLNACastManager.getInstance().stop();
        currentDevice = device;
        if (isFullScreen) {
            fullscreen.performClick();
        }
        DLNACastManager.getInstance().registerActionCallbacks(new ICastInterface.CastEventListener() {
            @Override
            public void onSuccess(String url) {
                // Success pauses local playback and seeks the renderer to the saved position if it
                // is over 5000 ms, the same threshold initPlayer uses. The keep-screen-on notice
                // appears only when the cast URL's host starts with "127.0.0.".
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                PopTip.show("投屏成功");
                if (DLNAUrl.startsWith("http://127.0.0.")){
                    HandlerUtils.postDelayedUIHandler(()->{
                        PopNotification.show(R.drawable.icon_warning,"远程投屏中,请不要熄屏或退出APP").showLong();
                    },1000);
                }

                long getLastCurrentPosition = SharedUtil.instance().getLong(deviceFileEntity.getName(), 0);
                if (getLastCurrentPosition>5000) {
                    DLNACastManager.getInstance().seekTo(getLastCurrentPosition);
                }

                // A new single-thread scheduler is created on each successful cast, after the
                // previous cast's is shut down. It polls position and volume every second,
                // starting immediately. The control dialog's onDismiss shuts it down and clears it.
                if (mScheduledExecutorService != null) {
                    mScheduledExecutorService.shutdown();
                }
                mScheduledExecutorService = new ScheduledThreadPoolExecutor(1);
                mScheduledExecutorService.scheduleAtFixedRate(() -> {
                    // No controller means no views to update, so the poll does nothing.
                    if (controlDialog == null) return;
                    DLNACastManager.getInstance().getPositionInfo(device, (entity, error) -> {
                        if (entity == null) return;
                        // The poll result fills the fields the controller shows: text times for
                        // the labels and whole seconds for the bar and play state.
                        relTime = entity.getRelTime();
                        trackDuration = entity.getTrackDuration();


                        trackDurationSeconds = entity.getTrackDurationSeconds();

                        trackElapsedSeconds = entity.getTrackElapsedSeconds();
                        // Writes under the same file-name key that the local player reads to
                        // resume, in ms like the local player's own saves.
                        SharedUtil.instance().saveLong(deviceFileEntity.getName(), trackElapsedSeconds * 1000);
                        // The play state is decided at most once per second of wall time by
                        // comparing elapsed seconds. 42 then 43 means playing (1); 43 twice means
                        // paused (0).
                        long currentTime2 = System.currentTimeMillis();
                        if (currentTime2 - currentTime >= 1000) {
                            if (lastSeconds == trackElapsedSeconds) {
                                playState = 0;
                            } else {
                                playState = 1;
                            }
                            currentTime = currentTime2;
                            lastSeconds = trackElapsedSeconds;
                        }
                        start.setImageResource(playState == 1 ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
                        c_start.setImageResource(playState == 1 ? R.drawable.ic_player_pause:R.drawable.ic_player_play);

                        // Bar value in thousandths: 600 s elapsed of 2400 s gives 600 * 1000 /
                        // 2400 = 250. A zero duration sets the bar to 0 instead, which avoids
                        // dividing by zero.
                        if (trackDurationSeconds!=0){

                            durationMillSeconds = (trackDurationSeconds * 1000L);
                            long position = trackElapsedSeconds * 1000L / trackDurationSeconds;

                            seekBar.setProgress((int) position);

                            //本集播完列表自动跳下一集
                            long lletTrue = trackDurationSeconds - trackElapsedSeconds;//剩下多少秒
                            // Within the last 3 seconds of a track longer than 3 seconds, the cast
                            // moves to the next name in videolist. 2400 s long with 2398 elapsed
                            // leaves 2, so it advances. The URL is rebuilt with the same base
                            // choice and encoding as setResource, and JumpTVScreen casts it and
                            // opens a new controller.
                            if (trackDurationSeconds>3 && videolist != null) {
                                if (0 <= lletTrue && lletTrue <= 3){
                                    for (int i = 0; i < videolist.size(); i++) {
                                        if (videolist.get(i).getName().equals(deviceFileEntity.getName())) {
                                            int next = i + 1;
                                            if (next <= (videolist.size() - 1)) {
                                                deviceFileEntity = videolist.get(next);
                                                videoURL = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false)?
                                                        ApiConstant.Base_Intranet_IP +"/download_sgai"+deviceFileEntity.getDownPath()
                                                        :SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai"+deviceFileEntity.getDownPath();
                                                String url2 = null;
                                                try {
                                                    url2 = URLEncoderURI.encode(videoURL, "UTF-8");
                                                } catch (UnsupportedEncodingException e) {

                                                }
                                                String s = url2.replaceAll("\\+", "%20");
                                                DLNAUrl = s;

                                                JumpTVScreen(currentDevice,new TVVideo(DLNAUrl,""+deviceFileEntity.getId(),deviceFileEntity.getName()));
                                            } else {
                                                HandlerUtils.postUIHandler(()->{
                                                    ToastUtils.showShort("已播到最后一集");
                                                });

                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }else {
                            seekBar.setProgress(0);
                        }


                        // The labels are set from the poll callback, and refreshUI is then posted
                        // to the UI thread only if the controller is still open.
                        time1.setText(relTime);

                        time2.setText(trackDuration);

                        HandlerUtils.postUIHandler(()->{
                            if (controlDialog != null){
                                controlDialog.refreshUI();
                            }
                        });



                    });
                    // Keeps the renderer's last reported volume for the controller's ±5 buttons. A
                    // null result leaves the previous value.
                    DLNACastManager.getInstance().getVolumeInfo(device, (volume, error) -> {
                        if (volume != null) {
                            Volume = volume;
                        }
                    });
                }, 0, 1, TimeUnit.SECONDS);
            }

            @Override
            public void onFailed(String error) {
                // A failed cast shows a retry tip and closes the controller, whose onDismiss also
                // stops any poller.
                PopTip.show("投屏失败,请重试");
                if (controlDialog != null) {
                    controlDialog.dismiss();
                }
            }
        });

        DLNACastManager.getInstance().cast(device, videoItem);

        // The controller cannot be cancelled by tapping outside; it closes only through its back
        // and exit buttons or from code. It stores its views in fields so the poller, running off
        // the UI thread, can update them.
        controlDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_control_view) {

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView back = v.findViewById(R.id.back);
                        TextView switchTV = v.findViewById(R.id.switchTV);
                        TextView anthology = v.findViewById(R.id.anthology);
                        TextView tip = v.findViewById(R.id.tip);
                        ImageView out = v.findViewById(R.id.out);
                        voice_b = v.findViewById(R.id.voice_b);
                        voice_s = v.findViewById(R.id.voice_s);
                        ImageView video_up = v.findViewById(R.id.video_up);
                        ImageView video_down = v.findViewById(R.id.video_down);
                        TextView tvname = v.findViewById(R.id.tvname);
                        vname = v.findViewById(R.id.vname);
                        start = v.findViewById(R.id.start);
                        c_start = v.findViewById(R.id.c_start);
                        time1 = v.findViewById(R.id.time1);
                        time2 = v.findViewById(R.id.time2);

                        seekBar = v.findViewById(R.id.seek_bar);
                        seekBar.setMax(1000);
                        // The tip uses the same loopback-host test as the notice shown after a
                        // successful cast.
                        tip.setVisibility(DLNAUrl.startsWith("http://127.0.0.") ? View.VISIBLE:View.GONE);
                        vname.setText(deviceFileEntity.getName());
                        tvname.setText(device.getDetails().getFriendlyName());

                        back.setOnClickListener(v1 -> dialog.dismiss());
                        out.setOnClickListener(view -> {
                            try {
                                DLNACastManager.getInstance().stop();
                            }catch (Exception e){

                            }
                            dialog.dismiss();
                        });

                        // Stops the renderer and opens a new device picker. This controller stays
                        // open until a device is chosen, and the picker dismisses it then.
                        switchTV.setOnClickListener(v1 -> {
                            DLNACastManager.getInstance().stop();
                            DlnaScreen();
                        });
                        start.setOnClickListener(view -> {
                            setPlayAndPause();
                        });
                        c_start.setOnClickListener(view -> {
                            setPlayAndPause();
                        });
                        voice_b.setOnClickListener(view -> {
                            // Volume changes by 5 from the last polled value and is limited to
                            // 0..100. 97 + 5 sends 100.
                            int position = Volume + 5;
                            if (position >= 100) {
                                position = 100;
                            }
                            DLNACastManager.getInstance().setVolume(position);
                        });
                        voice_s.setOnClickListener(view -> {
                            int position = Volume - 5;
                            if (position <=0){
                                position = 0;
                            }
                            DLNACastManager.getInstance().setVolume(position);
                        });

                        video_up.setOnClickListener(view -> {
                            // Seeks 20 seconds from the last polled elapsed time, in milliseconds:
                            // 300 s elapsed goes back to 280,000 ms. No bounds are applied here.
                            DLNACastManager.getInstance().seekTo((trackElapsedSeconds-20)*1000);
                        });
                        video_down.setOnClickListener(view -> {
                            DLNACastManager.getInstance().seekTo((trackElapsedSeconds+20)*1000);
                        });
                        anthology.setOnClickListener(view -> {
                            Anthology(device);
                        });

                    }

                    // Sends play or pause based on the inferred playState, so the button acts on
                    // what the renderer was last seen doing.
                    private void setPlayAndPause() {

                        if (playState == 0){
                            DLNACastManager.getInstance().play();
                        }else{
                            DLNACastManager.getInstance().pause();
                        }
                    }

                })
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {

                       // The seek bar listener is set on show, once the views exist. The label is
                       // (durationMillSeconds / 1000) * progress: 2,400,000 ms at 250 gives
                       // 600,000 ms, shown as "10:00". On release, the seek is progress / 1000 of
                       // the duration.
                       seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                           @Override
                           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                               time1.setText(stringForTime(durationMillSeconds / 1000 * progress));
                           }

                           @Override
                           public void onStartTrackingTouch(SeekBar seekBar) {

                           }

                           @Override
                           public void onStopTrackingTouch(SeekBar seekBar) {
                               float progress =(seekBar.getProgress() * 1.0f) / 1000;
                               float seekPoint =progress * durationMillSeconds;
                               Log.e("abc",""+seekPoint);
                               DLNACastManager.getInstance().seekTo((long) seekPoint);

                           }
                       });
                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        // Clearing controlDialog lets onResume resume local playback again and
                        // stops the poller from updating views that are no longer shown.
                        controlDialog = null;
                        if (mScheduledExecutorService != null) {
                            mScheduledExecutorService.shutdown();
                            mScheduledExecutorService = null;
                        }

                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.black30));
        controlDialog.show();
    }

    /**
     * Episode picker while casting. Choosing a different name resets the poller's displayed state,
     * rebuilds and encodes DLNAUrl for that entry, stops the renderer, and casts the new video to
     * the same device after a one-second delay; the controller stays open. Choosing the current
     * one does nothing.
     */
    private void Anthology(Device device) {
        if (videolist == null) return;
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_select_view) {

                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView cancel = v.findViewById(R.id.cancel);
                        RecyclerView list = v.findViewById(R.id.list);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VideoPlayActivityNew.this);
                        list.setLayoutManager(layoutManager);
                        VideoSeleAdapter videoSeleAdapter = new VideoSeleAdapter(VideoPlayActivityNew.this, videolist, deviceFileEntity.getName());
                        list.setAdapter(videoSeleAdapter);
                        videoSeleAdapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int indexOfData) {
                                DeviceFileEntity item = videolist.get(indexOfData);
                                if (!item.getName().equals(deviceFileEntity.getName())) {
                                    deviceFileEntity = item;
                                    playState = 0;
                                    relTime = "00:00";
                                    trackDuration = "00:00";
                                    DLNAUrl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false) ?
                                            ApiConstant.Base_Intranet_IP +"/download_sgai"+deviceFileEntity.getDownPath() :
                                            SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai"+deviceFileEntity.getDownPath();
                                    try {
                                        DLNAUrl = URLEncoderURI.encode(DLNAUrl, "UTF-8").replaceAll("\\+", "%20");
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                    DLNACastManager.getInstance().stop();
                                    HandlerUtils.postDelayedUIHandler(new Runnable() {
                                        @Override
                                        public void run() {
                                            DLNACastManager.getInstance().cast(device, new TVVideo(DLNAUrl,""+deviceFileEntity.getId(),deviceFileEntity.getName()));
                                            vname.setText(deviceFileEntity.getName());
                                        }
                                    },1000);
                                    dialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(v1 -> dialog.dismiss());
                    }
                }).setAlign(isFullScreen ? CustomDialog.ALIGN.BOTTOM_RIGHT : CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(isFullScreen ? full_screen_width : DensityUtil.dp2px(400))
                .setWidth(isFullScreen ? DensityUtil.dp2px(400) : full_screen_width)
                .setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    /*** DLNA  投屏状态控制参数*********************************************************************************/
    private String relTime = "00:00";
    /**
     * Text times shown in the controller; Anthology sets them back to "00:00" on an episode
     * change.
     */
    private String trackDuration = "00:00";
    /**
     * Whole seconds from the last poll. trackElapsedSeconds also drives the ±20 s buttons and the
     * saved resume position.
     */
    private long trackDurationSeconds = 0;
    private long trackElapsedSeconds = 0;
    /**
     * Elapsed seconds seen at the last play-state check, compared with the next value one second
     * later.
     */
    private long lastSeconds = 0;//上一次的播放秒数
    /**
     * Renderer volume from the last poll, used as the base for the ±5 buttons.
     */
    private int Volume = 0;
    /**
     * Controller views, rebound each time a controller dialog is built. The poller writes to them,
     * so they refer to the newest controller.
     */
    private ImageView voice_b;
    private ImageView voice_s;
    private ImageView start;
    private ImageView c_start;
    private SeekBar seekBar;
    private TextView time1;
    private TextView time2;
    private TextView vname;


    /**
     * Wall-clock time of the last play-state check. It starts at construction time, so the first
     * check comes at least a second after the screen was created.
     */
    private long currentTime = System.currentTimeMillis();

    //P2P 连接成功后重新加载视频并关闭投屏控制
    public void onEvent(String msg){
        // Only a non-empty P2P_CONNECT_SUCCESS message acts. It reloads the local source for the
        // current entry and closes any cast controller, which also stops its poller.
        KLog.e("VideoPlayActivityNew  \"onEvent\"",msg);
        if (TextUtils.isEmpty(msg)){
            return;
        }

        if(TextUtils.equals(msg, AppConstant.Message.P2P_CONNECT_SUCCESS)){
            setResource();

            if (controlDialog != null){
                controlDialog.dismiss();
            }
        }
    }



    /**
     * Layout holding the VLC layout, gesture layout, overlay and control bars that initView binds.
     */
    @Override
    public int bindLayout() {
        return R.layout.fragment_videoplaynew;
    }

    /**
     * Everything is set up in initView and onStart, so this hook has nothing to do.
     */
    @Override
    public void doBusiness(Context mContext) {

    }
}
