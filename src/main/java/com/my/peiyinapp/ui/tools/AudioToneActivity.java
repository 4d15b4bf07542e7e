package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

import java.text.DecimalFormat;

/**
 * 音频变声: raises or lowers the pitch of the chosen audio (same length), as an MP3. The bar runs
 * 0..100, 50 being the original pitch, 0 an octave lower and 100 an octave higher.
 */
public class AudioToneActivity extends AudioBaseActivity implements SeekBar.OnSeekBarChangeListener {
    private SeekBar toneBar;
    private TextView toneText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioTool(R.layout.activity_audio_tone, "音频变声");
        toneText = findViewById(R.id.m_tone_tv);
        toneBar = findViewById(R.id.m_tone_sb);
        toneBar.setMax(100);
        toneBar.setOnSeekBarChangeListener(this);
        toneBar.setProgress(50);
        onProgressChanged(toneBar, 50, false);
    }

    /** The pitch factor of a bar position: 0.5 at 0, 1 at 50, 2 at 100. */
    private static float toPitch(int progress) {
        return (float) Math.pow(2, (progress - 50) / 50.0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        audioReady = false;
        toneText.setText("音调：" + new DecimalFormat("0.00").format(toPitch(progress)) + "倍");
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
            final float pitch = toPitch(toneBar.getProgress());
            runTool(() -> {
                outputPath = newOutputPath("mp3");
                FfmpgeCMD.changeTone(inputAudio, outputPath, pitch, toolCallback());
            });
        }
    }
}
