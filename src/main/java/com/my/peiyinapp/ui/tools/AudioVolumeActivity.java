package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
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
        setContentView(R.layout.activity_audio_volume);
        initTitleBar("音量调节");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        RxBus.get().register(this);
        volumeText = findViewById(R.id.volume_tv);
        volumeBar = findViewById(R.id.m_volume_sb);
        volumeBar.setMax(200);
        volumeBar.setOnSeekBarChangeListener(this);
        volumeBar.setProgress(100);
        onProgressChanged(volumeBar, 100, false);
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
            showAudioInfo(event.getMp3Info());
        }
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
                final float volume = volumeBar.getProgress() / 100f;
                runTool(() -> {
                    outputPath = newOutputPath("mp3");
                    FfmpgeCMD.applyVolume(inputAudio, outputPath, volume, toolCallback());
                });
                break;
        }
    }
}
