/*
 * Records a voice sample to a temporary file, lets the user play it back, and submits it for
 * cloning. The field playState drives the record button through four states: 0 idle, 1 recording,
 * 2 recorded, and 3 playing. Reset returns it to 0. Cloning runs in two steps: the file is
 * uploaded through exportAudio, and the returned string is passed to submitClone, which sends it
 * with the speakerId and id of the CloneInfo parsed from the fragment arguments. During playback,
 * progressHandler re-posts message 2 every 200 ms to show the position until the player is
 * released.
 */
package com.my.peiyinapp.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.RecordingManager;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.TimeUtils;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.ui.tools.clone.MyVoiceActivity;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.HashMap;

import com.my.peiyinapp.util.DurationFormatter;

public class CloneVoiceFragment extends Fragment implements View.OnClickListener, ClickHandler {
    /**
     * Parsed in initViews from the "cloneinfo" argument and read by submitClone. It stays null
     * when the fragment has no arguments.
     */
    CloneInfo cloneInfo;
    TextView tipText,exampleText,resetText,cloneButton;
    GradientView changeView;
    ImageView recordImage;
    String recordPath;
    String[] tipTexts;
    /**
     * tipIndex selects the shown entry of tipTexts. playState holds the record button state: 0
     * idle, 1 recording, 2 recorded, 3 playing.
     */
    int tipIndex = 0,playState = 0;
    /**
     * Created in uploadRecording and dismissed by every callback of both the upload and the clone
     * request, so it spans the whole two-step chain.
     */
    private AlertDialog loadingDialog;
    String cloneInfoJson;
    /**
     * The handler is built without an explicit Looper, so it uses the looper of the thread that
     * constructs the fragment. Its messages therefore run on the same thread as the views they
     * update.
     */
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 2) {
                // 刷新播放进度
                scheduleProgressUpdate();
            }
            // Returning false lets the Handler's own handleMessage run as well after this
            // callback.
            return false;
        }
    });
    /**
     * This is the first step of cloning. On success, the string returned by the export call is
     * used as the audio URL for submitClone, and the dialog stays open until that second request
     * finishes.
     */
    private void uploadRecording() {
        loadingDialog = DialogHelper.showProgressDialog(getActivity(), "克隆处理中，请稍候");

        ExportShareManager.getInstance(getActivity()).exportAudio(getActivity(), recordPath, "record.mp3", new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                submitClone(data);
            }


            @Override
            public void onFailed(String msg) {
                // The dialog is dismissed before error handling, so it never outlives a failed
                // upload.
                loadingDialog.dismiss();
                ErrorHandler.onFailed(this,msg);
            }

            @Override
            public void onFailed(String code, String message) {
                loadingDialog.dismiss();
                ErrorHandler.onFailed(this,code,message);
            }
        });
    }

    private void submitClone(String audioUrl) {
        // The request body is the JSON of these three entries. cloneInfo must already be set by
        // initViews.
        HashMap<String, Object> data = new HashMap<>();
        data.put("audioUrl",audioUrl);
        data.put("speakerId",cloneInfo.speakerId);
        data.put("id",cloneInfo.id);
        TtsApi.requestTts(getActivity(), "1051", new Gson().toJson(data), 0, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The dialog is dismissed and the refresh event is posted before the activity
                // check, so both happen even if the fragment has detached in the meantime.
                loadingDialog.dismiss();
                RxBus.get().post("refresh", new RefreshEvent<>("finish"));
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MyVoiceActivity.class);
                intent.putExtra("type","clone");
                startActivity(intent);
                // The host activity is finished after MyVoiceActivity is started, so back
                // navigation does not return to the recording screen.
                getActivity().finish();
            }

            @Override
            public void onFailed(String msg) {
                loadingDialog.dismiss();
                ErrorHandler.onFailed(this,msg);
            }

            @Override
            public void onFailed(String code, String message) {
                loadingDialog.dismiss();
                ErrorHandler.onFailed(this,code,message);
            }
        });
    }

    /**
     * Each call reschedules itself 200 ms later, as long as the player has not been released. Any
     * release (on completion, pause or reset) ends the loop at its next tick.
     */
    private void scheduleProgressUpdate() {
        if(!AudioPlayer2.isReleased()){
            tipText.setText(DurationFormatter.formatDuration(AudioPlayer2.getCurrentPosition()));
            Message message = progressHandler.obtainMessage(2);
            progressHandler.sendMessageDelayed(message, 200);
        }

    }


    /**
     * The clone info is passed as a JSON string in the arguments, and initViews parses it back
     * into cloneInfo.
     */
    public static CloneVoiceFragment newInstance(String cloneInfo) {
        CloneVoiceFragment fragment = new CloneVoiceFragment();
        Bundle args = new Bundle();
        args.putString("cloneinfo", cloneInfo);
        fragment.setArguments(args);
        return fragment;
    }
    private void initViews(View rootView) {
        changeView = rootView.findViewById(R.id.m_change_tv);
        recordImage = rootView.findViewById(R.id.m_record_iv);
        cloneButton = rootView.findViewById(R.id.m_clone_tv);
        exampleText = rootView.findViewById(R.id.m_example_tv);
        resetText = rootView.findViewById(R.id.m_reset_tv);
        tipText = rootView.findViewById(R.id.m_tip_tv);
        if(getArguments() != null){
            cloneInfoJson = getArguments().getString("cloneinfo");
            cloneInfo = JsonUtil.fromJson(cloneInfoJson, CloneInfo.class);
        }
        // The pipe is escaped because split takes a regular expression, where an unescaped pipe
        // means alternation. For example, "a|b|c" gives three example texts.
        tipTexts = getString(R.string.str_sound_clone_text).split("\\|");
        exampleText.setText(tipTexts[tipIndex]);
        recordPath = StoragePaths.getFilesTmpDir() + "record.mp3";
        // Any recording left from an earlier visit is deleted, so the existence check in the clone
        // branch only passes for audio recorded in this session.
        FileUtils.deleteFile(recordPath);
        RecordingManager.getInstance().setElapsedSeconds(0);
        RecordingManager.getInstance().setListener(new RecordingManager.TickListener() {
            @Override
            public void onTick(int elapsedSeconds) {
                // The listener reports seconds, and the formatter takes milliseconds. For example,
                // 5 becomes 5000.
                tipText.setText(DurationFormatter.formatDuration(elapsedSeconds * 1000));
            }
        });
        changeView.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        cloneButton.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_change_tv) {
            tipIndex ++;
            // The index wraps around. With three texts, index 2 advances to 3, and 3 % 3 gives 0,
            // the first text again.
            tipIndex = tipIndex % tipTexts.length;
            exampleText.setText(tipTexts[tipIndex]);

        } else if (id == R.id.m_clone_tv) {
            if(FileUtils.fileExists(recordPath)){
                TimeUtils timeUtils = new TimeUtils(getActivity());
                // The upload only starts from onAgree. Cancelling or the permission result is
                // handed to CloneDialogHelper without touching the recording.
                timeUtils.setCallback(new ActionListener() {
                    @Override
                    public void onCancel() {
                        CloneDialogHelper.onCancel(this);
                    }

                    @Override
                    public void onPermissionResult(int[] timeout) {
                        CloneDialogHelper.onResult(this, timeout);
                    }

                    @Override
                    public void onAgree() {
                        uploadRecording();
                    }
                });
                timeUtils.show();

            }else{
                showToast("请先录制音频~");
            }

        } else if (id == R.id.m_record_iv) {
            // Without microphone permission, the permission page opens and the method returns,
            // leaving playState unchanged.
            if(!StoragePermissionUtil.hasPermission(getActivity(), Manifest.permission.RECORD_AUDIO)){
                ArrayList<String> textList = new ArrayList<>();
                textList.add("录音权限用于使用麦克风进行录音");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.RECORD_AUDIO);
                CommonUtils2.openPermissionPage(getActivity(), textList, permissions);
                return;
            }
            if (playState == 0) {
                playState = 1;
                // The file is deleted before recording starts, so each take begins from an empty
                // file.
                FileUtils.deleteFile(recordPath);
                RecordingManager.getInstance().startRecording(recordPath);
                recordImage.setImageResource(R.mipmap.icon_pause_blue);
            } else if (playState == 1) {
                playState = 2;
                RecordingManager.getInstance().stopRecording();
                recordImage.setImageResource(R.mipmap.icon_play_blue);
                tipText.setText("播放");
                resetText.setVisibility(View.VISIBLE);
            } else if (playState == 2) {
                playState = 3;
                recordImage.setImageResource(R.mipmap.icon_pause_blue);
                // Playback starts only once the player is prepared. The first progress tick is
                // queued 200 ms after start, and later ticks come from scheduleProgressUpdate.
                AudioPlayer2.play(recordPath, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        Message message = progressHandler.obtainMessage(2);
                        progressHandler.sendMessageDelayed(message, 200);
                    }
                }, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releasing here also ends the progress loop, because
                        // scheduleProgressUpdate checks isReleased before re-posting.
                        AudioPlayer2.release();
                        playState = 2;
                        recordImage.setImageResource(R.mipmap.icon_play_blue);
                        tipText.setText("播放");
                    }
                });
            } else if (playState == 3) {
                playState = 2;
                recordImage.setImageResource(R.mipmap.icon_play_blue);
                // Stopping playback releases the player rather than pausing it, so the next press
                // in state 2 plays from the beginning.
                AudioPlayer2.release();
                tipText.setText("播放");
            }
        }else if (id == R.id.m_reset_tv) {
            // The player is only released when it is playing. In every state the button, tip text
            // and elapsed counter go back to their initial values.
            if (playState == 3) {
                AudioPlayer2.release();
            }
            playState = 0;
            RecordingManager.getInstance().setElapsedSeconds(0);
            recordImage.setImageResource(R.mipmap.icon_record_blue);
            tipText.setText("点击录制音频");
            resetText.setVisibility(View.GONE);
        }
    }
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clone_voice, null);
        // The fragment registers itself with RxBus before its views are set up.
        RxBus.get().register(this);
        initViews(view);
        return view;
    }

    @Override
    public void showToast(CharSequence text) {
        // Implements the toast method of ClickHandler, which the clone branch uses when no
        // recording exists yet.
        ToastUtils.show(this, text);
    }

}
