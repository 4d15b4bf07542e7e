/*
 * Keeps an ordered list of rows, type 1 for an audio and type 2 for a pause, filled from "refresh"
 * bus events and from the add-pause button. The adapter reports move and remove actions through
 * onAction, and every change clears audioReady and redraws the list. On confirm, a copy of the
 * list goes to preparePart. preparePart makes one temp MP3 per row, starting each step from the
 * previous step's callback, and finally joins the parts into outputPath. The first failure ends
 * the chain and is passed to the base class callback.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AudioInfo;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.AudioMergeAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频拼接: joins a list of audios (works or local files) and pauses, in list order, into one MP3.
 * Rows move up or down or are removed; a pause row's bar sets its seconds.
 */
public class AudioMergeActivity extends AudioBaseActivity implements AudioMergeAdapter.OnItemActionListener {
    /**
     * The rows in play order; the adapter is given this list and redrawn after each change.
     */
    private final List<AudioInfo> items = new ArrayList<>();
    private AudioMergeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_merge);
        initTitleBar("音频拼接");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        // Stays registered until onDestroy, so choices made on the select screen reach onRefresh
        // while this screen sits behind it.
        RxBus.get().register(this);
        adapter = new AudioMergeAdapter(this);
        adapter.setAudioList(items);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.m_audio_lv)).setAdapter(adapter);
        for (int id : new int[]{R.id.back, R.id.add_media, R.id.m_add_delay_tv, R.id.confirm}) {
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
        AudioInfo info = new AudioInfo();
        // Both recognised event kinds produce an audio row; any other action returns before
        // anything is added.
        info.type = 1;
        if ("update_audio".equals(event.action)) {
            Mp3Info mp3Info = event.getMp3Info();
            info.path = mp3Info.getUrl();
            info.title = mp3Info.getTitle();
            info.anchorname = mp3Info.getArtist();
            info.bgmname = "无";
            info.duration = mp3Info.getDuration();
        } else if ("update_audio_work".equals(event.action)) {
            TTSData work = event.getWorkData();
            // A work uses its mixed file when that exists on disk, else its raw recording.
            info.path = StringUtil.isNotEmpty(work.mixPcmFileName) && FileUtils.fileExists(work.mixPcmFileName)
                    ? work.mixPcmFileName : work.rawPcmFileName;
            info.title = work.title;
            info.anchorname = work.voiceName;
            // A work with no background music name shows 无.
            info.bgmname = StringUtil.isEmpty(work.bgMusicName) ? "无" : work.bgMusicName;
            info.duration = work.duration;
        } else {
            return;
        }
        items.add(info);
        onStateChanged();
    }

    @Override
    public void onAction(int position, int action) {
        // Action 1 moves a row up, 2 moves it down and 3 removes it. Moving the first row up or
        // the last row down changes nothing but still redraws.
        if (action == 1 && position > 0) {
            Collections.swap(items, position, position - 1);
        } else if (action == 2 && position < items.size() - 1) {
            Collections.swap(items, position, position + 1);
        } else if (action == 3) {
            items.remove(position);
        }
        onStateChanged();
    }

    @Override
    public void onStateChanged() {
        // Any change to the rows or their settings makes an earlier result stale.
        audioReady = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_media:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_add_delay_tv:
                AudioInfo delay = new AudioInfo();
                delay.type = 2;
                // A new pause starts at 1000 ms, one second.
                delay.duration = 1000;
                items.add(delay);
                onStateChanged();
                break;
            case R.id.confirm:
                int audios = 0;
                // Counts only audio rows, since pauses alone give nothing to join.
                for (AudioInfo item : items) {
                    audios += item.type == 1 ? 1 : 0;
                }
                // Needs at least one audio and two rows in all, so one audio plus one pause
                // passes, but two pauses do not.
                if (audios == 0 || items.size() < 2) {
                    showMessage("请至少添加两段音频！");
                    return;
                }
                runTool(() -> {
                    outputPath = newOutputPath("mp3");
                    // A copy of the list is processed, so edits made while the tool runs do not
                    // change the rows being worked on; parts starts empty and grows as each row is
                    // done.
                    preparePart(new ArrayList<>(items), new ArrayList<>(), toolCallback());
                });
                break;
        }
    }

    /**
     * Turns the rows one after another into MP3 parts in the temp directory (an audio re-encoded,
     * a pause made of silence), then joins the parts into outputPath.
     */
    private void preparePart(List<AudioInfo> rows, ArrayList<String> parts, FfmpgeCMD.ExecuteCallback done) {
        // parts.size() is both the count of finished rows and the index of the next row, so equal
        // sizes mean every row is done.
        if (parts.size() == rows.size()) {
            // Joins the parts in list order; success is mapped to 0 and failure to 1 for the base
            // class callback.
            FfmpgeCMD.runWithArgList(parts, outputPath, new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    done.onFinished(0, data);
                }

                @Override
                public void onFailed(String msg) {
                    done.onFinished(1, msg);
                }
            });
            return;
        }
        // The temp directory is created before any part is written into it.
        new File(StoragePaths.getTmpDir()).mkdirs();
        AudioInfo row = rows.get(parts.size());
        // Parts are named by row index, for example merge_0.mp3 for the first row.
        String part = StoragePaths.getTmpDir() + "merge_" + parts.size() + ".mp3";
        FfmpgeCMD.ExecuteCallback next = new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinished(int result, String msg) {
                // A failed step ends the chain at once, and later rows are never processed.
                if (result != 0) {
                    done.onFinished(result, msg);
                    return;
                }
                // A part is recorded only after it is made, and the recursive call then handles
                // the next index.
                parts.add(part);
                preparePart(rows, parts, done);
            }
        };
        if (row.type != 1) {
            // The pause length is passed in seconds, with a floor of 100 ms: 1000 ms becomes "1.0"
            // and 50 ms becomes "0.1".
            FfmpgeCMD.addPauseTag(part, String.valueOf(Math.max(row.duration, 100) / 1000.0), next);
            return;
        }
        String source = row.path;
        // A file ending in mykj is first decoded into a fixed temp MP3, which is encoded in its
        // place; every such row reuses that same path.
        if (source != null && source.endsWith("mykj")) {
            source = StoragePaths.getTmpDir() + "merge_src.mp3";
            FileCipher.decodeToFile(row.path, source);
        }
        // Each audio is re-encoded, so every part is an MP3 before the join.
        FfmpgeCMD.encodeWithQuality(source, part, next);
    }
}
