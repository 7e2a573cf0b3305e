/*
 * Shows a full-screen player for a saved audio play list and drives a separate player only through
 * EventBus string messages of the form "<flag>playMusic<payload>". The static launcher filters a
 * file list to audio entries, saves the list and chosen index in SharedUtil, and starts the
 * activity; doBusiness reads them back, so that saved state is the hand-off between the two.
 * Button handlers post numbered commands (start, switch, play/pause, seek, close, back), while
 * onEvent takes duration, position, progress and play-state reports and updates the views. The
 * play mode, current index and source type ("audiotype") also live in SharedUtil and are reread by
 * the handlers.
 */
package com.dorlelin.clouddisk.business.audio;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dk.floatingview.FloatWindow;
import com.gyf.immersionbar.BarHide;
import com.heiko.rotatecircleimageview.RotateCircleImageView;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.media_play.adapter.VideoSeleAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MusicPlayActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private RotateCircleImageView cover,bg;
    private TextView name, currenttime, totaltime;
    private ImageView mMenu, close, mode, up, play, next;
    private SeekBar progress;

    //顺序 0 循环 1 随机 2
    private int modePattern;
    /**
     * Track currently shown; replaced by previous/next, list picks and play-state reports, and its
     * name is what the up and next handlers search for in list.
     */
    private DeviceFileEntity deviceFileEntity;
    private ArrayList<DeviceFileEntity> list;
    /**
     * Position of deviceFileEntity in list, mirrored to MUSIC_INDEX whenever it changes so later
     * reports and relaunches resolve the same track.
     */
    private int index;
    /**
     * Track length in milliseconds as reported by flag 7; used to turn seek bar progress (0 to
     * 1000) into a time.
     */
    private long totalLength;
    /**
     * Set only by flag 7 and flag 12 reports; the play button reads it to choose which command to
     * send.
     */
    private boolean isplay = false;

    /**
     * Keeps only entries that StringUtil.judgeFileAllType classes as 3, finds the first whose name
     * equals name, saves the filtered list as JSON with that entry's index, and starts activity
     * with bundle. The index is into the filtered list: with inputs [image, songA, songB] and name
     * songB, the saved index is 1. If no audio entry matches, nothing is saved and no activity
     * starts.
     */
    public static void startActivity(Context context, Class activity, List<DeviceFileEntity> list, String name, Bundle bundle) {
        List<DeviceFileEntity> slist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.judgeFileAllType(list.get(i).getName()) == 3) {
                slist.add(list.get(i));
            }
        }
        for (int i = 0; i < slist.size(); i++) {
            if (name.equals(slist.get(i).getName())) {
                KLog.e(name + "-" + slist.get(i).getName());
                // Saved before the start call so doBusiness can read list and index back from
                // SharedUtil.
                SharedUtil.instance().saveString(AppConstant.ShareKey.MUSIC_LIST, JSON.toJSONString(slist));
                SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, i);
                Intent intent = new Intent(context, activity);
                intent.putExtras(bundle);
                context.startActivity(intent);
                return;
            }
        }
    }

    /**
     * mFormatter writes into mFormatBuilder; stringForTime clears the builder before each use.
     */
    private Formatter mFormatter;
    private StringBuilder mFormatBuilder;
    /**
     * Source of the files, read from the "FileFrom" extra; defaults to "Device" when no extra is
     * given.
     */
    private String fileFrom = "Device";

    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        // Paired with the unregister in onDestroy; from here on onEvent receives the player's
        // reports.
        EventBus.getDefault().register(this);
        back = findViewById(R.id.back);
        cover = findViewById(R.id.cover);
        name = findViewById(R.id.name);
        currenttime = findViewById(R.id.currenttime);
        progress = findViewById(R.id.progress);
        totaltime = findViewById(R.id.totaltime);
        mMenu = findViewById(R.id.menu);
        close = findViewById(R.id.close);
        mode = findViewById(R.id.mode);
        up = findViewById(R.id.up);
        play = findViewById(R.id.play);
        next = findViewById(R.id.next);
        bg = findViewById(R.id.bg);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        mode.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        play.setOnClickListener(this);
        up.setOnClickListener(this);
        next.setOnClickListener(this);


        setModeImg();
    }

    private void setModeImg() {
        // Reloads the saved mode so modePattern matches what the mode button just stored; 0, 1 and
        // any other value map to the three icons.
        modePattern = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
        if (modePattern == 0) {
            mode.setImageResource(R.drawable.audio_m_1);//顺序
        } else if (modePattern == 1) {
            mode.setImageResource(R.drawable.audio_m_2);//循环
        } else {
            mode.setImageResource(R.drawable.audio_m_3);//随机
        }

    }

    @Override
    public void doBusiness(Context mContext) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fileFrom = extras.getString("FileFrom", "Device");
        }
        KLog.e(fileFrom);
        // Saved so the click handlers, which read "audiotype" rather than fileFrom, pick the same
        // path type.
        SharedUtil.instance().saveString("audiotype",fileFrom);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        try {
            // Hides the floating window while this screen is open; any exception from it is
            // ignored.
            FloatWindow.get().hide();
        } catch (Exception e) {
        }
        String musicData = SharedUtil.instance().getString(AppConstant.ShareKey.MUSIC_LIST, "");
        index = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_INDEX, 0);
        if (!musicData.isEmpty()) {
            list = (ArrayList<DeviceFileEntity>) JSON.parseArray(musicData, DeviceFileEntity.class);
        }
        // With no saved play list there is nothing to play or show.
        if (list == null) {
            finish();
            return;
        }
        // list.get(index) relies on the saved index lying inside the saved list.
        deviceFileEntity = list.get(index);
        String beforename = SharedUtil.instance().getString("playMusicName", "");
        KLog.e("旧歌" + beforename + "---新歌" + list.get(index).getName());
        // "playMusicName" holds what the player last played. A non-empty name that doesn't contain
        // the new track's name sends flag 3 to switch; an empty name sends flag 1 to start;
        // otherwise the same track is already playing and no command is sent, so the screen just
        // reattaches.
        if (!beforename.contains(list.get(index).getName()) && !beforename.isEmpty()) {
            KLog.e("切歌");
            deviceFileEntity = list.get(index);
            // Only "Local" plays from getFilePath, and any other source uses getDownPath. The
            // click handlers go by the saved "audiotype" and make the same choice.
            if (fileFrom.equals("Local")) {
                EventBus.getDefault().post("3playMusic" + deviceFileEntity.getFilePath());
            } else {
                EventBus.getDefault().post("3playMusic" + deviceFileEntity.getDownPath());
            }

        }else if(beforename.isEmpty()){
            KLog.e("初始化并播放");
            if (fileFrom.equals("Local")) {
                EventBus.getDefault().post("1playMusic" + deviceFileEntity.getFilePath());
            } else {
                EventBus.getDefault().post("1playMusic" + deviceFileEntity.getDownPath());
            }
        }
        name.requestFocus();
        cover.startRotate();
        progress.setOnSeekBarChangeListener(mSeekListener);
        // Progress runs 0 to 1000, a per-mille of the track; flag 9 reports and the seek listener
        // use the same scale.
        progress.setMax(1000);
        progress.requestFocus();

        setimg(deviceFileEntity.getThumbName());
        name.setText(deviceFileEntity.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goToBackPlay();
                break;
            case R.id.menu:
                showSeletedDialog();
                break;
            case R.id.mode:
                // Cycles the saved mode 0 to 1 to 2 and back to 0; setModeImg then reads it back
                // into modePattern and the icon.
                if (modePattern == 0) {
                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_PATTERN, 1);
                } else if (modePattern == 1) {
                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_PATTERN, 2);
                } else {
                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
                }
                setModeImg();
                break;
            case R.id.up: {//播放上一首
                // Modes 0 and 1 behave the same here: step back one place without wrapping. The
                // current track is found by name, so with duplicate names the first match wins,
                // and if no name matches nothing happens.
                int pattern = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
                if (pattern == 0 || pattern == 1) {//顺序循环
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals(deviceFileEntity.getName())) {
                            int ni = i - 1;
                            if (ni >= 0) {
                                deviceFileEntity = list.get(ni);
                                index = ni;
                                SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, ni);
                                setimg(deviceFileEntity.getThumbName());
                                if (!SharedUtil.instance().getString("audiotype", "Device").equals("Local"))
                                    EventBus.getDefault().post("3playMusic" + deviceFileEntity.getDownPath());
                                else
                                    EventBus.getDefault().post("3playMusic" + deviceFileEntity.getFilePath());
                            } else {
                                // At position 0 only a toast is shown and the current track stays.
                                ToastUtils.showShort("已播到第一首");
                            }
                            // Leaves onClick as soon as the matching entry is handled, so later
                            // entries are not checked.
                            return;
                        }
                    }
                } else {
                    // Random mode picks any index, the current one included; with 5 tracks nextInt
                    // gives 0 to 4.
                    Random random = new Random();
                    int ni = random.nextInt(list.size());
                    deviceFileEntity = list.get(ni);
                    index = ni;
                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, ni);
                    setimg(deviceFileEntity.getThumbName());
                    if (!SharedUtil.instance().getString("audiotype", "Device").equals("Local"))
                        EventBus.getDefault().post("3playMusic" + list.get(ni).getDownPath());
                    else
                        EventBus.getDefault().post("3playMusic" + list.get(ni).getFilePath());
                }
                break;
            }
            case R.id.play:
                // Sends "2" while isplay is true and "1" otherwise; isplay itself changes only
                // when the player reports back through flag 7 or 12.
                if (isplay) {
                    EventBus.getDefault().post("11playMusic" + "2");
                } else {
                    EventBus.getDefault().post("11playMusic" + "1");
                }
                break;
            case R.id.next: {//播放下一首
                int pattern = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_PATTERN, 0);
                // Mirrors the up case one step forward without wrapping; with 4 tracks and the
                // current at index 3, only the toast appears.
                if (pattern == 0 || pattern == 1) {//顺序循环
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getName().equals(deviceFileEntity.getName())) {
                            int ni = i + 1;
                            if (ni <= list.size() - 1) {
                                deviceFileEntity = list.get(ni);
                                index = ni;
                                SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, ni);
                                setimg(deviceFileEntity.getThumbName());
                                if (!SharedUtil.instance().getString("audiotype", "Device").equals("Local"))
                                    EventBus.getDefault().post("3playMusic" + deviceFileEntity.getDownPath());
                                else
                                    EventBus.getDefault().post("3playMusic" + deviceFileEntity.getFilePath());
                            } else {
                                ToastUtils.showShort("已播到最后一首");
                            }
                            return;
                        }
                    }
                } else {
                    Random random = new Random();
                    int ni = random.nextInt(list.size());
                    deviceFileEntity = list.get(ni);
                    index = ni;
                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, ni);
                    setimg(deviceFileEntity.getThumbName());
                    if (!SharedUtil.instance().getString("audiotype", "Device").equals("Local"))
                        EventBus.getDefault().post("3playMusic" + list.get(ni).getDownPath());
                    else
                        EventBus.getDefault().post("3playMusic" + list.get(ni).getFilePath());
                }
                break;
            }
            case R.id.close:
                // Sends flag 2 to the player before closing; the same flag arriving in onEvent
                // also closes this screen.
                EventBus.getDefault().post("2playMusic");
                finish();
                break;
        }
    }

    private void showSeletedDialog() {
        if (list == null) return;
        CustomDialog customDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_select_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView mCancel = v.findViewById(R.id.cancel);
                        RecyclerView list_view = v.findViewById(R.id.list);
                        list_view.setLayoutManager(new LinearLayoutManager(MusicPlayActivity.this));
                        // The adapter gets the current name so it can mark that entry.
                        VideoSeleAdapter videoSeleAdapter = new VideoSeleAdapter(MusicPlayActivity.this, list,deviceFileEntity.getName());
                        list_view.setAdapter(videoSeleAdapter);
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getName().equals(deviceFileEntity.getName())) {
                                // Scrolls to the first entry whose name matches the current track.
                                list_view.smoothScrollToPosition(i);
                                break;
                            }
                        }
                        videoSeleAdapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int dataPosition) {
                                DeviceFileEntity tempModel = list.get(dataPosition);
                                // Picking the track already shown does nothing and leaves the
                                // dialog open; any other pick closes the dialog, becomes current,
                                // is saved as MUSIC_INDEX and is sent as a flag 3 switch.
                                if(!tempModel.getName().equals(deviceFileEntity.getName())) {
                                    deviceFileEntity = tempModel;

                                    dialog.dismiss();
                                    index = dataPosition;
                                    SharedUtil.instance().saveInt(AppConstant.ShareKey.MUSIC_INDEX, dataPosition);
                                    setimg(deviceFileEntity.getThumbName());
                                    if (!SharedUtil.instance().getString("audiotype", "Device").equals("Local"))
                                        EventBus.getDefault().post("3playMusic" + deviceFileEntity.getDownPath());
                                    else
                                        EventBus.getDefault().post("3playMusic" + deviceFileEntity.getFilePath());
                                }
                            }
                        });

                        mCancel.setOnClickListener(v1 -> dialog.dismiss());
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true);
        // Bottom-aligned dialog 400dp tall over the black30 mask colour.
        customDialog.setHeight(DensityUtil.dp2px(400));
        customDialog.setMaskColor(getResources().getColor(R.color.black30));

        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public int bindLayout() {
        return R.layout.musicplayactivity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the back button and is consumed, so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回上个页面
            goToBackPlay();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Messages equal to P2P_CONNECT_SUCCESS and those without "playMusic" are skipped; otherwise
     * the text before "playMusic" is parsed as an int flag. For example "8playMusic65000" gives
     * flag 8 and payload "65000", shown as "01:05". Flags other than 2, 7, 8, 9 and 12 are
     * ignored.
     */
    public void onEvent(String msg) {
        if (!TextUtils.equals(msg, AppConstant.Message.P2P_CONNECT_SUCCESS)) {
            if (msg.contains("playMusic")) {
                String[] msgs = msg.split("playMusic");
                int flag = Integer.parseInt(msgs[0]);
                switch (flag) {
                    case 2://关闭
                        finish();
                        break;
                    case 7://获取总时长
                        isplay = true;
                        // Duration in milliseconds; receiving it also sets isplay to true.
                        totalLength = Long.parseLong(msgs[1]);
                        totaltime.setText(stringForTime(totalLength));
                        // The shown name is reset only when the player's last name doesn't contain
                        // the current text.
                        if (!SharedUtil.instance().getString("playMusicName", "").contains(name.getText().toString().trim())) {
                            name.setText(deviceFileEntity.getName());
                        }
                        break;
                    case 8://获取当前播放位置
                        // While the user drags the seek bar, position and progress reports are
                        // dropped so they don't move the thumb or time under the finger.
                        if (!mDragging) {
                            currenttime.setText(stringForTime(Long.parseLong(msgs[1])));
                        }
                        break;
                    case 9://获取当前播放进度
                        if (!mDragging) {
                            progress.setProgress(Integer.parseInt(msgs[1]));
                        }
                        break;
                    case 12://是否是播放状态
                        // "1" selects the button and spins the cover; any other value pauses the
                        // rotation and clears the selection.
                        if (msgs[1].equals("1")) {
                            play.setSelected(true);
                            cover.startRotate();
                            isplay = true;
                        } else {
                            play.setSelected(false);
                            cover.pauseRotate();
                            isplay = false;
                        }
                        // Index and entity are re-read from the saved MUSIC_INDEX, so they follow
                        // whichever track was last saved.
                        index = SharedUtil.instance().getInt(AppConstant.ShareKey.MUSIC_INDEX, 0);
                        deviceFileEntity = list.get(index);
                        if (!SharedUtil.instance().getString("playMusicName", "").contains(name.getText().toString().trim())) {
                            name.setText(deviceFileEntity.getName());
                            setimg(deviceFileEntity.getThumbName() + "");
                        }
                        break;
                }
            }
        }
    }

    private void setimg(String iconUrl) {
        // Only an empty, non-null string returns early; null still goes on to ImageLoader and
        // Glide.
        if (iconUrl != null && iconUrl.isEmpty()) return;
        // The same default icon serves as placeholder and error image.
        RequestOptions mImageOption = new RequestOptions().error(R.drawable.icon_audio_play_cycle)
                .placeholder(R.drawable.icon_audio_play_cycle);
        Glide.with(this).load(ImageLoader.getUrlNoEncode(iconUrl))
                .apply(mImageOption).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                cover.setImageDrawable(resource);
                // The loaded drawable is loaded again at 10 by 10 pixels for the background view,
                // so bg shows a tiny copy of the cover.
                Glide.with(MusicPlayActivity.this).load(resource).override(10, 10).into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        bg.setImageDrawable(resource);
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // On failure both cover and background fall back to the default icon, the
                // background again at 10 by 10 pixels.
                cover.setImageResource(R.drawable.icon_audio_play_cycle);
                Glide.with(MusicPlayActivity.this).load(R.drawable.icon_audio_play_cycle).override(10, 10).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        bg.setImageDrawable(resource);
                    }
                });

            }
        });
    }

    private void goToBackPlay() {
        try {
            // Flag 6 carries the current name to the player; unlike close, flag 2 is not sent. Any
            // exception here is swallowed, and finish is then skipped.
            EventBus.getDefault().post("6playMusic" + deviceFileEntity.getName());
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, whether from close, back, a null list or flag 2, plays the music_close
        // exit animation.
        overridePendingTransition(0, R.anim.music_close);//退出动画
    }

    private boolean mDragging;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Converts per-mille to milliseconds as totalLength / 1000 * progress: 240000 ms at
            // 500 gives 240 * 500 = 120000, shown "02:00". Dividing first drops the last three
            // digits, so 240999 gives the same. This also runs for setProgress from flag 9, not
            // only for user drags.
            currenttime.setText(stringForTime(totalLength / 1000 * progress));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.d("TAG", "onStopTrackingTouch");
            mDragging = false;
            // Sends the position as a fraction of the track; progress 250 gives "10playMusic0.25".
            float seekto = bar.getProgress() / 1000f;
            EventBus.getDefault().post("10playMusic" + seekto);
        }

    };

    /**
     * Splits milliseconds into hours, minutes and seconds, showing hours only when above zero:
     * 3725000 ms gives "1:02:05" and 65000 gives "01:05".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so it must be emptied before each format or
        // earlier times would stay in the result.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
