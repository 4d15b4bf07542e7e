/*
 * Shows a volume bar from 0 to 200 that starts at 100. On confirm, the bar divided by 100 goes to
 * ffmpeg as a gain factor, and the result is written as a new MP3. Any bar move clears audioReady.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

/**
 * 音量调节: makes the chosen audio louder or quieter, as an MP3. The bar is the new volume in
 * percent of the original, 0..200.
 */
public class AudioVolumeActivity extends AudioBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar volumeBar;
    private TextView volumeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioTool(R.layout.activity_audio_volume, "音量调节");
        volumeText = findViewById(R.id.volume_tv);
        volumeBar = findViewById(R.id.m_volume_sb);
        // A maximum of 200 lets the factor reach 2; 100 leaves the volume unchanged.
        volumeBar.setMax(200);
        volumeBar.setOnSeekBarChangeListener(this);
        volumeBar.setProgress(100);
        // Fills the label at once with the starting value.
        onProgressChanged(volumeBar, 100, false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioReady = false;
        volumeText.setText(progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (confirmed(v)) {
            // Read before runTool, so the job uses the value at confirm time; for example 150
            // becomes 1.5.
            final float volume = volumeBar.getProgress() / 100f;
            runTool(() -> {
                outputPath = newOutputPath("mp3");
                FfmpgeCMD.applyVolume(inputAudio, outputPath, volume, toolCallback());
            });
        }
    }
}
