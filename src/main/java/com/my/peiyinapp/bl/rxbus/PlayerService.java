/*
 * Runs audio playback as a foreground service that keeps a looping silent track playing and takes
 * its commands from RxBus events tagged "music" and "refresh". A "play_music_pcm" event stores the
 * file paths, remote URL, seek position and play type, and then calls selectPlayMode. That routes
 * paths ending in "pcm" to a PcmPlayer through preparePlayback, and mp3 or remote audio to the
 * PlayerManager singleton through startPlayer. Callbacks from both players post "music" events
 * back, such as play_start, play_stop and completion. A handler then sends seekbar and duration
 * ticks every 500 ms. For any play type other than 1, a finished track is restarted through
 * selectPlayMode. The service registers with RxBus in onStartCommand, so it receives no events
 * until it has been started once.
 */
package com.my.peiyinapp.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.aliyun.player.bean.ErrorInfo;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.player.PcmPlayer;
import com.my.player.source.PcmSource;
import com.my.player.PlayerListener;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.LogUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class PlayerService extends Service implements PlayerListener, PlayerManager.PlayerCallback {

    /**
     * Candidate sources for a play request; all are replaced by each "play_music_pcm" event, and
     * downloadRemoteFile replaces the first two.
     */
    String mixPcmPath, originPath;
    String rawPcmPath;
    String remoteUrl;
    /**
     * Start offset handed to PcmSource.setPosition and PlayerManager.seekTo; it is reset to 0
     * whenever a looping track restarts.
     */
    int seekPosition;
    String uploadId;
    private NotificationManager notificationManager;
    private String channelId = "serviceid";
    private String channelName = "servicename";
    /**
     * Guards RxBus registration so repeated start commands register once, and onDestroy
     * unregisters only what was registered.
     */
    private volatile boolean busRegistered = false;
    private PcmPlayer mixPlayer;
    private MediaPlayer silentPlayer;
    private PlayerManager aliyunPlayer;
    /**
     * Set in onPrepared and cleared by onError, onCompletion and pausePlayback; pausePlayback
     * releases the managed player only while this is true.
     */
    boolean prepared = false;//是否准备好
    /**
     * Set by "activity_destroy" and cleared by a new play request; while true, callbacks post
     * nothing to the UI, and completions restart playback instead of reporting.
     */
    boolean playerDestroyed;
    String currentPath;
    boolean localMode = true;
    private Context context;
    /**
     * Selects which player the progress ticks, pausePlayback and the seek events read from; set
     * only by selectPlayMode.
     */
    boolean pcmMode = false;
    /**
     * With 1, callbacks post events and a finished track stops; any other value makes onCompletion
     * and onPlayComplete start the track again.
     */
    int playType;//0 循环播放 1 只放一次
    /**
     * Duration supplied with the play request; reported in play_start for the managed player,
     * while PCM playback reads its duration from the PcmPlayer.
     */
    private int duration = 0;
    boolean isMix;

    /**
     * Message 1 posts "update_seekbar" and message 2 posts "update_dur", both carrying the current
     * position of whichever player pcmMode selects. Each message schedules its own repeat 500 ms
     * later, so the ticks run until removeCallbacksAndMessages(null) clears the queue.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PlayMusicEvent event = new PlayMusicEvent("update_seekbar");
                    if (pcmMode) {
                        event.position = mixPlayer.getPosition();
                    } else {
                        event.position = aliyunPlayer.getCurrentPosition();
                    }
                    RxBus.get().post("music", event);
                    Message msg2 = progressHandler.obtainMessage(1);
                    progressHandler.sendMessageDelayed(msg2, 500);
                    break;
                case 2:
                    PlayMusicEvent event2 = new PlayMusicEvent("update_dur");
                    if (pcmMode) {
                        event2.position = mixPlayer.getPosition();
                    } else {
                        event2.position = aliyunPlayer.getCurrentPosition();
                    }
                    RxBus.get().post("music", event2);
                    Message msg3 = progressHandler.obtainMessage(2);
                    progressHandler.sendMessageDelayed(msg3, 500);
                    break;
            }
            return false;
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands and RxBus events.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O; the notification built below is
        // attached to this channel by its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Enters the foreground at once with notification id 1; a service started through
        // startForegroundService on O and later must do this promptly.
        startForeground(1, buildNotification());

        // Looping silent track; it is started on a worker thread in onStartCommand and released in
        // stopPlayback.
        silentPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        silentPlayer.setLooping(true);
    }

    /**
     * Set only by a "stop_play" refresh event; while false, onDestroy starts the service again.
     */
    boolean stopRequested = false;

    @Override
    public void onDestroy() {
        stopForeground(true);
        stopSelf();
        // stopPlayback releases the silent and managed players, then pausePlayback stops the PCM
        // player in PCM mode or releases a prepared managed player otherwise.
        stopPlayback();
        pausePlayback();

        progressHandler.removeCallbacksAndMessages(null);

        // Restart the service unless playback was explicitly stopped
        if (!stopRequested) {
            Intent myIntent = new Intent(getApplicationContext(), PlayerService.class);

            // On O and later a background start must use startForegroundService, which onCreate
            // answers with startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(myIntent);
            } else {
                startService(myIntent);
            }
        }

        if (busRegistered){
            RxBus.get().unregister(this);
            busRegistered = false;
        }

        super.onDestroy();
    }

    // Plays the current PCM file; stops the PCM player instead if it is already playing
    private void preparePlayback() {
        // Releases the managed player so the PCM player is the only source sounding.
        if (aliyunPlayer != null) {
            aliyunPlayer.stop();
            aliyunPlayer.release();
        }
        if (mixPlayer == null) {
            mixPlayer = new PcmPlayer();
            mixPlayer.init(this);
        }
        // Acts as a toggle: a call while PCM audio is playing stops it and starts nothing.
        if (mixPlayer.isPlaying()) {
            mixPlayer.stop();
        } else {
            // With no mix file on disk, originPath is used when set, otherwise rawPcmPath.
            if (!StringUtil.isNotEmpty(mixPcmPath) || !FileUtils.fileExists(mixPcmPath)) {
                currentPath = StringUtil.isEmpty(originPath) ? rawPcmPath : originPath;
            } else {
                if (isMix) {
                    // completionCount rises only in onCompletion of the managed player, so for a
                    // mix request the raw file takes over after the managed player has finished
                    // once. For example, with completionCount 1 and an existing raw file,
                    // currentPath becomes rawPcmPath.
                    if (completionCount > 0 && !StringUtil.isEmpty(rawPcmPath) && FileUtils.fileExists(rawPcmPath)) {
                        currentPath = rawPcmPath;
                    } else if (new File(mixPcmPath).exists()) {
                        currentPath = mixPcmPath;
                    }
                } else {
                    if (new File(mixPcmPath).exists()) {
                        currentPath = mixPcmPath;
                    }
                }
            }
            RxBus.get().post("refresh", new RefreshEvent<>("loop_status"));
            try {
                // The file is read as 16000 Hz, mono, 16-bit PCM, so one second of audio spans
                // 32000 bytes.
                PcmSource pcmSource = new PcmSource(currentPath, 16000, 1, 16);
                pcmSource.setPosition(seekPosition);
                mixPlayer.start(pcmSource);
            } catch (Exception e) {
                // A failure to open or start the source only shows a toast; mode flags and
                // currentPath keep their new values.
                Toast.makeText(context, "播放错误", Toast.LENGTH_LONG).show();
            }
        }
    }

    private Notification buildNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle("AI配音神器")
                .setContentText("正在运行中");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Ties the notification to the channel created in onCreate.
            builder.setChannelId(channelId);
        }

        return builder.build();
    }

    private void stopPlayback() {
        if (silentPlayer != null) {
            Log.d("ZTY", "关闭后台播放音乐");
            silentPlayer.stop();
            silentPlayer.release();
            // Clearing the field makes a later startSilentPlayer do nothing; the managed player is
            // released but its reference is kept.
            silentPlayer = null;
        }
        if (aliyunPlayer != null) {
            aliyunPlayer.release();
        }
    }

    // Downloads the remote audio, stores it locally and updates the matching TTS record
    private void downloadRemoteFile() {
        if (StringUtil.isEmpty(remoteUrl)) return;
        try {
            // Downloads to "play.mp3" in the temp dir, which is a different file from the working
            // copy ".play.mp3" returned by getPlayMp3Path.
            DownloadManager.getInstance().download(new URL(remoteUrl), StoragePaths.getTmpDir(), "play.mp3", new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloading(int progress) {
                }

                @Override
                public void onDownloadSuccess(File file) {
                    String outPath;
                    // VIP users get a plain copy under a dot-prefixed name ending "mix.mp3".
                    // Others get a base64-encoded ".mykj" file built with FileCipher. Both names
                    // carry the current time in seconds.
                    if (VipManager.getInstance().isVip()) {
                        outPath = StoragePaths.getVoiceDataDir() + "." + (System.currentTimeMillis() / 1000) + "mix" + ".mp3";
                        FileUtils.copy(StoragePaths.getTmpDir() + "play" + ".mp3", outPath);
                    } else {
                        outPath = StoragePaths.getVoiceDataDir() + (System.currentTimeMillis() / 1000) + "mix" + ".mykj";
                        FileCipher.encodeFileToBase64(StoragePaths.getTmpDir() + "play" + ".mp3", outPath);
                    }

                    // Pointing both paths at the stored file makes the next selectPlayMode pick it
                    // as a local file instead of streaming.
                    originPath = outPath;
                    mixPcmPath = outPath;

                    LogUtil.logDebug("uploadId = " + uploadId);
                    // The TTS record is looked up by the uploadId of the current request, and both
                    // of its file names are replaced with the stored path.
                    TTSData ttsData = TtsDbHelper.getInstance(context).queryByUploadId(uploadId);
                    ttsData.rawPcmFileName = outPath;
                    ttsData.mixPcmFileName = outPath;
                    TtsDbHelper.getInstance(context).saveData(ttsData);

                    // Tells listeners that the stored data changed.
                    RxBus.get().post("music", new PlayMusicEvent("refresh_data"));
                }

                @Override
                public void onDownloadFailed(Exception e) {
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mix path takes priority over originPath, and both over a raw PCM on disk. A local path
     * ending in "pcm" goes to PcmPlayer, and any other local path is played from the working mp3
     * copy. With no local path, remoteUrl is streamed. With neither, nothing starts.
     */
    private void selectPlayMode() {
        String path = mixPcmPath;
        if (StringUtil.isEmpty(path)) {
            path = originPath;
        }
        // Unlike the other two sources, rawPcmPath is taken only when the file exists on disk.
        if (StringUtil.isEmpty(path) && FileUtils.fileExists(rawPcmPath)) {
            path = rawPcmPath;
        }
        if (StringUtil.isNotEmpty(path)) {
            // The test is a plain suffix match, so any path whose last three characters are "pcm"
            // goes to the PCM player.
            if (path.endsWith("pcm")) {
                pcmMode = true;
                localMode = false;
                preparePlayback();
            } else {
                pcmMode = false;
                localMode = true;
                startPlayer();
            }
        } else if (StringUtil.isNotEmpty(remoteUrl)) {
            // Both flags false sends startPlayer down its remote branch: a cached sample or the
            // stream, plus a download.
            pcmMode = false;
            localMode = false;
            startPlayer();
        }
    }

    private void pausePlayback() {
        // In PCM mode the player is stopped and dropped, so the next start builds a fresh
        // PcmPlayer from seekPosition. This branch leaves pending progress messages in the queue.
        if (pcmMode) {
            if (mixPlayer != null) {
                mixPlayer.stop();
                mixPlayer = null;
            }
        } else {
            progressHandler.removeCallbacksAndMessages(null);

            if (aliyunPlayer != null && prepared) {
                prepared = false;
                aliyunPlayer.release();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens here rather than in onCreate, so bus events are handled only after
        // the first start command.
        if (!busRegistered){
            RxBus.get().register(this);
            busRegistered = true;
        }
        // The silent track starts on a new thread, so onStartCommand returns without waiting for
        // it; the return value is Service's default.
        new Thread(new Runnable() {
            public void run() {
                startSilentPlayer();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startSilentPlayer() {
        if (silentPlayer != null) {
            Log.d("ZTY", "启动后台播放音乐");
            silentPlayer.start();
        }
    }

    private String getPlayMp3Path() {
        // Working copy fed to the managed player for local files; it is deleted on each new play
        // request and after the first completion.
        return StoragePaths.getTmpDir() + "." + "play.mp3";
    }

    // Copies or decodes the mixed (or original) audio into a playable file
    private void mixToFile(String outPath) {
        try {
            AppLogger.logToFile("playMixFile  mixPcmFileName==" + mixPcmPath + "  outPath==" + outPath);
            // An existing mix file is copied when it ends in "mp3"; otherwise FileCipher decodes
            // it into outPath.
            if (StringUtil.isNotEmpty(mixPcmPath) && FileUtils.fileExists(mixPcmPath)) {
                if (mixPcmPath.endsWith("mp3")) {
                    AppLogger.logToFile("playMixFile  copyFile==");
                    FileUtils.copy(mixPcmPath, outPath);
                } else {
                    AppLogger.logToFile("playMixFile  decodeToFile==");
                    FileCipher.decodeToFile(mixPcmPath, outPath);
                }
            } else {
                // A missing origin file shows a toast and writes nothing, so the managed player is
                // then given a path that does not exist.
                if (!FileUtils.fileExists(originPath)) {
                    Toast.makeText(context, "文件丢失", Toast.LENGTH_LONG).show();
                    return;
                }
                if (originPath.endsWith("mp3")) {
                    // This branch writes to getPlayMp3Path() rather than outPath; startPlayer
                    // passes that same path, so both branches fill one file.
                    FileUtils.copy(originPath, getPlayMp3Path());
                } else {
                    FileCipher.decodeToFile(originPath, getPlayMp3Path());
                }
            }
        } catch (Exception ex) {
            // On any failure the source file is copied as is, mix first if it exists, else the
            // origin.
            if (StringUtil.isNotEmpty(mixPcmPath) && FileUtils.fileExists(mixPcmPath)) {
                FileUtils.copy(mixPcmPath, outPath);
            } else {
                FileUtils.copy(originPath, outPath);
            }
        }
    }

    /**
     * Counts completions of the managed player. It is reset when a new play request arrives.
     * Once it is above zero, mix playback switches to the raw file.
     */
    int completionCount = 0;

    private void startPlayer() {
        // Only a PcmPlayer that is still playing is stopped here; one that has already finished is
        // left in the field.
        if (mixPlayer != null && mixPlayer.isPlaying()) {
            mixPlayer.stop();
            mixPlayer = null;
        }
        if (aliyunPlayer == null) {
            aliyunPlayer = PlayerManager.getInstance();
        }
        if (localMode) {
            String outPath = getPlayMp3Path();
            // An existing working copy is reused. For a mix request, the first play builds it from
            // the mix file. The first completion deletes it, so when playback loops, the next
            // build copies rawPcmPath instead, if that file exists.
            if (!new File(outPath).exists()) {
                if (isMix) {
                    if (completionCount > 0 && !StringUtil.isEmpty(rawPcmPath) && FileUtils.fileExists(rawPcmPath)) {
                        FileUtils.copy(rawPcmPath, outPath);
                    } else {
                        mixToFile(outPath);
                    }
                } else {
                    mixToFile(outPath);
                }
            }
            currentPath = outPath;
        } else {
            // A non-empty cached sample for the URL is played instead of streaming. The download
            // starts in either case.
            File sampleFile = new File(StoragePaths.getSampleFile(remoteUrl));
            if (sampleFile.exists() && sampleFile.length() > 0) {
                currentPath = sampleFile.getAbsolutePath();
            } else {
                currentPath = remoteUrl;
            }
            downloadRemoteFile();
        }
        try {
            // The service is passed as the callback, so preparation is reported through onPrepared
            // and failures through onError. The three exceptions are only printed.
            aliyunPlayer.setDataSource(currentPath, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared() {
        // The seek is applied before prepared is set, for both play types.
        if (seekPosition > 0) {
            aliyunPlayer.seekTo(seekPosition);
        }
        prepared = true;
        // For play-once requests, play_start reports the requested duration, and both tick
        // messages are restarted 500 ms out.
        if (!playerDestroyed && playType == 1) {
            PlayMusicEvent event = new PlayMusicEvent("play_start");
            event.duration = duration;
            event.position = aliyunPlayer.getCurrentPosition();
            RxBus.get().post("music", event);

            progressHandler.removeCallbacksAndMessages(null);
            Message msg1 = progressHandler.obtainMessage(1);
            progressHandler.sendMessageDelayed(msg1, 500);
            Message msg2 = progressHandler.obtainMessage(2);
            progressHandler.sendMessageDelayed(msg2, 500);
        }
    }

    @Override
    public void onPlayComplete() {
        // PcmPlayer end of track. A play-once request just reports it. Otherwise the player is
        // dropped and selectPlayMode starts from 0; completionCount is not touched, so PCM loops
        // keep the mix-file choice.
        if (!playerDestroyed && playType == 1) {
            RxBus.get().post("music", new PlayMusicEvent("play_finish"));
        } else {
            seekPosition = 0;
            mixPlayer = null;
            selectPlayMode();
        }
    }

    @Override
    public void onPlayStart() {
        if (!playerDestroyed && playType == 1) {
            PlayMusicEvent event = new PlayMusicEvent("play_start");
            // PCM playback reports the PcmPlayer's own duration; the managed player uses the
            // duration from the request.
            if (pcmMode) {
                event.duration = mixPlayer.getDuration();
                event.position = mixPlayer.getPosition();
            } else {
                event.duration = duration;
                event.position = aliyunPlayer.getCurrentPosition();
            }
            RxBus.get().post("music", event);
            progressHandler.removeCallbacksAndMessages(null);
            Message msg1 = progressHandler.obtainMessage(1);
            // The first seekbar tick comes after 200 ms and the first duration tick after 500 ms;
            // both then repeat every 500 ms.
            progressHandler.sendMessageDelayed(msg1, 200);
            Message msg2 = progressHandler.obtainMessage(2);
            progressHandler.sendMessageDelayed(msg2, 500);
        }
    }

    @Override
    public void onPlayStop() {
        if (!playerDestroyed && playType == 1) {
            PlayMusicEvent musicEvent = new PlayMusicEvent("play_stop");
            // A stop at or past the end reports position 0, so the UI rewinds; for example,
            // position 5000 of duration 5000 posts 0.
            if (mixPlayer.getPosition() < mixPlayer.getDuration()) {
                musicEvent.position = mixPlayer.getPosition();
            } else {
                musicEvent.position = 0;
            }
            RxBus.get().post("music", musicEvent);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPositionChanged(long position) {
        // Position updates from the managed player are handed to PlayerEventDispatcher along with
        // this service.
        PlayerEventDispatcher.dispatchPosition(this, position);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // The managed player is stopped and released; nothing retries the play.
        if (aliyunPlayer != null) {
            prepared = false;
            aliyunPlayer.stop();
            aliyunPlayer.release();
        }
        if (!playerDestroyed && playType == 1) {
            RxBus.get().post("music", new PlayMusicEvent("play_mp3_error"));
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onCompletion() {
        LogUtil.logDebug("onCompletion() isPlayerDestroy = " + playerDestroyed + ";from = " + playType);
        if (aliyunPlayer != null){
            prepared = false;
            aliyunPlayer.stop();
            aliyunPlayer.release();
        }
        // The first completion deletes the working copy, so the next startPlayer rebuilds it and
        // can pick rawPcmPath for a mix request.
        completionCount++;
        if (completionCount == 1) {
            FileUtils.delete(getPlayMp3Path());
        }
        // Play-once requests report completion and stop the ticks; otherwise playback restarts
        // from 0 through selectPlayMode.
        if (!playerDestroyed && playType == 1) {
            RxBus.get().post("music", new PlayMusicEvent("play_mp3_completion"));
            progressHandler.removeCallbacksAndMessages(null);
        } else {
            seekPosition = 0;
            selectPlayMode();
        }
        // The completion is always reported as handled.
        return true;
    }

    @Override
    public void onIdle() {

    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("music")
            }
    )
    public void onPlayEvent(PlayMusicEvent event) {
        // Handlers run on the main thread, as the subscription requests, alongside the handler
        // ticks and toasts.
        switch (event.type) {
            case "play_music_pcm":
                LogUtil.logDebug("event.type = " + event.type);
                mixPcmPath = event.mixPcmPath;
                rawPcmPath = event.rawPcmPath;
                originPath = event.originPath;
                remoteUrl = event.remoteUrl;
                seekPosition = event.position;
                uploadId = event.uploadId;
                playType = event.playType;
                duration = event.duration;
                playerDestroyed = false;
                isMix = event.isMix;
                // Resetting the count and deleting the working copy makes startPlayer build a
                // fresh copy from the new paths instead of reusing the last track's file.
                completionCount = 0;
                File file = new File(getPlayMp3Path());
                if (file.exists()) {
                    file.delete();
                }
                selectPlayMode();
                break;
            case "stop_music_pcm":
                // Acts only on the PCM player; posts "reset_music" and stops the ticks before
                // releasing it.
                if (mixPlayer != null) {
                    RxBus.get().post("music", new PlayMusicEvent("reset_music"));
                    progressHandler.removeCallbacksAndMessages(null);
                    mixPlayer.release();
                    mixPlayer = null;
                }
                break;
            case "pause_music_pcm":
                pausePlayback();
                break;
            case "stop_tracking_touch":
                seekPosition = event.position;
                // A running PcmPlayer is stopped and kept, then restarted on currentPath from the
                // new seekPosition; a new one is created only when none exists.
                if (pcmMode) {
                    if (mixPlayer != null)
                        mixPlayer.stop();
                    if (mixPlayer == null) {
                        mixPlayer = new PcmPlayer();
                        mixPlayer.init(this);
                    }
                    try {
                        PcmSource pcmSource = new PcmSource(currentPath, 16000, 1, 16);
                        pcmSource.setPosition(seekPosition);
                        mixPlayer.start(pcmSource);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    if (aliyunPlayer != null){
                        if (aliyunPlayer == null) {
                            aliyunPlayer = PlayerManager.getInstance();
                        }
                        // The re-prepare reports play_start and restarts progress ticks for
                        // play-once requests.
                        try {
                            // Re-preparing currentPath makes onPrepared seek to the seekPosition
                            // stored above.
                            aliyunPlayer.setDataSource(currentPath, this);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        startPlayer();
                    }
                }
                break;
            case "lrc_click":
                seekPosition = event.position;
                if (pcmMode) {
                    if (mixPlayer == null) {
                        mixPlayer = new PcmPlayer();
                        mixPlayer.init(this);
                    }
                    // The PCM player is paused and restarted 200 units before the clicked
                    // position; for example, a click at 3000 starts from 2800.
                    mixPlayer.pause();
                    try {
                        seekPosition -= 200;
                        PcmSource pcmSource = new PcmSource(currentPath, 16000, 1, 16);
                        pcmSource.setPosition(seekPosition);
                        mixPlayer.start(pcmSource);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (aliyunPlayer != null){
                        // The managed player seeks directly to the clicked position, with no
                        // offset.
                        aliyunPlayer.seekTo(seekPosition);
                    } else {
                        startPlayer();
                    }
                }
                break;
            case "activity_destroy":
                LogUtil.logDebug("event.type = " + event.type);
                // Later callbacks stop posting UI events and completions loop, until the next play
                // request clears the flag.
                playerDestroyed = true;
                progressHandler.removeCallbacksAndMessages(null);
                break;
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onMusicEvent(RefreshEvent event) {
        switch (event.type) {
            case "stop_play":
                // Stops onDestroy from restarting the service.
                stopRequested = true;
                break;
        }
    }

}
