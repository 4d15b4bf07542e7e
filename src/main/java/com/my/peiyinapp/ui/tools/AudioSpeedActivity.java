/*
 * Listens for picked audio on the refresh bus and turns the speed ruler into a speed factor
 * through toSpeed. A player plays the input, or the result once audioReady is set, and a
 * main-thread Runnable refreshes the position every 500 ms while playing is true. stopPlay ends
 * playback: it clears the flag, removes the tick and releases the player. It runs on a new pick,
 * before processing and in onDestroy, and is also handed to the player as a callback. On confirm,
 * the speed at that moment goes to ffmpeg, which writes a new MP3.
 */
package com.my.peiyinapp.ui.tools;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.utils.strings.StringUtil;
import com.my.widget.SpeedScaleView;

import java.text.DecimalFormat;

/**
 * 音频变速: plays the chosen audio faster or slower at the same pitch, as an MP3. The ruler runs
 * 0..100: 0 is 0.5x, 50 the original speed, 100 is 2x. The player plays the result once made,
 * else the input.
 */
public class AudioSpeedActivity extends AudioBaseActivity implements SpeedScaleView.ProgressListener {
    TextView mAudioTitle;
    TextView mArtistTv;
    TextView mDurationTv;
    ImageView mAnchorIv;
    SpeedScaleView mSpeedSw;
    TextView mVolomeTV;
    ImageView mPlayImg1;
    SeekBar mSeekbar1;
    TextView mTvPosition1;
    TextView mTvDuration1;
    RelativeLayout mAddMediaLl;
    RelativeLayout mMediaInfoLl;

    /**
     * Ruler position 0..100, kept as a whole number; 50 is the original speed.
     */
    private int speedProgress = 50;
    private boolean playing;
    /**
     * Bound to the main looper so the tick can update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once playing is false, and stopPlay also removes
            // any pending post.
            if (playing) {
                int position = AudioPlayer2.getCurrentPosition();
                mTvPosition1.setText(DurationFormatter.formatDuration(position));
                mSeekbar1.setProgress(position);
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_speed);
        ButterKnife.bind(this);
        initTitleBar("音频变速");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        RxBus.get().register(this);
        mSpeedSw.setProgressListener(this);
        mSpeedSw.setProgress(speedProgress);
        // Called directly so the label shows the starting speed before the ruler moves.
        onProgressChanged(speedProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlay();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if ("update_audio".equals(event.action)) {
            // Playback of the old file stops before the new file's details replace it.
            stopPlay();
            long duration = showAudioInfo(event.getMp3Info());
            mAnchorIv.setImageResource(R.mipmap.icon_defult_music);
            mSeekbar1.setMax((int) duration);
            mSeekbar1.setProgress(0);
            mTvPosition1.setText(DurationFormatter.formatDuration(0));
            mTvDuration1.setText(DurationFormatter.formatDuration(duration));
        }
    }

    /** The speed of a ruler position. */
    static float toSpeed(float progress) {
        // Two straight halves meeting at 1x. For example, 20 gives 0.5+0.2=0.7 and 75 gives
        // 1+25/50=1.5, while the ends give 0.5 and 2.
        return progress <= 50 ? 0.5f + progress / 100f : 1f + (progress - 50) / 50f;
    }

    @Override
    public void onProgressChanged(float progress) {
        // Rounded, so processing uses a whole position; the label shows one decimal, for example
        // 1.5x.
        speedProgress = Math.round(progress);
        audioReady = false;
        mVolomeTV.setText(new DecimalFormat("0.0").format(toSpeed(speedProgress)) + "x");
    }

    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio:
                openAudioPicker();
                break;
            case R.id.play_btn:
                if (playing) {
                    stopPlay();
                } else if (StringUtil.isEmpty(inputAudio)) {
                    showMessage("请选择音频文件！");
                } else {
                    // audioReady is cleared by every speed change, so a result made at an older
                    // speed is not played.
                    startPlay(audioReady ? outputPath : inputAudio);
                }
                break;
            case R.id.confirm:
                if (StringUtil.isEmpty(inputAudio)) {
                    showMessage("请选择音频文件！");
                    return;
                }
                stopPlay();
                // The speed is fixed here, so ruler moves during the job do not change it.
                final float speed = toSpeed(speedProgress);
                runTool(() -> {
                    outputPath = newOutputPath("mp3");
                    FfmpgeCMD.changeSpeed(inputAudio, outputPath, speed, toolCallback());
                });
                break;
        }
    }

    private void startPlay(String path) {
        playing = true;
        // The bar's maximum and total come from the file about to play, which after a speed change
        // differs in length from the input.
        long duration = AudioPlayer2.getDuration(path);
        mSeekbar1.setMax((int) duration);
        mTvDuration1.setText(DurationFormatter.formatDuration(duration));
        mPlayImg1.setImageResource(R.drawable.pause_white);
        // The player is told to start itself and is handed stopPlay as its other callback, so the
        // icon and tick reset when it calls back.
        AudioPlayer2.play(path, MediaPlayer::start, mp -> stopPlay());
        // The first tick runs at once and then reschedules itself every 500 ms.
        handler.post(progressTick);
    }

    private void stopPlay() {
        playing = false;
        handler.removeCallbacks(progressTick);
        AudioPlayer2.release();
        // Guarded against an unset view, as this also runs from onDestroy.
        if (mPlayImg1 != null) {
            mPlayImg1.setImageResource(R.drawable.play_white);
        }
    }
}
