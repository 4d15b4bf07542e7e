package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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
 * 格式转换: converts the chosen audio to the chosen format.
 */
public class AudioFormatActivity extends AudioBaseActivity {
    static final String[] FORMATS = {"mp3", "wav", "m4a", "flac", "ogg"};

    private Spinner formatSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_format);
        initTitleBar("格式转换");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        RxBus.get().register(this);
        formatSpinner = findViewById(R.id.m_format_sp);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, FORMATS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(adapter);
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
                final String format = FORMATS[formatSpinner.getSelectedItemPosition()];
                runTool(() -> {
                    outputPath = newOutputPath(format);
                    FfmpgeCMD.convertFormat(inputAudio, outputPath, toolCallback());
                });
                break;
        }
    }
}
