/*
 * Lets the user pick a segment of a background music track, preview it, and save either the whole
 * track or an FFmpeg-cut segment as the background music in VoiceSettingsStore. setTask and
 * setCutter have to be called before the dialog is shown and clicked, because onCreate
 * dereferences task and the click paths call cutter. onCreate resolves the playback path and the
 * duration. Dragging the cut view sets startTime/endTime and restarts the preview. The preview is
 * timed by the Handler with two message codes: 2 refreshes progress every 200 ms, and 2000 counts
 * seconds and stops playback once the count passes the segment length. Confirming either stores
 * the original path and dismisses, or runs cutAudio, whose success callback stores the temp mp3
 * path, notifies the ConfirmCallback and dismisses.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ConfirmCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.widget.RedCutView;
import com.my.widget.WaveCutView;

import java.io.File;

public class MusicCutDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, RedCutView.CutDragListener, SeekBar.OnSeekBarChangeListener, ResultCallback, WaveCutView.WaveDragListener, PlayerManager.PlayerCallback {
    RelativeLayout rootLayout;
    RedCutView cutView; //裁剪视图
    ImageView playButton; //播放按钮
    TextView okButton; //确定按钮
    TextView infoText, totalDurView, playDurView; //音频总时长,当前播放时长
    SeekBar durationBar; //播放进度条
    String filePath, durationText; //播放路径,播放时长
    /**
     * Start of the segment as DurationFormatter text, passed as the start argument of cutAudio; it
     * is only set in onCutRangeChanged, so it stays null until the user drags a range, and cutDone
     * guards its use.
     */
    String trimDuration; //剪切时间的点
    /**
     * Becomes true on the first range change and never resets, so the confirm button chooses the
     * FFmpeg cut from then on.
     */
    private boolean cutDone = false; //是否需要剪辑
    boolean playing = false; //是否正在播放
    ImageView loadingImage;
    RelativeLayout loadLayout;
    /**
     * startTime and endTime are whole seconds and are multiplied by 1000 wherever the player or
     * DurationFormatter needs milliseconds; elapsedSeconds counts the 2000 ticks since the last
     * prepare or seek.
     */
    int startTime, endTime, elapsedSeconds; //开始,结束时间;播放到哪秒了
    ConfirmCallback cutter; //接口
    /**
     * Both timing loops live in this one Handler, so removeCallbacksAndMessages(null) stops the
     * progress refresh and the countdown together; handleMessage returns false after handling.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2000:
                    tickCountdown();
                    break;
                case 2:
                    updateProgress();
                    break;
            }
            return false;
        }
    });
    DownloadTask task; //下载任务
    Context context;

    /**
     * Uses R.style.DialogStyle; views are bound later in onCreate, not here.
     */
    public MusicCutDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }
    //播放音频
    private void preparePlayer() {
        // onPrepared seeks to startTime and starts both loops. The bar's max is the segment length
        // in ms, so progress is position minus start: with start 10 and end 40, max is 30000, and
        // a position of 25000 gives progress 15000.
        PlayerManager.getInstance().prepare(filePath, new PlayerManager.PlayerCallback() {
            @Override
            public boolean onCompletion() {
                playing = false;
                playButton.setImageResource(R.drawable.btn_play_black);
                durationBar.setProgress(0);
                playDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(startTime * 1000));
                totalDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(endTime * 1000));
                PlayerManager.getInstance().stop();
                return false;
            }

            @Override
            public void onError(ErrorInfo info) {
                PlayerEventDispatcher.dispatchError(this, info);
            }

            @Override
            public void onProgress(long progress) {
                PlayerEventDispatcher.dispatchProgress(this, progress);
            }

            @Override
            public void onPrepared() {
                playing = true;
                // Clears loops left by an earlier prepare so two countdowns never run at once.
                handler.removeCallbacksAndMessages(null);
                elapsedSeconds = 0;//记录循环次数
                playButton.setImageResource(R.drawable.btn_pause_black);
                PlayerManager.getInstance().seekTo(startTime * 1000);
                Message message = handler.obtainMessage(2);//this message will update the progress
                handler.sendMessageDelayed(message, 200);
                durationBar.setMax((endTime - startTime) * 1000);
                handler.sendEmptyMessageDelayed(2000, 1000);//this message will limit the play time
                totalDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(endTime * 1000));
            }
        });
    }

    //加载动画
    private void startLoadingAnimation() {
        Animation loadAnimation1 = AnimationUtils.loadAnimation(context, R.anim.load_animation);
        loadAnimation1.start();
        loadingImage.startAnimation(loadAnimation1);
    }
    //播放进行中
    private void updateProgress() {
        // The loop ends itself once the player stops; only onPrepared schedules it again.
        if (!PlayerManager.getInstance().isPlaying())
            return;
        playDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(PlayerManager.getInstance().getCurrentPosition()));
        durationBar.setProgress(PlayerManager.getInstance().getCurrentPosition() - startTime * 1000);
        Message message = handler.obtainMessage(2);//this message will update the progress
        handler.sendMessageDelayed(message, 200);
    }
    //播放完成关闭点击状态及更新状态
    private void tickCountdown() {
        elapsedSeconds++;
        // durationText holds the segment length in seconds; with length 30, ticks 1 to 30
        // reschedule and tick 31 stops playback, about 31 seconds after onPrepared.
        if (elapsedSeconds <= Integer.parseInt(durationText)) {
            handler.sendEmptyMessageDelayed(2000, 1000);
        } else {
            elapsedSeconds = 0;
            playing = false;
            PlayerManager.getInstance().stop();
            playDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(startTime * 1000));
            durationBar.setProgress(0);
            playButton.setImageResource(R.drawable.btn_play_black);
        }
    }
    //返回键触发方法
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // PlayerManager is a shared singleton, so the dialog stops it on the way out.
        PlayerManager.getInstance().stop();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.m_play_iv:
                // Pausing stops the player outright, and resuming goes through preparePlayer, so
                // playback always restarts at startTime rather than where it paused.
                if (playing) {
                    playing = false;
                    playButton.setImageResource(R.drawable.btn_play_black);
                    handler.removeCallbacksAndMessages(null);
                    PlayerManager.getInstance().stop();
                } else {
                    playing = true;
                    playButton.setImageResource(R.drawable.btn_pause_black);
                    preparePlayer();
                }

                break;
            case R.id.m_root_rl:
                // Tapping the root layout keeps the original, uncut path and confirms with false,
                // even if a range was dragged; m_bottom_ll is also wired to this listener but has
                // no case, so its clicks do nothing.
                VoiceSettingsStore.getInstance(context).setBackgroundMusicPath(task.name + ";" + task.localPath);
                cutter.onConfirm(false);
                handler.removeCallbacksAndMessages(null);
                PlayerManager.getInstance().stop();
                dismiss();
                break;
            case R.id.ok: //确认按钮
                com.my.peiyinapp.util.LogUtil.d("##############", "isCut==" + cutDone + "  taskFrom==" + task.taskFrom);
                if (cutDone) { //需要裁剪
                    // Same path rules as onCreate: Raw uses the copied diamond.mp3, Store appends
                    // .mp3 when missing, and Local is used as is.
                    switch (task.taskFrom) {
                        case Raw: //R.raw
                            // Arguments are the start as formatted text and the length in seconds
                            // as text.
                            cutAudio(StoragePaths.getMusicDirPath() + "diamond.mp3", trimDuration, durationText, this);
                            break;
                        case Store:
                            if (task.localPath.endsWith("mp3")) {
                                cutAudio(task.localPath, trimDuration, durationText, this);
                            } else {
                                cutAudio(task.localPath + ".mp3", trimDuration, durationText, this);
                            }
                            break;
                        case Local: //本地路径
                            cutAudio(task.localPath, trimDuration, durationText, this);
                    }
                } else {
                    VoiceSettingsStore.getInstance(context).setBackgroundMusicName(task.name);
                    VoiceSettingsStore.getInstance(context).setBackgroundMusicPath(task.name + ";" + task.localPath);
                }
                // When cutDone is true, cutAudio's success callback calls onConfirm and
                // dismiss once the cut file exists.
                if (!cutDone) {
                    cutter.onConfirm(cutDone);
                }
                // Stops the preview before the cut runs, or before dismissing when there is no
                // cut.
                handler.removeCallbacksAndMessages(null);
                PlayerManager.getInstance().stop();
                if (!cutDone) {
                    dismiss();
                }
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_cut);
        Window window = getWindow();
        // -1 is MATCH_PARENT for width and height, so the dialog covers the whole window.
        window.setLayout(-1, -1);
        rootLayout = findViewById(R.id.m_root_rl);
        cutView = findViewById(R.id.m_cut_view);
        playButton = findViewById(R.id.m_play_iv);
        okButton = findViewById(R.id.ok);
        durationBar = findViewById(R.id.dur_bar);
        playDurView = findViewById(R.id.play_dur);
        totalDurView = findViewById(R.id.total_dur);
        infoText = findViewById(R.id.txt_info);
        loadingImage = findViewById(R.id.imageView);
        loadLayout = findViewById(R.id.load);

        durationBar.setOnSeekBarChangeListener(this);
        com.my.peiyinapp.util.LogUtil.d("##############", "task==" + JsonUtil.toJson(task));
        switch (task.taskFrom) {
            case Raw:
                filePath = StoragePaths.getMusicDirPath() + "diamond.mp3";
                break;
            case Store:
                if (task.localPath.endsWith("mp3")) {
                    filePath = task.localPath;
                } else {
                    filePath = task.localPath + ".mp3";
                }

                break;
            case Local:
                filePath = task.localPath;
                break;
        }

        startTime = 0; //开始时间设为0
        int endTimeMs = 0; //结束时间
        // The duration source follows rawId, while filePath follows taskFrom. A nonzero rawId
        // copies the bundled resource into the music directory on first use and measures that
        // copy.
        if (task.rawId == 0) {
            if (task.localPath.endsWith("mp3")) {
                endTimeMs = (int) PlayerManager.getInstance().getDuration(task.localPath).longValue();
            } else {
                endTimeMs = (int) PlayerManager.getInstance().getDuration(task.localPath + ".mp3").longValue();
            }
            // Integer division truncates the seconds, e.g. 187650 ms gives 187.
            cutView.setTotalDur(endTimeMs / 1000);
        } else {
            File file = new File(StoragePaths.getMusicDirPath() + "diamond.mp3");
            if (!file.exists()) {
                FileUtils.copyRawFile(context, R.raw.diamond, "diamond.mp3", StoragePaths.getMusicDirPath());
            }
            endTimeMs = (int) PlayerManager.getInstance().getDuration(StoragePaths.getMusicDirPath() + "diamond.mp3").longValue();
            cutView.setTotalDur(endTimeMs / 1000);
        }

        endTime = endTimeMs / 1000;
        //存储开始结束时间,和名称
        VoiceSettingsStore.getInstance(context).setMusicStartTime(startTime);
        VoiceSettingsStore.getInstance(context).setMusicEndTime(endTime);
        //设置播放时长文本
        durationText = "" + (endTime - startTime);
        //设置名字
        VoiceSettingsStore.getInstance(context).setBackgroundMusicName(task.name);
        //设置总时长
        totalDurView.setText(com.my.peiyinapp.util.DurationFormatter.format(endTimeMs));
        //设置监听和点击屏幕
        cutView.setDragListener(this);
        okButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        findViewById(R.id.m_bottom_ll).setOnClickListener(this);
    }

    //关闭监听
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        handler.removeCallbacksAndMessages(null);
        PlayerManager.getInstance().stop();
    }

    //剪辑失败
    @Override
    public void onFailed(String s) {
        // Shows the message as a toast; cutAudio replaces FFmpeg's message with its own fixed text
        // before calling this.
        com.my.peiyinapp.util.ToastUtil.show(context, s);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only acts during playback; when paused, the bar moves freely and the next play starts at
        // startTime anyway.
        if (!PlayerManager.getInstance().isPlaying()) {
            return;
        }
        PlayerManager.getInstance().start();
        // With start 10 s and progress 12500, the player seeks to 22500 and elapsedSeconds becomes
        // 12, so the countdown continues from the dragged point.
        int millis = durationBar.getProgress() + startTime * 1000;
        elapsedSeconds = durationBar.getProgress() / 1000;
        // A drag onto the last whole second sends playback back to startTime and shows the play
        // icon.
        if (elapsedSeconds == Integer.parseInt(durationText)) {
            playing = false;
            playButton.setImageResource(R.drawable.btn_play_black);
            PlayerManager.getInstance().seekTo(startTime*1000);
        }else {
            PlayerManager.getInstance().seekTo(millis);
        }
    }

    @Override
    public void onSuccess(String s) {
        //截取剪辑音频成功
        playing = true;
        playButton.setImageResource(R.drawable.btn_pause_black);
        PlayerManager.getInstance().prepare(filePath, this);
    }

    //设置截取监听
    public void setCutter(ConfirmCallback cutter) {
        this.cutter = cutter;
    }

    /**
     * 开始剪辑
     */
    @Override
    public void onCutRangeChanged(int start, int end) {
        //重置开始结束和点击状态
        startTime = start;
        endTime = end;
        // E.g. start 75 is formatted from 75000 ms.
        trimDuration = com.my.peiyinapp.util.DurationFormatter.format(startTime * 1000);
        durationText = "" + (endTime - startTime);
        cutDone = true;
        playing = false;
        playButton.setImageResource(R.drawable.btn_play_black);
        cutView.setRange(start, end);
        //停止播放
        PlayerManager.getInstance().stop();
        preparePlayer();
    }

    /**
     * 裁剪音频文件
     */
    public void cutAudio(String path, String start, String len, ResultCallback callback) {
        // The overlay stays visible until either single-message failure or success hides it.
        loadLayout.setVisibility(View.VISIBLE);
        //开启裁剪动画
        startLoadingAnimation();

        // On success, StoragePaths.getTmpMp3Path() is stored as the music path, so the cut output
        // is expected there.
        FfmpgeCMD.overlayImage(path, start, len, new ResultCallback() {
            @Override
            public void onFailed(String msg) {
                // Reports a fixed failure text and hides the overlay; the dialog stays open so the
                // user can confirm again.
                callback.onFailed("裁剪失败");
                loadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String s) {
                VoiceSettingsStore.getInstance(context).setBackgroundMusicName(task.name);
                VoiceSettingsStore.getInstance(context).setBackgroundMusicPath(task.name + ";" + StoragePaths.getTmpMp3Path());
                // Reached from the confirm button only when cutDone is true, so onConfirm receives
                // true.
                cutter.onConfirm(cutDone);
                handler.removeCallbacksAndMessages(null);
                PlayerManager.getInstance().stop();
                loadLayout.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onFailed(String code, String msg) {
                // The two-argument failure goes to ErrorHandler with this inner callback.
                ErrorHandler.handleFailed(this, code, msg);
            }
        });
    }

    /**
     * Must run before onCreate, which reads task.taskFrom, localPath, rawId and name.
     */
    public void setTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onCompletion() {
        return false;
    }

    @Override
    public void onError(ErrorInfo info) {
        // The dialog's own PlayerCallback methods are only used by the prepare in onSuccess, and
        // each forwards to PlayerEventDispatcher or ErrorHandler.
        PlayerEventDispatcher.dispatchError(this, info);
    }

    @Override
    public void onFailed(String errorCode, String errorMsg) {
        ErrorHandler.handleFailed(this, errorCode, errorMsg);
    }

    @Override
    public void onPrepared() {
        PlayerEventDispatcher.dispatchPrepared(this);
    }

    @Override
    public void onProgress(long progress) {
        PlayerEventDispatcher.dispatchProgress(this, progress);
    }
}
