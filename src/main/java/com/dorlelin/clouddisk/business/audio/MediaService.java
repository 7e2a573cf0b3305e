/*
 * Plays audio with a LibVLC player inside a bound foreground service, driven by string messages on
 * an event bus. Incoming strings of the form "<code>playMusic<arg>" choose load-and-play, resume,
 * pause, seek, toggle or reload. The player's own events are turned back into such strings (codes
 * 7, 8, 9, 12 and 13) and posted on the same bus for listeners. The binder and the service share
 * the player, the LibVLC instance and the current URL. closeMedia releases both and sets them to
 * null, so the next PlayUrl builds a new player.
 */
package com.dorlelin.clouddisk.business.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.URLEncoderURI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class MediaService extends Service
{

    /**
     * Returned from onBind; its methods act directly on the service's player fields.
     */
    private MyBinder mBinder = new MyBinder();



    private MediaPlayer mMediaPlayer = null;
    /**
     * Last URL given to PlayUrl; code 14 reloads it.
     */
    public String murl="";
    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mBinder.closeMedia();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The message is split on "playMusic", so "10playMusic0.5" gives arr[0]="10" and arr[1]="0.5".
     * Codes 3, 10 and 11 read arr[1], and a prefix that is not a number makes parseInt throw.
     */
    public void onEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        if(event.contains("playMusic"))
        {
            String[] arr= event.split("playMusic");
            switch (Integer.parseInt(arr[0]))
            {
                case 3://准备播放
                    //将url交给MyBinder
                    if(mBinder!=null)
                    {
                        // For the "Device" type, which is also the default when nothing is saved,
                        // the path goes through ImageLoader.getUrlNoEncode first; any other type
                        // plays arr[1] as given.
                        String type=SharedUtil.instance().getString("audiotype","Device");
                        if(type.equals("Device"))
                        {
                            String url= ImageLoader.getUrlNoEncode(arr[1]);
                            Log.e("music","地址是"+url);
                            mBinder.PlayUrl(url);
                        }
                        else
                        {

                            mBinder.PlayUrl(arr[1]);
                        }

                    }
                    break;
                //继续播放
                case 4:
                    if(mMediaPlayer!=null)
                    {
                        //执行播放
                        mMediaPlayer.play();
                    }
                    break;
                //暂停
                case 5:
                    if(mMediaPlayer!=null)
                    {
                        //执行暂停
                        mMediaPlayer.pause();
                    }
                    break;
                case 10://设置进度
                    if(mMediaPlayer!=null)
                    {
                        // LibVLC positions are fractions of the media length from 0 to 1, so "0.5"
                        // seeks to the middle.
                        mMediaPlayer.setPosition(Float.parseFloat(arr[1]));
                    }
                    break;
                case 11://播放/暂停
                    if(mMediaPlayer!=null)
                    {
                        // "1" plays and any other value pauses.
                        if(arr[1].equals("1"))
                            mMediaPlayer.play();
                        else
                            mMediaPlayer.pause();
                    }
                    break;
                case 14://重新载入当前地址后暂停
                    if(mMediaPlayer!=null)
                    {
                        // The current URL is loaded and started again, then paused 500 ms later on
                        // the UI handler, which leaves the media loaded but not playing.
                        mBinder.PlayUrl(murl);
                        HandlerUtils.postDelayedUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                mMediaPlayer.pause();
                            }
                        },500);
                    }
                    break;
            }

        }


    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Registration here is paired with the unregister in onDestroy; onEvent only receives
        // messages between the two.
        EventBus.getDefault().register(this);
        CreateMediaPlayer();
    }

    private LibVLC mLibVLC=null;
    private void CreateMediaPlayer()
    {

        // The options ask for RTSP over TCP, OpenSL ES audio output, time stretching, 100 ms
        // network caching and verbose logging.
        ArrayList<String> options = new ArrayList<String>();
        options.add("--rtsp-tcp");
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        options.add("--network-caching=100");
        options.add("-vvv");
        mLibVLC = new LibVLC(this,options);

        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(new MediaPlayer.EventListener()
        {
            @Override
            public void onEvent(MediaPlayer.Event event)
            {
                if (event.type == MediaPlayer.Event.Opening) {
                    Log.d("abc", "VLC Opening");
                } else if (event.type == MediaPlayer.Event.Buffering) {
                    // Play is called once buffering reports 100 percent.
                    if(event.getBuffering()>=100)
                    {
                        mMediaPlayer.play();
                    }
                } else if (event.type == MediaPlayer.Event.Playing) {
                    // Playing posts code 7 with the length in milliseconds and code 12 with "1";
                    // Stopped and Paused post code 12 with "2", so listeners read code 12 as the
                    // play state.
                    EventBus.getDefault().post("7playMusic"+mMediaPlayer.getLength());
                    EventBus.getDefault().post("12playMusic1");

                } else if (event.type == MediaPlayer.Event.EndReached) {
                    KLog.e("播放完成");
                    EventBus.getDefault().post("13playMusic");
                } else if (event.type == MediaPlayer.Event.Stopped || event.type == MediaPlayer.Event.Paused) {
                    EventBus.getDefault().post("12playMusic2");
                } else if (event.type == MediaPlayer.Event.TimeChanged) {
                    EventBus.getDefault().post("7playMusic"+mMediaPlayer.getLength());

                    EventBus.getDefault().post("12playMusic1");

                    // Code 8 carries the current time in milliseconds, alongside the length and
                    // the playing state posted just above.
                    EventBus.getDefault().post("8playMusic"+event.getTimeChanged());
                } else if (event.type == MediaPlayer.Event.PositionChanged) {
                    Log.d("music", "VLC PositionChanged：" + (event.getPositionChanged() * 1000));
                    // The position fraction is scaled to an integer from 0 to 1000, so 0.4567
                    // becomes 456.
                    EventBus.getDefault().post("9playMusic"+(int)(event.getPositionChanged()*1000));
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    Log.d("music", "VLC EncounteredError");
                }
            }
        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // After a restart with a null intent, the notification is built without a content intent.
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0,
                intent, 0);

        Notification notification = new Notification.Builder(this)
                .setContentTitle("速界")
                .setContentText("正在播放歌曲")
                .setSmallIcon(R.drawable.android)
                .setContentIntent(pendingIntent)
                .build();

        // The service runs in the foreground under a fixed notification ID, and START_STICKY asks
        // the system to restart it if it is killed.
        startForeground(123456, notification);

        return START_STICKY;
    }

    public class MyBinder extends Binder
    {
        //播放
        public void PlayUrl(String url)
        {
            murl=url;
            // The file name of the URL is saved as the current track; closeMedia resets it to "".
            SharedUtil.instance().saveString("playMusicName",StringUtil.getFileName(murl));
            String type=SharedUtil.instance().getString("audiotype","Device");
            // A player released by closeMedia is rebuilt here before playing.
            if(mMediaPlayer==null)
            {
                CreateMediaPlayer();
            }
            if(mMediaPlayer!=null)
            {
                if(type.equals("Device"))
                {
                    try {
                        // The URL is encoded as UTF-8, and every "+" in the result is replaced by
                        // "%20". An encoding failure is swallowed, and nothing plays.
                        Uri uri = Uri.parse(URLEncoderURI.encode(url,"UTF-8").replaceAll("\\+", "%20"));
                        Media m = new Media(mLibVLC, uri);
                        mMediaPlayer.setMedia(m);
                        // The local Media is released after setMedia, in line with LibVLC's
                        // reference counting, in which the player keeps its own reference.
                        m.release();
                        mMediaPlayer.play();
                    }
                    catch (UnsupportedEncodingException e)
                    {

                    }
                }
                else
                {
                    Media m = new Media(mLibVLC, url);
                    mMediaPlayer.setMedia(m);
                    m.release();
                    mMediaPlayer.play();
                }



            }

        }
        //关闭
        public void closeMedia()
        {
            if(mMediaPlayer!=null)
            {
                SharedUtil.instance().saveString("playMusicName","");
                try
                {

                    // The player is stopped and released before the LibVLC instance that created
                    // it. Both are set to null so that PlayUrl rebuilds them, and any exception is
                    // swallowed.
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mLibVLC.release();
                    mMediaPlayer = null;
                    mLibVLC = null;

                }
                catch (Exception e)
                {

                }
            }
        }

    }
}
