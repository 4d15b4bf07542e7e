/*
 * Trims the picked audio to a selected range. Picking an audio gives the cut view its total length
 * and selects the whole clip. Each drag on WaveCutView reports a new start and end in ms, and the
 * last range reported is kept. Confirm passes the range to FfmpgeCMD.trimAudio, writing a new mp3
 * through the base class's gate and callback.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;

/**
 * 音频裁剪: keeps the stretch of the chosen audio marked on the cut bar, as an MP3.
 */
public class AudioCutActivity extends AudioBaseActivity implements WaveCutView.WaveDragListener {
    private WaveCutView cutView;
    private TextView resultText;
    private int startPosition;
    private int endPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, because it sets the content view.
        initAudioTool(R.layout.activity_audio_cut, "音频裁剪");
        cutView = findViewById(R.id.m_cut_view);
        cutView.setDragListener(this);
        resultText = findViewById(R.id.result_tv);
    }

    @Override
    protected void onAudioPicked(Mp3Info info) {
        long duration = showAudioInfo(info);
        cutView.setTotalDur(duration);
        // Starts with the whole clip selected, so confirm works even without a drag. The duration
        // in ms is cast to int.
        onCutRangeChanged(0, (int) duration);
    }

    @Override
    public void onCutRangeChanged(int start, int end) {
        startPosition = start;
        endPosition = end;
        // A new range makes any earlier result out of date.
        audioReady = false;
        // For example, start 2500 and end 10000 give 7.5 and the text "已选7.5秒".
        resultText.setText("已选" + new DecimalFormat("##0.0").format((end - start) / 1000.0) + "秒");
    }

    @Override
    public void onClick(View v) {
        if (confirmed(v)) {
            // An empty or inverted range is refused here. A missing audio has already been refused
            // inside confirmed.
            if (endPosition <= startPosition) {
                showMessage("请选择裁剪范围！");
                return;
            }
            runTool(() -> {
                // The path is made inside the runnable, so a new file name is created only once
                // the gate lets the tool run.
                outputPath = newOutputPath("mp3");
                FfmpgeCMD.trimAudio(inputAudio, outputPath, startPosition, endPosition, toolCallback());
            });
        }
    }
}
