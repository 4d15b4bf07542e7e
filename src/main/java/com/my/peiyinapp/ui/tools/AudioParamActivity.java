/*
 * Fills three spinners from the value arrays, each label carrying a unit, preset to 128 kbps,
 * 44100 Hz and 2 channels. On confirm, each selected position is read back into its array, and
 * ffmpeg re-encodes the input with those values.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

/**
 * 音频修改: re-encodes the chosen audio as an MP3 with the chosen bitrate, sample rate and
 * channel count.
 */
public class AudioParamActivity extends AudioBaseActivity {
    /**
     * Each array's order is its spinner's order, so a selected position indexes straight back
     * here.
     */
    static final int[] BITRATES = {32, 64, 128, 192, 320};
    static final int[] SAMPLE_RATES = {8000, 16000, 22050, 32000, 44100, 48000};
    static final int[] CHANNELS = {1, 2};

    private Spinner bitrateSpinner;
    private Spinner sampleRateSpinner;
    private Spinner channelSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioTool(R.layout.activity_audio_param, "音频修改");
        bitrateSpinner = setupSpinner(R.id.m_bitrate_sp, BITRATES, "kbps", 2);
        sampleRateSpinner = setupSpinner(R.id.m_sample_rate_sp, SAMPLE_RATES, "Hz", 4);
        channelSpinner = setupSpinner(R.id.m_channel_sp, CHANNELS, "声道", 1);
    }

    /**
     * Labels are value plus unit, for example 128kbps or 2声道; selected is an index into values and
     * must lie within its length.
     */
    private Spinner setupSpinner(int id, int[] values, String unit, int selected) {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = values[i] + unit;
        }
        Spinner spinner = findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        return spinner;
    }

    @Override
    public void onClick(View v) {
        if (confirmed(v)) {
            // Read before runTool, so the job uses the values chosen at confirm time.
            final int bitrate = BITRATES[bitrateSpinner.getSelectedItemPosition()];
            final int sampleRate = SAMPLE_RATES[sampleRateSpinner.getSelectedItemPosition()];
            final int channels = CHANNELS[channelSpinner.getSelectedItemPosition()];
            runTool(() -> {
                outputPath = newOutputPath("mp3");
                FfmpgeCMD.convertAudioFormat(inputAudio, outputPath, bitrate, sampleRate, channels, toolCallback());
            });
        }
    }
}
