/*
 * Lets the user pick an output format from a spinner and, on confirm, runs one ffmpeg conversion
 * of the chosen input audio into a new output path ending in that format. The input audio, the
 * confirm check, the run wrapper and the result callback all come from the base class.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;

/**
 * 格式转换: converts the chosen audio to the chosen format.
 */
public class AudioFormatActivity extends AudioBaseActivity {
    /**
     * The spinner's adapter is built from this same array, so a selected position indexes straight
     * back into it.
     */
    static final String[] FORMATS = {"mp3", "wav", "m4a", "flac", "ogg"};

    private Spinner formatSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioTool(R.layout.activity_audio_format, "格式转换");
        formatSpinner = findViewById(R.id.m_format_sp);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, FORMATS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (confirmed(v)) {
            // Read before runTool, so the job uses the format chosen at confirm time even if the
            // spinner changes afterwards.
            final String format = FORMATS[formatSpinner.getSelectedItemPosition()];
            runTool(() -> {
                outputPath = newOutputPath(format);
                FfmpgeCMD.convertFormat(inputAudio, outputPath, toolCallback());
            });
        }
    }
}
