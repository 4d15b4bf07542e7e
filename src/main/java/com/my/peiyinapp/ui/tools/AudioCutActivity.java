package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.utils.strings.StringUtil;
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
        setContentView(R.layout.activity_audio_cut);
        initTitleBar("音频裁剪");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        RxBus.get().register(this);
        cutView = findViewById(R.id.m_cut_view);
        cutView.setDragListener(this);
        resultText = findViewById(R.id.result_tv);
        for (int id : new int[]{R.id.back, R.id.add_media, R.id.change_audio, R.id.confirm}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        if ("update_audio".equals(event.action)) {
            long duration = showAudioInfo(event.getMp3Info());
            cutView.setTotalDur(duration);
            onCutRangeChanged(0, (int) duration);
        }
    }

    @Override
    public void onCutRangeChanged(int start, int end) {
        startPosition = start;
        endPosition = end;
        audioReady = false;
        resultText.setText("已选" + new DecimalFormat("##0.0").format((end - start) / 1000.0) + "秒");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_media:
            case R.id.change_audio:
                openAudioPicker();
                break;
            case R.id.confirm:
                if (StringUtil.isEmpty(inputAudio)) {
                    showMessage("请选择音频文件！");
                    return;
                }
                if (endPosition <= startPosition) {
                    showMessage("请选择裁剪范围！");
                    return;
                }
                runTool(() -> {
                    outputPath = newOutputPath("mp3");
                    FfmpgeCMD.trimAudio(inputAudio, outputPath, startPosition, endPosition, toolCallback());
                });
                break;
        }
    }
}
