/*
 * Cuts a head and a tail span from an audio clip, previews the cut and passes it on to the export
 * dialog as a new TTSData. The source is either a work passed in the intent under "data" or an
 * audio file or work delivered by RxBus "refresh" events. Both routes end in setting the inherited
 * inputAudio and totalDuration. prepareAudio checks the offsets and then trims with FfmpgeCMD or
 * copies workData.mixOldFileName into outputPath. The inherited audioReady flag records whether
 * outputPath holds the current cut, and every change to the source, the switch or either field
 * clears it so the next play or export cuts again.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ImageUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;

import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.PcmConverter;

public class RemoveHeadTailActivity extends AudioBaseActivity {
    /**
     * Start offset handed to FfmpgeCMD.trimAudio, in the same unit as totalDuration; it is fixed
     * at 2000 in default mode and parsed from headText otherwise.
     */
    private int headOffset;
    /**
     * Amount removed from the end; it is only used to derive keepDuration and in the range checks.
     */
    private int tailOffset;

    EditText headTimeEdit;
    EditText tailTimeEdit;
    /**
     * Raw text of the head field, kept in step by its TextWatcher and parsed only when
     * useDefaultCut is false.
     */
    String headText;
    String tailText;
    /**
     * Mirrors the switch's selected state: true locks both fields to 2000 and 0 and lets
     * prepareAudio reuse workData.mixOldFileName when one is set.
     */
    boolean useDefaultCut = true;

    /**
     * Null when the screen opens without "data" until onRefresh supplies a work or builds one for
     * a picked file.
     */
    TTSData workData;

    private ImageView anchorImage;
    private TextView titleText;
    private TextView artistText;
    private TextView durationText;
    private ImageView switchImage;
    private TextView playButton;
    /**
     * The value passed to trimAudio after headOffset, computed as totalDuration minus tailOffset.
     */
    private int keepDuration;
    /**
     * Length of the current source, taken from the picked file or from workData.duration; every
     * offset check compares against it.
     */
    long totalDuration = 0;

    /**
     * Tracks what the play button shows, not the player itself; it is set before the cut finishes
     * and reset through message 1000.
     */
    boolean isPlaying = false;
    // 1000: reset the play button state, 1001: show the work data
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1000 lets the player's completion callback, the FFmpeg callbacks and the
            // validation failures reset the button through one path.
            if (msg.what == 1000) {
                isPlaying = false;
                playButton.setText("修改试听");
            } else if (msg.what == 1001) {
                // 1001 is posted from onCreate, so the work's views are filled in after onCreate
                // has returned.
                updateView();
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_media:
                startActivity(new Intent(this, AudioSelectActivity.class));
                break;
            case R.id.m_play_tv:
                // Preview needs a login; a guest is sent to the login screen and the button keeps
                // its text.
                if (!UserManager.getInstance().isLogin()) {
                    CommonUtils2.navigateToLogin(this);
                    return;
                }
                if (!isPlaying) {
                    // Without a current cut, prepareAudio(true) trims first and plays when done;
                    // otherwise the existing outputPath is replayed without trimming again.
                    if (!audioReady) {
                        prepareAudio(true);
                    } else {
                        playFile(outputPath);
                    }
                    // The button switches to the pause text at once, even though trimming may
                    // still be running; any later failure sends 1000 to switch it back.
                    playButton.setText("暂停播放");
                    isPlaying = true;
                } else {
                    // Tapping while playing stops by releasing the shared player rather than
                    // pausing, so the next tap starts from the beginning.
                    AudioPlayer2.release();
                    isPlaying = false;
                    playButton.setText("修改试听");
                }
                break;
            case R.id.export:
                prepareExport();
                if (UserManager.getInstance().isLogin()) {
                    // A VIP user may export any clip: it reuses a ready cut or has
                    // prepareAudio(false) trim and then convert.
                    if (VipManager.getInstance().isVip()) {
                        if (audioReady) {
                            showProgress("处理中...");
                            convertToWork();
                        } else {
                            prepareAudio(false);
                        }
                        return;
                    }
                    // A non-VIP user may still export when the work's anchor id contains "clone";
                    // a picked file gets an empty anchor id, so it never passes here.
                    if (workData != null && workData.anchorid.contains("clone")) {
                        if (audioReady) {
                            showProgress("处理中...");
                            convertToWork();
                        } else {
                            prepareAudio(false);
                        }
                        return;
                    }
                    // Taps within 500 ms of each other do not stack up several VIP prompts.
                    if (!CommonUtils2.isRapidClick(500)) {
                        TipDialog tipDialog = new TipDialog(this);
                        tipDialog.setTitle("温馨提示");
                        tipDialog.setMessage("开通VIP,即可使用此功能!");
                        tipDialog.setNegativeButton("取消", null);
                        tipDialog.setPositiveButton("开通",
                                R.drawable.bg_tip_left,
                                R.color.white,
                                v1 -> {
                                    Intent toVip = new Intent(RemoveHeadTailActivity.this, ChargeActivity.class);
                                    // The charge screen gets index 0 in its "index" extra.
                                    toVip.putExtra("index", 0);
                                    startActivity(toVip);
                                    tipDialog.dismiss();
                                });
                        tipDialog.show();
                    }
                } else {
                    // A guest gets a confirm dialog instead of a direct jump to login.
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            "温馨提示",
                            "您尚未登录，请先登录!",
                            "登录",
                            "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            CommonUtils2.navigateToLogin(RemoveHeadTailActivity.this);
                        }
                    });
                    confirmDialog.show();
                }
                break;
            case R.id.m_switch_iv:
                // The new mode is the inverse of the switch's current selection, and it is written
                // back so the switch and the flag agree.
                useDefaultCut = !switchImage.isSelected();
                switchImage.setSelected(useDefaultCut);
                audioReady = false;
                if (useDefaultCut) {
                    // setText also fires the TextWatchers, which set the same strings and clear
                    // audioReady again; the direct assignments keep the fields in step regardless.
                    headTimeEdit.setText("2000");
                    tailTimeEdit.setText("0");
                    headText = "2000";
                    tailText = "0";
                    headTimeEdit.setEnabled(false);
                    tailTimeEdit.setEnabled(false);
                } else {
                    headTimeEdit.setEnabled(true);
                    tailTimeEdit.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_head_tail);
        // Registering enables onRefresh; the matching unregister is in onDestroy.
        RxBus.get().register(this);
        this.initTitleBar("去头去尾");
        // The intent may carry no "data", in which case workData stays null and the add-media
        // entry stays visible.
        workData = (TTSData) getIntent().getSerializableExtra("data");
        AppLogger.logToFile("data==" + JsonUtil.toJson(workData));
        findViewById(R.id.media_info).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        titleText = findViewById(R.id.tv_title);
        artistText = findViewById(R.id.tv_artist);
        durationText = findViewById(R.id.tv_duration);
        findViewById(R.id.add_media).setOnClickListener(this);
        findViewById(R.id.m_play_tv).setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        anchorImage = findViewById(R.id.anchor_img);
        playButton = findViewById(R.id.m_play_tv);
        headTimeEdit = findViewById(R.id.m_head_et);
        switchImage = findViewById(R.id.m_switch_iv);
        tailTimeEdit = findViewById(R.id.m_end_et);
        // The starting state matches useDefaultCut = true: switch selected, fields at 2000 and 0
        // and locked.
        switchImage.setSelected(true);
        headTimeEdit.setText("2000");
        tailTimeEdit.setText("0");
        headText = "2000";
        tailText = "0";
        headTimeEdit.setEnabled(false);
        tailTimeEdit.setEnabled(false);
        headTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit makes a finished cut stale, so the next play or export trims again.
                headText = headTimeEdit.getText().toString();
                audioReady = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tailTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same as the head field: the tail text is copied and the ready cut is dropped.
                tailText = tailTimeEdit.getText().toString();
                audioReady = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (workData != null) {
            handler.sendEmptyMessage(1001);
        }
        // The switch listener is set last, after the fields hold their default values.
        switchImage.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer2.release();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        // "update_audio" brings a file picked from AudioSelectActivity. "update_audio_work"
        // replaces the whole work and rebuilds the view.
        if (action.equals("update_audio")) {
            Mp3Info mp3File = event.getMp3Info();
            if (workData == null) {
                // Without a work the export needs a title and an anchor id to test.
                workData = new TTSData();
                workData.title = mp3File.getTitle();
                workData.anchorid = "";
            }
            // A new source makes any earlier cut stale.
            audioReady = false;
            inputAudio = mp3File.getUrl();
            titleText.setText(mp3File.getTitle());
            artistText.setText("主播：" + mp3File.getArtist());
            durationText.setText("时长：" + DurationFormatter.formatDuration((int) mp3File.getDuration()));
            anchorImage.setImageResource(R.mipmap.icon_defult_music);
            // Length comes from the picked file's metadata, the bound for all three offset checks
            // in prepareAudio.
            totalDuration = mp3File.getDuration();
            findViewById(R.id.media_info).setVisibility(View.VISIBLE);
            findViewById(R.id.add_media).setVisibility(View.GONE);
        } else if (action.equals("update_audio_work")) {
            workData = event.getWorkData();
            updateView();
        }
    }

    private void updateView() {
        // Clears the ready flag first, so a cut of an earlier work is never played or exported for
        // this one.
        audioReady = false;
        AppLogger.logToFile("showView  mixPcmFileName==" + workData.mixPcmFileName
                + "  isExist==" + FileUtils.fileExists(workData.mixPcmFileName));
        // The mixed file is preferred when its name is set and the file exists; otherwise the raw
        // file name is used, even if empty.
        if (StringUtil.isNotEmpty(workData.mixPcmFileName)
                && FileUtils.fileExists(workData.mixPcmFileName)
        ) {
            File file = new File(workData.mixPcmFileName);
            if (file.exists()) {
                inputAudio = workData.mixPcmFileName;
            }
        } else {
            inputAudio = workData.rawPcmFileName;
        }
        AppLogger.logToFile("showView  mInputAudio==" + inputAudio);

        // A name ending in "mykj" is not read: the source becomes the fixed ".play.mp3" path in
        // the temp directory.
        if (inputAudio.endsWith("mykj")) {
            inputAudio = StoragePaths.getTmpDir() + ".play.mp3";
        } else if (inputAudio.endsWith("mp3")) {
            try {
                // An mp3 is copied to temp.mp3, but inputAudio keeps pointing at the original
                // file; a failed copy is only logged.
                FileUtils.copyAudio(new File(inputAudio), new File(StoragePaths.getTmpDir() + "temp.mp3"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Any other extension is treated as PCM and converted with the values 16000, 1 and 16
            // to a freshly named mp3, which becomes the source.
            String outputPath2 = StoragePaths.getTmpDir() + NameGenerator.generateName() + ".mp3";
            PcmConverter.convert(inputAudio, outputPath2, 16000, 1, 16);
            inputAudio = outputPath2;
        }
        // The anchor icon is looked up by voice name, with a stock image when no anchor matches.
        if (AnchorManager.instance().getAnchorByName(workData.voiceName) != null) {
            ImageUtils.loadAnchorIcon(this, anchorImage, AnchorManager.instance().getAnchorByName(workData.voiceName));
        } else {
            anchorImage.setImageResource(R.drawable.woman_1);
        }
        // The work's duration is truncated to a long for the range checks.
        totalDuration = (long) workData.duration;
        titleText.setText(workData.title);
        artistText.setText("主播：" + workData.voiceName);
        durationText.setText("时长：" + workData.getDuration());
        findViewById(R.id.media_info).setVisibility(View.VISIBLE);
        findViewById(R.id.add_media).setVisibility(View.GONE);
    }

    private void convertToWork() {
        // Decodes the finished cut to temp.pcm in the temp directory; each export overwrites that
        // same file.
        FfmpgeCMD.decodeAudio(outputPath, StoragePaths.getTmpDir() + "temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onFinished(int returnCode, String command) {
                if (returnCode == 0) {
                    TTSData data = new TTSData();
                    // The new work is marked purchased and VIP, and its raw and mix names both
                    // point at the decoded PCM.
                    data.mp3Purchased = true;
                    data.isVip = true;
                    data.rawPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    data.mixPcmFileName = StoragePaths.getTmpDir() + "temp.pcm";
                    data.title = titleText.getText().toString();
                    data.desc = getString(R.string.app_name) + "-专业配音服务软件";
                    data.mp3worksName = workData.title + ".mp3";
                    data.text = workData.text;
                    data.aigc = workData.aigc;
                    // Lyrics, loop time and duration come from the source work only in default
                    // mode and only when its original lyric file exists; otherwise they stay
                    // unset.
                    if (useDefaultCut && FileUtils.fileExists(workData.orglrcFileName)) {
                        data.lrcFileName = workData.orglrcFileName;
                        data.loopTime = workData.loopTime;
                        data.duration = workData.duration;
                    }
                    DialogHelper.showExportDialog(RemoveHeadTailActivity.this, data);
                }
                // Progress is hidden on both outcomes; on a non-zero return code no dialog appears
                // and nothing is reported.
                hideProgress();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void playFile(String path) {
        // Playback starts as soon as the player is prepared; on completion the player is released
        // and 1000 resets the button.
        AudioPlayer2.play(path, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                AudioPlayer2.release();
                handler.sendEmptyMessage(1000);
            }
        });
    }

    /**
     * Checks inputs, sets headOffset, tailOffset, keepDuration and a new outputPath, then produces
     * the cut. isPlay true plays it afterwards, and false hands it to convertToWork for export.
     */
    private void prepareAudio(boolean isPlay) {
        // Every early return sends 1000 so a play tap that failed here does not leave the button
        // showing "暂停播放".
        if (StringUtil.isEmpty(inputAudio)) {
            handler.sendEmptyMessage(1000);
            showToast("请选择音频文件！");
            return;
        }
        if (!useDefaultCut) {
            headText = headTimeEdit.getText().toString();
            tailText = tailTimeEdit.getText().toString();
            if (StringUtil.isEmpty(headText)) {
                handler.sendEmptyMessage(1000);
                showToast("请输入有效去头部分时间！");
                return;
            }
            if (StringUtil.isEmpty(tailText)) {
                handler.sendEmptyMessage(1000);
                showToast("请输入有效去尾部分时间！");
                return;
            }
            // Text that is not a whole number in int range is rejected like an empty field.
            try {
                headOffset = Integer.parseInt(headText);
            } catch (NumberFormatException e) {
                handler.sendEmptyMessage(1000);
                showToast("请输入有效去头部分时间！");
                return;
            }
            try {
                tailOffset = Integer.parseInt(tailText);
            } catch (NumberFormatException e) {
                handler.sendEmptyMessage(1000);
                showToast("请输入有效去尾部分时间！");
                return;
            }
        } else {
            // Default mode skips parsing and uses the fixed values shown in the locked fields.
            headOffset = 2000;
            tailOffset = 0;
        }
        // Each offset is checked on its own first: with totalDuration 5000, a head of 6000 fails
        // here, while 3000 and 2500 pass both checks.
        if (headOffset > totalDuration) {
            handler.sendEmptyMessage(1000);
            showToast("去除开始时间大于总时长！");
            return;
        }
        if (tailOffset > totalDuration) {
            handler.sendEmptyMessage(1000);
            showToast("去除结尾时间大于总时长！");
            return;
        }
        // Rejected only when the head and tail together cover the whole clip, so any remaining
        // audio is accepted.
        if ((long) headOffset + tailOffset >= totalDuration) {
            handler.sendEmptyMessage(1000);
            showToast("去除首尾时间大于总时长！");
            return;
        }
        // The sum check above widens to long so two large int offsets cannot overflow and slip
        // past it. Example: totalDuration 10000 and tailOffset 1000 give keepDuration 9000, passed
        // to trimAudio with head 2000.
        keepDuration = (int) (totalDuration - tailOffset);
        // Each cut gets a new file name, so a replay plays this cut and not an earlier one.
        outputPath = StoragePaths.getTmpDir() + NameGenerator.generateName() + ".mp3";
        showProgress("处理中...");
        if (!useDefaultCut) {
            trimAudio(isPlay);
        } else {
            // In default mode, a work that has mixOldFileName skips FFmpeg: that file is copied to
            // outputPath and used directly as the cut, ready at once.
            if (StringUtil.isEmpty(workData.mixOldFileName)) {
                trimAudio(isPlay);
            } else {
                FileUtils.copyFile(workData.mixOldFileName, outputPath);
                hideProgress();
                audioReady = true;
                if (isPlay) {
                    playFile(outputPath);
                } else {
                    convertToWork();
                }
            }
        }
    }

    private void trimAudio(boolean isPlay) {
        // Trims inputAudio into outputPath from headOffset with keepDuration; the outcome is
        // handled only in onFinished.
        FfmpgeCMD.trimAudio(inputAudio, outputPath, headOffset, keepDuration, new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onFinished(int returnCode, String command) {
                // Success marks the cut ready so later taps reuse it, then plays it or starts the
                // export decode.
                if (returnCode == 0) {
                    audioReady = true;
                    if (isPlay) {
                        playFile(outputPath);
                    } else {
                        convertToWork();
                    }
                } else if (isPlay) {
                    handler.sendEmptyMessage(1000);
                }
                hideProgress();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
}
