package com.my.peiyinapp.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.PlayLimitChecker;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.NameGenerator;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the audio tool screens: the picked media and the working paths, the title bar and a
 * progress dialog with a message.
 */
public class AudioBaseActivity extends BaseActivity implements View.OnClickListener {

    /** Audio the tool works on. */
    protected String inputAudio;
    /** File the tool wrote last. */
    protected String outputPath;
    /** True once outputPath holds a finished result. */
    protected boolean audioReady;
    /** Path of the picked video or audio. */
    protected String mediaPath;
    protected ArrayList<Media> selectedMedia;
    protected String selectedPath;

    /** Takes the audio picked in AddMediaActivity (an "update_audio" RefreshEvent) while a tool screen is open. */
    private final Object audioPicks = new Object() {
        @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
        public void onRefresh(RefreshEvent event) {
            if ("update_audio".equals(event.action)) {
                onAudioPicked(event.getMp3Info());
            }
        }
    };
    private boolean toolScreen;

    @Override
    public void onClick(View v) {
    }

    /**
     * Sets up a one-audio tool screen: its layout and title, the audio picks, and the clicks of back,
     * add_media, change_audio, confirm and the given views, answered by onClick.
     */
    protected void initAudioTool(int layout, String title, int... clickIds) {
        setContentView(layout);
        initTitleBar(title);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        toolScreen = true;
        RxBus.get().register(audioPicks);
        for (int id : new int[]{R.id.back, R.id.add_media, R.id.change_audio, R.id.confirm}) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toolScreen) {
            RxBus.get().unregister(audioPicks);
        }
    }

    /** A picked audio becomes the tool's input. */
    protected void onAudioPicked(Mp3Info info) {
        showAudioInfo(info);
    }

    /**
     * The shared clicks of a tool screen: back closes it, add_media and change_audio pick an audio, and
     * confirm without an audio is refused. True when confirm may run the tool.
     */
    protected boolean confirmed(View v) {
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
                    break;
                }
                return true;
        }
        return false;
    }

    /** Shows title in the title bar (m_title_tv). */
    protected void initTitleBar(String title) {
        setTitle(title);
        TextView titleTv = findViewById(R.id.m_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    protected void setupTitle(String title) {
        initTitleBar(title);
    }

    /** Before an export: closes the soft keyboard so the typed values are final. */
    protected void prepareExport() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void hideProgress() {
        dismissLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** Opens the audio chooser; the choice comes back as an "update_audio" RefreshEvent. */
    protected void openAudioPicker() {
        Intent intent = new Intent(this, AddMediaActivity.class);
        intent.putExtra("type", "audio");
        startActivity(intent);
    }

    /**
     * Takes a chosen audio as the tool's input and shows it in the media card (tv_title,
     * tv_artist, tv_duration in media_info, replacing add_media). Returns its length in ms.
     */
    protected long showAudioInfo(Mp3Info info) {
        inputAudio = info.getUrl();
        audioReady = false;
        long duration = info.getDuration() > 0 ? info.getDuration() : AudioPlayer2.getDuration(inputAudio);
        ((TextView) findViewById(R.id.tv_title)).setText(info.getTitle());
        ((TextView) findViewById(R.id.tv_artist)).setText(info.getArtist() == null ? "" : info.getArtist());
        ((TextView) findViewById(R.id.tv_duration)).setText("时长：" + DurationFormatter.formatDuration(duration));
        findViewById(R.id.media_info).setVisibility(View.VISIBLE);
        findViewById(R.id.add_media).setVisibility(View.GONE);
        return duration;
    }

    /** A new file for a tool's result in the works directory, with the given extension. */
    protected String newOutputPath(String extension) {
        new File(StoragePaths.getOutputDir()).mkdirs();
        return StoragePaths.getOutputDir() + NameGenerator.generateName() + "." + extension;
    }

    /**
     * Runs a tool behind the tools' gate (login, VIP, daily limit), with the progress shown; the
     * tool ends through {@link #toolCallback()}.
     */
    protected void runTool(Runnable tool) {
        prepareExport();
        PlayLimitChecker.checkAndRun(this, () -> {
            showProgress("处理中...");
            tool.run();
        });
    }

    /** Ends a tool: success counts the use and reports outputPath, failure the app's message. */
    protected FfmpgeCMD.ExecuteCallback toolCallback() {
        return new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(int result, String msg) {
                hideProgress();
                if (result == 0) {
                    audioReady = true;
                    PlayLimitChecker.incrementUsage();
                    showMessage("处理完成，已保存到：" + outputPath);
                } else {
                    audioReady = false;
                    showMessage("处理失败，请检查音频文件");
                }
            }
        };
    }
}
