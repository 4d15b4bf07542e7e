/*
 * Runs a recording screen in segments: the record button moves through start, pause and resume,
 * and each resume raises a segment index, with segments kept as numbered .pcm files in the
 * temporary directory. A chronometer shows the total recorded time and a wave view plots samples.
 * RecordService does the recording, and the fragment talks to it over RxBus: it posts RecordEvent
 * codes on the "record" tag and reacts to "start_record" and "stopSyscIndex" refresh events. While
 * paused, AudioPlayer plays the segments back in order, and its callbacks reach the main thread
 * through a Handler. Saving merges the segments into raw.pcm, copies that under a timestamped name
 * into a TTSData, and resets the screen.
 */
package com.my.peiyinapp.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.AudioPlayer;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AppSettings;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.AudioDataEvent;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RecordEvent;
import com.my.peiyinapp.bl.rxbus.RecordService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.play.MusicPlayerActivity2;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.PcmUtils;
import com.my.peiyinapp.util.FileHelper;

/**
 * 录音界面
 */

public class RecordFragment extends Fragment implements
       Chronometer.OnChronometerTickListener, View.OnClickListener {

    private Chronometer timer;
    private Handler handler;
    AnimationDrawable playAnim, recordAnim;

    private ImageView yesButton;
    private ImageView noButton;
    private LinearLayout bottomLayout;
    private TextView playText;
    private AudioPlayer audioPlayer;
    private ImageView playAnimView;
    /**
     * Index of the newest segment. Segments are named 0.pcm to pcmCount.pcm in the temporary
     * directory, so after two resumes pcmCount is 2 and playback and merging read three files.
     */
    private int pcmCount = 0;
    private WaveView waveView;
    private ImageView recordButton;
    private AudioPlayer.DataListener dataListener;
    /**
     * Set true by message 3 and by a resume, and false by a pause or stopRecording. While it is
     * true, onPlayComplete leaves the chronometer running.
     */
    private boolean recording = false;
    private LinearLayout tipLayout;
    /**
     * Built by a save dialog button. finalizeAudioFiles does nothing while it is null.
     */
    private TTSData ttsData = null;
    /**
     * Milliseconds recorded in all finished segments, added up at each pause. A resume moves the
     * chronometer base back by this amount so the display continues from the total instead of from
     * zero.
     */
    private long pausedDuration = 0;// 暂停时间
    /**
     * Elapsed-realtime moment at which the current segment began. The pause branch subtracts it
     * from the current time to get that segment's length.
     */
    private long pauseStartTime = 0;// 开始暂停时间
    /**
     * Segment being played back. Message 1 advances it, and it goes back to 0 when playback is
     * stopped from the play area or runs past pcmCount.
     */
    private int currentIndex = 0;
    private PlayState playState;
    /**
     * Chronometer text captured at the last pause, such as "00:00:12". onChronometerTick stops the
     * clock when playback timing reaches it, so the playback clock does not run past the recorded
     * total.
     */
    private String pausedTime;

    /**
     * Names the action the next record press performs in startRecording: start launches
     * RecordService, pause ends the current segment and resume opens a new one.
     */
    private enum PlayState {
        start, resume, pause;
    }

    /**
     * The RxBus registration here pairs with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued playback and start messages so none of them touch the views of a destroyed
        // layout.
        handler.removeCallbacksAndMessages(null);

        RxBus.get().unregister(this);
    }

    private void bindViews(View view) {

        // Created during onCreateView on the main thread, so its messages run there. Message 1
        // advances playback to the next segment, 2 plots a Short carried in msg.obj, and 3 applies
        // the UI side of a recording start.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // With pcmCount 2, playback runs 0.pcm, 1.pcm and 2.pcm. After the third file
                    // currentIndex becomes 3, which exceeds pcmCount, so the index returns to 0
                    // and the controls go back to their idle look.
                    case 1:// play next
                        currentIndex++;
                        if (currentIndex <= pcmCount) {
                            audioPlayer.play(StoragePaths.getTmpDir() + currentIndex + ".pcm", dataListener);
                        } else {
                            currentIndex = 0;
                            playAnimView.setImageResource(R.drawable.voice2);
                            playText.setText(R.string.click_play);
                            timer.stop();
                        }
                        break;
                    case 2:
                        final Short data = (Short) msg.obj;
                        waveView.addSample(data);
                        break;
                    // Sent from onRefresh on a start_record event. It posts RecordEvent code 1
                    // with the segment index and restarts the chronometer from zero. It also puts
                    // a literal "00:" before the chronometer's own text, so zero reads 00:00:00,
                    // the value onRefresh tests for.
                    case 3:// start recording
                        tipLayout.setVisibility(View.GONE);
                        RxBus.get().post("record", new RecordEvent(1, pcmCount));
                        pauseStartTime = SystemClock.elapsedRealtime();
                        long h2 = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60;
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.setFormat("00:%s");
                        timer.start();
                        playState = PlayState.pause;
                        recordButton.setImageDrawable(recordAnim);
                        recordAnim.start();
                        recording = true;
                        break;
                }
                return false;
            }
        });

        timer = view.findViewById(R.id.chronometer);
        timer.setOnChronometerTickListener(this);
        timer.setBase(SystemClock.elapsedRealtime());

        tipLayout = view.findViewById(R.id.m_tip_ll);
        bottomLayout = view.findViewById(R.id.bot_layout);
        bottomLayout.setOnClickListener(this);
        waveView = view.findViewById(R.id.wave_view);

        recordButton = view.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(this);
        yesButton = view.findViewById(R.id.yes);
        yesButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling must come after it. The yes, no
        // and play-area controls stay inert until the first pause enables them.
        yesButton.setClickable(false);
        noButton = view.findViewById(R.id.no);
        noButton.setOnClickListener(this);

        bottomLayout.setClickable(false);
        noButton.setClickable(false);
        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);
        // Segments left from an earlier session are removed so numbering starts again at 0.pcm.
        AppSettings.clearDir(StoragePaths.getTmpDir());
        playState = PlayState.start;

        playAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_play_anim);
        playAnimView = view.findViewById(R.id.play_anim);
        playText = view.findViewById(R.id.play_btn);
        playText.setText(R.string.click_play);

        audioPlayer = new AudioPlayer(new AudioPlayer.PlaybackListener() {

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayError(String errorMsg) {
            }

            @Override
            public void onFileFinished() {
                // Fires once per segment file. Posting message 1 lets the handler choose the next
                // segment on the main thread.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPlayComplete() {
                // The fragment may be detached by the time playback ends, and without an activity
                // there is no UI thread to post to.
                final android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        playAnimView.setImageResource(R.drawable.voice2);
                        playText.setText(R.string.click_play);
                        // While recording is active the chronometer is counting recorded time, so
                        // only idle playback stops it here.
                        if (!recording) {
                            timer.stop();
                        }
                    }
                });

            }
        });

        dataListener = new AudioPlayer.DataListener() {

            @Override
            public void onData(final byte[] data) {
                // 每个PCM中声音大小的取值范围为0x0000~0xffff，然后每两个字节组成一个振幅值，
                // 一次存入两个byte数据到数组里面，如果要转换成振幅值，需要将两个byte拼接
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {
                            // Takes one sample every 120 bytes, which is every 60th 16-bit sample.
                            // The loop stops before the last byte so data[i + 1] stays in range.
                            for (int i = 0; i < data.length - 1; i += 30 * 4) {
                                int firstByteAsInt = data[i] & 0xff;
                                // The byte is sign-extended, so adding 256 to a negative value
                                // gives its unsigned 0 to 255 form.
                                int secondByteAsInt = data[i + 1];
                                if (secondByteAsInt < 0) {
                                    secondByteAsInt += 256;
                                }
                                // Joins the bytes little-endian: bytes 0x34 and 0xFF give (255 <<
                                // 8) + 52 = 65332, which the short cast turns into -204.
                                int finalInt = (secondByteAsInt << 8) + firstByteAsInt;
                                waveView.addSample((short) finalInt);
                            }
                        }
                    });

                }

            }
        };

    }

    // 合并PCM
    private void mergePcmFiles() {
        // Concatenates segments 0 to pcmCount into the raw.pcm path, skipping the first 44 bytes
        // of each, and deletes each segment after copying it. A segment that cannot be opened ends
        // the whole loop through the outer catch, leaving it and later segments in place. This
        // must run before finalizeAudioFiles, which copies the merged file.
        String recordDir = StoragePaths.getTmpDir();
        String rawPcmPath = getRawPcmPath();
        byte[] buffer = new byte[5 * 1024];
        int readLen = 0;
        // Mode "rw" creates the file when it is absent, and writing starts at offset 0.
        try (RandomAccessFile rawPcmFile = new RandomAccessFile(rawPcmPath, "rw")) {
            for (int i = 0; i <= pcmCount; i++) {
                String pcmFile = String.format("%s%d.pcm", recordDir, i);
                try (RandomAccessFile addPcmFile = new RandomAccessFile(pcmFile, "r")) {
                    addPcmFile.seek(44);
                    while ((readLen = addPcmFile.read(buffer)) != -1) {
                        rawPcmFile.write(buffer, 0, readLen);
                    }
                }
                // Runs only after the segment has been fully appended and its file closed.
                FileHelper.delete(pcmFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Login is checked before the microphone permission. Either failure opens another screen
        // and leaves playState unchanged.
        if (!UserManager.getUser(getActivity()).isLogin()) {
            CommonUtils2.navigateToLogin(getActivity());
            return;
        }
        if (!StoragePermissionUtil.hasPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
            ArrayList<String> permissionsDecs = new ArrayList<>();
            permissionsDecs.add("录音权限用于使用麦克风进行录音");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.RECORD_AUDIO");
            CommonUtils2.openPermissionPage(getActivity(), permissionsDecs, permissions);
            return;
        }

        PrefUtil.remove(MyApplication.getInstance(), "loop_index");
        // 录音时要停止循环播放中的音频
        RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
        Intent playIntent = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(playIntent);

        switch (playState) {
            case start: // 开始录音
                // Only the service is started here. The UI switches to recording when a
                // start_record refresh event arrives and handler message 3 runs.
                AppSettings.setRecordDir(StoragePaths.getTmpDir());
                AppSettings.setRawPath(getRawPcmPath());
                Intent startServiceIntent = new Intent(getActivity(), RecordService.class);
                getActivity().startService(startServiceIntent);
                break;
            case resume: // 断点录音
                recording = true;
                // Playback of earlier segments is halted and rewound to segment 0 before recording
                // resumes.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }
                    if (playAnim != null) {
                        playAnim.stop();
                    }
                    playAnimView.setImageResource(R.drawable.voice2);
                    playText.setText(R.string.click_play);
                    currentIndex = 0;
                }
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                // 记录录音段数
                pcmCount++;
                pauseStartTime = SystemClock.elapsedRealtime();
                playState = PlayState.pause;
                // Continues the display from the total: with 12000 ms already recorded, the base
                // is set 12 s in the past, so the chronometer shows 00:00:12 and counts on.
                timer.setBase(SystemClock.elapsedRealtime() - pausedDuration);
                // Clearing the pause mark stops onChronometerTick from halting the timer when the
                // recording passes the old total.
                pausedTime = null;
                timer.start();
                recordButton.setImageDrawable(recordAnim);
                recordAnim.start();
                RxBus.get().post("record", new RecordEvent(2, pcmCount));

                // Playback, save and discard are disabled while a segment is being recorded.
                bottomLayout.setClickable(false);
                bottomLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
                yesButton.setImageResource(R.drawable.icon_yes);
                yesButton.setClickable(false);
                noButton.setImageResource(R.drawable.icon_no);
                noButton.setClickable(false);
                break;
            case pause: // 暂停录音
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                // Adds the segment that just ended: one started at 5000 ms and paused at 9000 ms
                // adds 4000 ms.
                pausedDuration = pausedDuration + SystemClock.elapsedRealtime() - pauseStartTime;
                yesButton.setImageResource(R.drawable.icon_yes_select);
                yesButton.setClickable(true);
                noButton.setImageResource(R.drawable.icon_no_select);
                bottomLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                bottomLayout.setClickable(true);
                noButton.setClickable(true);
                playState = PlayState.resume;
                recordButton.setImageResource(R.drawable.record_pause);
                timer.stop();
                // Code 3 is the same code stopRecording posts.
                RxBus.get().post("record", new RecordEvent(3, pcmCount));
                recording = false;
                // Read after timer.stop so the captured text matches the frozen display.
                pausedTime = timer.getText().toString();
                break;
        }
    }

    /**
     * 重置录音
     */
    private void resetRecording() {
        // Returns to the state bindViews sets up: an empty temporary directory, zero counters,
        // playState start, and disabled save, discard and play controls. It then posts
        // record_status 0, the counterpart of the 1 posted by the record button, and stops
        // RecordService. Callers merge segments before calling this because clearing the directory
        // deletes them.
        timer.setBase(SystemClock.elapsedRealtime());
        AppSettings.clearDir(StoragePaths.getTmpDir());
        pausedTime = null;
        pausedDuration = 0;
        playState = PlayState.start;
        yesButton.setImageResource(R.drawable.icon_yes);
        yesButton.setClickable(false);
        noButton.setImageResource(R.drawable.icon_no);
        noButton.setClickable(false);
        bottomLayout.setClickable(false);
        pcmCount = 0;
        bottomLayout.setBackgroundResource(R.drawable.gray_play_btn_bg);
        recordButton.setImageResource(R.drawable.record);
        final RefreshEvent<Integer> recordStatus = new RefreshEvent<>("record_status");
        recordStatus.value = 0;
        RxBus.get().post("refresh", recordStatus);

        Intent recordIntent = new Intent(getActivity(), RecordService.class);
        getActivity().stopService(recordIntent);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // With pausedTime "00:00:12", playback timing that starts at 00:00:00 stops on the tick
        // that shows 00:00:12.
        String time = chronometer.getText().toString();
        // Only playback reaches this, since pausedTime is set on pause and cleared on resume and reset.
        if (pausedTime != null && time.equals(pausedTime)) {
            chronometer.stop();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_btn:
                // The storage check runs before record_status 1 is posted. The login and
                // microphone checks inside startRecording come after that post, so the status
                // event goes out even when those checks then return.
                if (!StoragePermissionUtil.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> permissionsDecs = new ArrayList<>();
                    permissionsDecs.add("存储权限用于保存用户录音作品");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    CommonUtils2.openPermissionPage(getActivity(), permissionsDecs, permissions);
                    return;
                }

                final RefreshEvent<Integer> recordStatus = new RefreshEvent<>("record_status");
                recordStatus.value = 1;
                RxBus.get().post("refresh", recordStatus);

                startRecording();
                break;
            case R.id.yes:
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                showSaveDialog();
                break;
            case R.id.no:
                if (recordAnim != null) {
                    recordAnim.stop();
                }
                // Only the positive answer discards the recording. The negative button just closes
                // the dialog.
                new AlertDialog.Builder(getActivity()).setTitle("是否要删除此条录音？")
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                resetRecording();
                            }
                        }).create().show();

                break;
            case R.id.bot_layout:
                // The play area toggles. A second press pauses and rewinds to segment 0 rather
                // than resuming mid-file.
                if (audioPlayer.isPlaying()) {
                    if (audioPlayer != null) {
                        audioPlayer.pause();
                    }
                    if (playAnim != null) {
                        playAnim.stop();
                    }
                    playAnimView.setImageResource(R.drawable.voice2);
                    playText.setText(R.string.click_play);
                    currentIndex = 0;
                    timer.stop();
                } else {
                    // Playback timing starts from zero, and onChronometerTick stops it at the
                    // recorded total held in pausedTime.
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    /**
                     * 播放动画
                     */
                    playAnimView.setImageDrawable(playAnim);
                    playAnim.start();
                    playAnimView.setVisibility(View.VISIBLE);
                    playText.setText(R.string.click_pause);
                    bottomLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
                    // Starts from currentIndex, which the stop paths in this handler and in
                    // message 1 reset to 0. Message 1 then chains the later segments.
                    audioPlayer.play(StoragePaths.getTmpDir() + currentIndex + ".pcm", dataListener);

                }
                break;

            default:
                break;
        }
    }

    @Subscribe(tags = {@Tag("record")}, thread = EventThread.MAIN_THREAD)
    public void onRecordData(AudioDataEvent audioDataEvent) {
        // Plots every 60th sample of the recorder's buffer, bounded by getLength rather than by
        // the array length.
        final short[] data = audioDataEvent.getData();
        for (int i = 0; i < audioDataEvent.getLength(); i = i + 20 * 3) {
            waveView.addSample(data[i]);
        }
    }

    /**
     * 音频保存
     */
    public void finalizeAudioFiles() {
        // Nothing is copied until a save dialog button has created ttsData.
        if (ttsData == null) {
            return;
        }

        // 原始文件
        String copyRawPath = String.format("%s%sraw.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
        String rawPcmPath = getRawPcmPath();
        if (FileHelper.exists(rawPcmPath)) {
            File rawPcmFile = new File(rawPcmPath);
            File rawPcmOutFile = new File(copyRawPath);
            try {
                AppSettings.copyFile(rawPcmFile, rawPcmOutFile);
                ttsData.rawPcmFileName = copyRawPath;
                File rawPcm = new File(copyRawPath);
                long size = rawPcm.length();

                // The duration comes from the copied file's byte size, with 16 bits and 16000 Hz
                // passed to PcmUtils.
                ttsData.duration = PcmUtils.calculateDuration(size, 16, 16000);
                // The work file is deleted only after a successful copy. On IOException it stays,
                // and rawPcmFileName keeps its previous value.
                rawPcmFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The mix file is copied only when background music is on, and unlike raw.pcm its source
        // is kept.
        if (VoiceSettingsStore.getInstance(getActivity()).isBackgroundMusic()) {
            // 混合文件
            String copyMixPath = String.format("%s%smix.pcm", StoragePaths.getVoiceDataDir(), ttsData.filetime);
            String mixPcmPath = getMixPcmPath();
            if (FileHelper.exists(mixPcmPath)) {
                File mixPcmFile = new File(mixPcmPath);
                File mixPcmOutFile = new File(copyMixPath);
                try {
                    AppSettings.copyFile(mixPcmFile, mixPcmOutFile);
                    ttsData.mixPcmFileName = copyMixPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same path is handed to the recorder through AppSettings.setRawPath and written by
     * mergePcmFiles.
     */
    public String getRawPcmPath() {
        return StoragePaths.getVoiceDataDir() + "raw.pcm";
    }

    public String getMixPcmPath() {
        return StoragePaths.getVoiceDataDir() + "mix.pcm";
    }

    private void resumeRecording() {
        if (CommonUtils2.isRapidClick(500))
            return;
        // Called after stopRecording once time has been recorded. It puts the screen into the
        // paused state, adding the last segment's length to pausedDuration as a pause press would,
        // then asks whether to keep the recording.
        playState = PlayState.resume;
        pausedDuration = pausedDuration + SystemClock.elapsedRealtime() - pauseStartTime;
        yesButton.setImageResource(R.drawable.icon_yes_select);
        yesButton.setClickable(true);
        noButton.setImageResource(R.drawable.icon_no_select);
        noButton.setClickable(true);
        bottomLayout.setBackgroundResource(R.drawable.tts_play_btn_bg);
        bottomLayout.setClickable(true);
        recordButton.setImageResource(R.drawable.record_pause);

        // 确认保存dialog
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "", "是否保存此条录音", "是", "否");
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                // Confirming posts record_index and resets, which clears the temporary segments
                // without saving. Cancelling opens the save dialog instead.
                RxBus.get().post("refresh", new RefreshEvent<>("record_index"));
                resetRecording();
                confirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                showSaveDialog();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent<Integer> integerSettingsData) {
        String key = integerSettingsData.key;
        // stopSyscIndex with index 2 or -1 ends the recording. A chronometer still at 00:00:00
        // means nothing was recorded, so the screen is reset instead of offering a save.
        if (key.equals("stopSyscIndex")) {

            int value = integerSettingsData.index;
            if (value == 2 || value == -1) {
                stopRecording();
                if ("00:00:00".equals(timer.getText().toString())) {
                    resetRecording();
                } else {
                    resumeRecording();
                }

            }
            // The temporary synthesizer.pcm is deleted on every stopSyscIndex event, whatever its
            // index.
            File file = new File(StoragePaths.getTmpDir() + "synthesizer.pcm");
            if (file.exists()) {
                file.delete();
            }
        } else if (key.equals("start_record")) {
            // Routed through the handler so the UI work of message 3 runs on the handler's thread.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Ends recording and playback timing but leaves playState, pcmCount and the files
        // untouched, so each caller decides whether to save, reset or resume.
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        if (recordAnim != null) {
            recordAnim.stop();
        }
        if (timer != null) {
            timer.stop();
        }
        RxBus.get().post("record", new RecordEvent(3, pcmCount));
        recording = false;
    }

    private void showSaveDialog() {
        // The dialog is shown before its window is configured, then sized to the full screen from
        // ScreenUtils and given its content layout. Its three buttons close it, save the recording
        // directly, or hand the recording to the editor.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        int[] screenSize = ScreenUtils.getScreenSize(getActivity());
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口的位置
        lp.gravity = Gravity.CENTER;
        // 设置dialog的宽高为屏幕的宽高
        lp.width = screenSize[0];
        lp.height = screenSize[1];
        window.setAttributes(lp);

        window.setContentView(R.layout.dialog_record_save_dialog);
        // This button only closes the dialog, and the recording stays paused.
        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (recordAnim != null) {
                    recordAnim.stop();
                }

                // Builds the metadata for the new recording. voiceName comes from the user's
                // voiceName unless that is empty or the literal "null", then from defaultVoice,
                // and otherwise stays unset.
                ttsData = new TTSData();
                ttsData.time = NameGenerator.getTime();
                ttsData.filetime = NameGenerator.getFileTime();
                ttsData.title = "" + StringUtil.formatTime(ttsData.time);
                ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                ttsData.text = "";
                VipManager.getInstance().applyVipFlag(ttsData);
                if (StringUtil.isNotEmpty(UserManager.getUser(getActivity()).voiceName) &&
                        !UserManager.getUser(getActivity()).voiceName.equals("null")) {
                    ttsData.voiceName = UserManager.getUser(getActivity()).voiceName;
                } else if (StringUtil.isNotEmpty(UserManager.getUser(getActivity()).defaultVoice)) {
                    ttsData.voiceName = UserManager.getUser(getActivity()).defaultVoice;
                }
                ttsData.type = 3;
                // Recording is stopped before the name dialog opens, and segments are merged only
                // if the user saves.
                stopRecording();
                DialogHelper.showSaveDialog(getActivity(), ttsData, new DialogHelper.NoteCallback() {

                    @Override
                    public void onSave() {
                        // The order matters: merging builds raw.pcm, finalizeAudioFiles copies it
                        // and fills in file names and duration, and only then is the record saved.
                        // resetRecording comes after because it clears the temporary directory.
                        mergePcmFiles();
                        finalizeAudioFiles();
                        VipManager.getInstance().applyVipFlag(ttsData);
                        ttsData.authorid = UserManager.userId;
                        TtsDbHelper.getInstance(getActivity()).save(ttsData);
                        // These fields are cleared on the object after the database save and
                        // before it is passed to MusicPlayerActivity2.
                        ttsData.bgMusicName = "";
                        ttsData.mixPcmFileName = "";
                        ttsData.voiceName = "";
                        RxBus.get().post("refresh", new RefreshEvent<>("save_file"));
                        resetRecording();
                        dialog.dismiss();
                        MusicPlayerActivity2.start(getActivity(),ttsData);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

            }
        });

        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same metadata as the save button, except that when both user voices are empty,
                // voiceName is still copied from the user's voiceName.
                ttsData = new TTSData();
                ttsData.text = "";
                ttsData.type = 3;
                ttsData.time = NameGenerator.getTime();
                ttsData.filetime = NameGenerator.getFileTime();
                VipManager.getInstance().applyVipFlag(ttsData);
                ttsData.title = "" + StringUtil.formatTime(ttsData.time);
                ttsData.desc = getString(R.string.app_name) + "-专业配音服务软件";
                ttsData.type = 3;
                if (StringUtil.isNotEmpty(UserManager.getUser(getActivity()).voiceName) &&
                        !UserManager.getUser(getActivity()).voiceName.equals("null")) {
                    ttsData.voiceName = UserManager.getUser(getActivity()).voiceName;
                } else if (StringUtil.isNotEmpty(UserManager.getUser(getActivity()).defaultVoice)) {
                    ttsData.voiceName = UserManager.getUser(getActivity()).defaultVoice;
                } else
                    ttsData.voiceName = UserManager.getUser(getActivity()).voiceName;

                // The files are prepared without a TtsDbHelper save, and the editor receives
                // ttsData with the copied file names.
                mergePcmFiles();
                finalizeAudioFiles();
                stopRecording();
                resetRecording();
                dialog.dismiss();
                TTsSettingsActivity2.openEditor(getActivity(),ttsData);
            }
        });

    }


}
