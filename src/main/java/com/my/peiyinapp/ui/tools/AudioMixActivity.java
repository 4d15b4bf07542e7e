/*
 * Picks an input audio and a background music through the same picker, telling them apart by the
 * pickingMusic flag set on each click. A 0..100 bar sets the music volume, and its value is shown.
 * On confirm, mix has ffmpeg write the two into the app's fixed mix file and then copies that file
 * to a new output path; a failed copy is reported as failure. Any change to the music or the
 * volume clears audioReady.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.utils.strings.StringUtil;

import java.io.File;

/**
 * 背景音乐: lays a chosen music under the chosen audio at the chosen music volume (0..100 %); the
 * result, an MP3, lasts as long as the audio.
 */
public class AudioMixActivity extends AudioBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar musicBar;
    private TextView volumeText;
    private TextView musicText;
    /**
     * Empty until a music is picked, and confirm is refused while it is.
     */
    private String musicPath;
    /** True while the chooser is open for the music rather than for the audio. */
    private boolean pickingMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioTool(R.layout.activity_audio_mix, "背景音乐", R.id.m_music_tv);
        musicText = findViewById(R.id.m_music_tv);
        volumeText = findViewById(R.id.volume_tv);
        musicBar = findViewById(R.id.m_music_sb);
        musicBar.setMax(100);
        musicBar.setOnSeekBarChangeListener(this);
        // Starts at half volume, and the next line fills the label straight away.
        musicBar.setProgress(50);
        onProgressChanged(musicBar, 50, false);
    }

    @Override
    protected void onAudioPicked(Mp3Info info) {
        // The flag set by the last click decides whether the picked audio becomes the music or the
        // input.
        if (pickingMusic) {
            musicPath = info.getUrl();
            musicText.setText("背景音乐：" + info.getTitle());
            audioReady = false;
        } else {
            showAudioInfo(info);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioReady = false;
        volumeText.setText("音乐音量：" + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Set on every click, so a click on any other view clears it.
        pickingMusic = v.getId() == R.id.m_music_tv;
        if (pickingMusic) {
            openAudioPicker();
        } else if (confirmed(v)) {
            if (StringUtil.isEmpty(musicPath)) {
                showMessage("请选择背景音乐！");
                return;
            }
            runTool(this::mix);
        }
    }

    /** Mixes into the app's mix file, then copies it to the result. */
    private void mix() {
        outputPath = newOutputPath("mp3");
        final FfmpgeCMD.ExecuteCallback done = toolCallback();
        // The mix file's folder is created before ffmpeg writes into it.
        new File(StoragePaths.getMixMp3Path()).getParentFile().mkdirs();
        // The bar is sent as a fraction, so 50 becomes "0.5".
        FfmpgeCMD.mixStereo(inputAudio, musicPath, "0", String.valueOf(musicBar.getProgress() / 100f),
                new FfmpgeCMD.ExecuteCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinished(int result, String msg) {
                        // A failed copy turns a successful mix into result 1, so the base callback
                        // sees a failure.
                        if (result == 0 && !FileUtils.copyFile(StoragePaths.getMixMp3Path(), outputPath)) {
                            result = 1;
                        }
                        done.onFinished(result, msg);
                    }
                });
    }
}
