/*
 * Lists the device's audio files in a searchable list, lets the user preview one, and hands the
 * chosen audio to another screen by posting a "refresh" RxBus event before finishing. Typing in
 * the input box rebuilds filteredAudios from allAudios, and the adapter's playing position then
 * indexes whichever list is showing. A top-right button opens a media picker; its first result is
 * either posted as-is when its path matches a stored link, or run through FfmpgeCMD.trimAudio into
 * a temp file whose duration is measured first. Preview playback goes through the PlayerManager
 * singleton, which is released when playback completes and in onDestroy.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.player.bean.ErrorInfo;
import com.dmcbig.mediapicker.PickerActivity;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.AudioPlayer;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.SampleActionDispatcher;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.bl.common.LocalAudioLoader;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.ui.adapter.AudioAdapter;
import com.my.utils.strings.StringUtil;
import com.hwangjr.rxbus.RxBus;

import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMediaActivity extends AudioBaseActivity implements PlayerManager.PlayerCallback {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    /**
     * Read from the "type" intent extra; when it equals "video", the next button rejects audio
     * longer than the remote-config limit.
     */
    String mediaType;
    /**
     * Loaded once in initView and never reloaded; filteredAudios is cleared and refilled on every
     * keystroke.
     */
    List<Mp3Info> allAudios = new ArrayList<Mp3Info>();
    List<Mp3Info> filteredAudios = new ArrayList<Mp3Info>();
    AudioAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mediaType = getIntent().getStringExtra("type");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        mTitleTv.setText("导入音频");
        mRightTv.setText("选择视频");
        mRightTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        allAudios = LocalAudioLoader.loadAudioList(this);

        // Every edit re-runs filterAudios, so the adapter's list always matches the current
        // keyword; the other two callbacks do nothing.
        mInputEt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterAudios();
            }

            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
            }
        });
        adapter = new AudioAdapter(this);
        adapter.setAudioList(allAudios);
        // Preview toggle: if the tapped item is already playing the shared player is paused,
        // otherwise previewAudio starts the new url with this activity as callback.
        adapter.setPlayer(new AudioPlayer() {
            @Override
            public void play(String url, int position) {
                SampleActionDispatcher.dispatch(this, url, position);
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void play(String url, boolean playing) {
                if (playing) {
                    PlayerManager.getInstance().pause();
                } else {
                    previewAudio(url);
                }
            }
        });
        mAudioLv.setAdapter(adapter);
    }

    @Override
    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.m_next_tv})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_right_tv) {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("max_select_count", 1);
            intent.putExtra("select_mode", 102);
            // Request code 66 must match the check in onActivityResult, or the picker's result is
            // ignored.
            startActivityForResult(intent, 66);
        } else if (id == R.id.m_next_tv) {
            {
                // The adapter's playing position doubles as the selection, so an item must have
                // been previewed before it can be chosen; -1 means nothing is selected and a tip
                // dialog is shown instead.
                final int position = adapter.getPlayingPosition();
                if (position == -1) {
                    TipDialog dialog = new TipDialog(this);
                    dialog.setTitle("出错了");
                    dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                // The position is relative to the list currently shown: with keyword "rain" and
                // position 2 it reads filteredAudios[2], not allAudios[2]; a missing title is
                // filled from the file name on that shared list item.
                Mp3Info mp3Info = StringUtil.isEmpty(mInputEt.getText().toString()) ? allAudios.get(position) : filteredAudios.get(position);
                if (StringUtil.isEmpty(mp3Info.getTitle())) {
                    mp3Info.setTitle(FileUtils.getTitleFromName(mp3Info.getFileName()));
                }
                Mp3Info selectedAudio;
                if (StringUtil.isEmpty(mInputEt.getText().toString())) {
                    selectedAudio = allAudios.get(position);
                } else {
                    selectedAudio = filteredAudios.get(position);
                }
                if (mediaType.equals("video")) {
                    long time = selectedAudio.getDuration();
                    // The limit is in milliseconds and the message shows whole minutes by integer
                    // division: a limit of 300000 shows 5, and 90000 shows 1; an audio of 301000
                    // against 300000 is rejected.
                    long limit = RemoteConfig.getInstance().getExtractCopyFileTime();
                    if (time > limit) {
                        showMessage("时长需不大于" + (limit / (60 * 1000)) + "分钟");
                        return;
                    }
                }

                // The event is tagged "video" whatever mediaType was, and the receiver keys off
                // "update_audio" and the "refresh" tag.
                RefreshEvent refreshEvent = new RefreshEvent("update_audio");
                refreshEvent.setMediaInfo(selectedAudio);
                refreshEvent.setMediaType("video");
                RxBus.get().post("refresh", refreshEvent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The shared player is released before super.onDestroy so a preview does not outlive this
        // screen.
        PlayerManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66) {
            if (data != null) {
                //noinspection unchecked
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first picked item is used, matching the max_select_count of 1 sent to
                // the picker.
                if (selectedMedia.size() > 0) {
                    selectedPath = selectedMedia.get(0).path;
                    addAudioFromPath(selectedPath);
                }
            }
        }
    }


    private void addAudioFromPath(String inputAudio) {
        // A path already stored as a link skips parsing and is posted with duration 0.
        if (isLinkSaved(inputAudio)) {
            final Mp3Info info = new Mp3Info();
            info.setTitle(FileUtils.getFileName(inputAudio));
            info.setUrl(inputAudio);
            info.setDuration(0L);
            // The event is posted from a background thread after a one-second sleep, while
            // finish() below runs immediately, so the post happens after this screen has started
            // closing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 延迟 1 秒执行
                        Thread.sleep(1000);
                        RefreshEvent refreshEvent = new RefreshEvent("update_audio");
                        refreshEvent.setMediaInfo(info);
                        refreshEvent.setMediaType("video");
                        RxBus.get().post("refresh", refreshEvent);


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            finish();
        } else {
            final File file = new File(inputAudio);
            showLoading("解析中...");
            if (AppLogger.debugEnabled)
                LogUtil.logDebug("file exists = " + file.exists() + ";inputAudio=" + inputAudio);
            // A single fixed temp file name, overwritten by each import.
            final String tempPath = StoragePaths.getTmpDir() + "temp.mp3";
            // The end time is the whole duration from PlayerManager, so the full input is
            // processed; the duration is read back from the temp output, while the url stays the
            // original path.
            FfmpgeCMD.trimAudio(inputAudio, tempPath, 0, PlayerManager.getInstance().getDuration(inputAudio).intValue(), new FfmpgeCMD.ExecuteCallback() {
                @Override
                public void onProgress(int p) {
                }

                @Override
                public void onFinished(int code, String logs) {
                    // On a non-zero code no event is posted and the screen stays open; the loading
                    // view is hidden in both cases.
                    if (code == 0) {
                        final Mp3Info info = new Mp3Info();
                        info.setTitle(FileUtils.getFileName(inputAudio));
                        info.setUrl(inputAudio);
                        info.setDuration(PlayerManager.getInstance().getDuration(tempPath));
                        RefreshEvent refreshEvent = new RefreshEvent("update_audio");
                        refreshEvent.setMediaInfo(info);
                        refreshEvent.setMediaType("video");
                        RxBus.get().post("refresh", refreshEvent);

                        finish();
                    }

                    hideLoading();
                }
            });
        }
    }

    /**
     * 检查是否存过该音频链接
     */
    private boolean isLinkSaved(String link) {
        // Links are stored as a JSON array string under "audioLinkData", each element an object
        // with a "link" key; the default "[]" yields no matches.
        String str = PrefUtil.getString(MyApplication.getInstance(), "audioLinkData", "[]");
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempJb = array.getJSONObject(i);
                String tempLink = tempJb.getString("link");
                // Both sides are trimmed, so " a.mp3 " matches "a.mp3". A malformed array or an
                // element without "link" throws JSONException, which ends the scan and returns
                // false.
                if (link.trim().equals(tempLink.trim())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void filterAudios() {
        filteredAudios.clear();
        String keyword = mInputEt.getText().toString();
        // An empty keyword restores the full list; the playing position is left as it was.
        if (StringUtil.isEmpty(keyword)) {
            adapter.setAudioList(allAudios);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allAudios.size(); i++) {
                // The match is a case-sensitive substring of the file name, so "Rain" does not
                // match "rain.mp3".
                if (allAudios.get(i).getFileName().contains(keyword)) {
                    filteredAudios.add(allAudios.get(i));
                }
            }
            // The playing position is reset because indexes into the filtered list no longer line
            // up with the earlier list.
            adapter.setPlayingPosition(-1);
            adapter.setAudioList(filteredAudios);
            adapter.notifyDataSetChanged();
        }
    }

    private void previewAudio(String audioPath) {
        PlayerManager.getInstance().play(audioPath, this);
    }

    /**
     * Starts playback as soon as the MediaPlayer reports it is prepared.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        PlayerManager.getInstance().release();
    }

    @Override
    public boolean onCompletion() {
        PlayerManager.getInstance().release();
        return false;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // Player errors, readiness and progress are each forwarded to PlayerEventDispatcher with
        // this activity as context.
        PlayerEventDispatcher.dispatchError(this, errorInfo);
    }

    @Override
    public void onPrepared() {
        PlayerEventDispatcher.dispatchPrepared(this);
    }

    @Override
    public void onProgress(long position) {
        PlayerEventDispatcher.dispatchProgress(this, position);
    }
}
