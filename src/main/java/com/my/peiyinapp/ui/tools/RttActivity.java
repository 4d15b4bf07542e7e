/*
 * Records speech, shows the recognised text live and, on exit, offers to copy it to the clipboard.
 * initView binds the views, builds the SpeechRecognizer and sends its callbacks through handler,
 * which is the only place that appends to transcript and writes the recognised text into mSpeakTv.
 * A tap on the record button must pass login, VIP and storage-permission checks before
 * toggleRecording runs. toggleRecording moves state among start, pause and resume, and starts or
 * stops both the Chronometer and the recognizer. handleExit cancels recognition, then uses the
 * timer text and the transcript to decide between finishing and showing the copy dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.my.peiyinapp.util.PrefUtil;

import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.asr.SpeechRecognizer;
import com.my.peiyinapp.bl.common.ClipboardHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.util.ToastUtils;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.SpeechCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.widget.GradientView;

import java.util.ArrayList;

public class RttActivity extends BaseActivity2 implements Chronometer.OnChronometerTickListener, SpeechCallback {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_speak_tv)
    TextView mSpeakTv;
    @BindView(R.id.m_num_tv)
    GradientView mNumTv;
    @BindView(R.id.m_time_tv)
    Chronometer mTimeTv;
    @BindView(R.id.m_record_iv)
    ImageView mRecordIv;
    private Unbinder unbinder = null;
    private int resumeCount=0;
    // 恢复录制时是否重新启动识别
    boolean restartOnResume = true;
    SpeechRecognizer recorder;

    /**
     * Names what the next record tap will do, not what is happening now: start before the first
     * tap, pause while recording, resume while paused.
     */
    private RecordState state;
    private enum RecordState{
        start,
        resume,
        pause
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rtt;
    }


    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        mTitleTv.setText("录音转文字");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        state = RecordState.start;
        FileUtils.createDirectory(StoragePaths.getTmpDir());

        mTimeTv.setOnChronometerTickListener(this);
        mTimeTv.setBase(SystemClock.elapsedRealtime());
        mSpeakTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed characters of the whole view text, not just the change, so "
                // 你好 " gives "2字"; the count view is shown on the first change and nothing here
                // hides it again.
                mNumTv.setVisibility(View.VISIBLE);
                mNumTv.setText(mSpeakTv.getText().toString().trim().length()+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The recogniser may call back off the main thread, so both callbacks only post a message.
        // 1000 carries a finished sentence and 2000 the intermediate text; the handler touches the views.
        recorder = new SpeechRecognizer(this, new SpeechCallback() {
            @Override
            public void onResult(String text) {
                Message message = new Message();
                message.what = 1000;
                message.obj = text;
                handler.sendMessage(message);
            }
            @Override
            public void onPartialResult(String errorMsg) {
                Message message = new Message();
                message.what = 2000;
                message.obj = errorMsg;
                handler.sendMessage(message);
            }
        });

    }

    @Override
    public void onBackPressed() {
        handleExit();       //结束
    }

    @Override
    protected void onDestroy() {
        // Stops recognition first, then drops queued messages so no late result reaches
        // handleMessage after unbind has nulled the view fields.
        recorder.cancel();
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onPartialResult(String errorMsg) {
        // Shows the text as a toast instead of merging it into the on-screen text as the
        // recognizer's own callback in initView does.
        ToastUtils.show(this,errorMsg);
    }

    @Override
    public void onResult(String text) {
        // Posts the same 1000 message as the recognizer callback, so the sentence is appended to
        // transcript on the handler's thread.
        Message message = new Message();
        message.what = 1000;
        message.obj = text;
        handler.sendMessage(message);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is for storage and code 2 for recording; a refusal is stored in preferences, and
        // toggleRecording reads refuse_record to decide whether to ask again.
        if (requestCode == 1) {  //SD卡
            boolean sdCardWriteAccepted = CommonUtils2.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            if (sdCardWriteAccepted) {
                CommonUtils2.initAppState(this);
            } else {
                PrefUtil.put(this, "refuse_sdcard", true);
            }
        }else if (requestCode == 2) { //录音
            boolean sdCardWriteAccepted = CommonUtils2.hasPermission(this, Manifest.permission.RECORD_AUDIO);
            if (!sdCardWriteAccepted) {
                PrefUtil.put(this, "refuse_record", true);
            }
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_record_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                handleExit();
                break;
            case R.id.m_record_iv:
                // Checks run in order: login, then VIP, then storage permission; only when all
                // three pass does the tap reach toggleRecording.
                if(UserManager.getInstance().isLogin()){
                    if(VipManager.getInstance().isVip()){
                        if (!StoragePermissionUtil.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                            ArrayList<String> titles = new ArrayList<>();
                            titles.add("存储权限用于用户保存录音文件到本地");
                            ArrayList<String> permissions=new ArrayList<>();
                            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                            // Opens a permission page and returns, so the user has to tap again
                            // after granting storage access.
                            CommonUtils2.openPermissionPage(this,titles,permissions);
                            return;
                        }
                        toggleRecording();
                    }else{
                        //开通会员
                        if(!CommonUtils2.isRapidClick(500)){
                            // Skipped when isRapidClick(500) reports a repeat tap, so a quick
                            // double tap opens the charge page once.
                            CommonUtils2.openChargePageFree(this,0);
                        }
                    }
                }else{
                    ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            //跳转登陆
                            CommonUtils2.openLoginPage(RttActivity.this);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    private void toggleRecording() {
        // Without the record permission, a rationale dialog leads to a request with code 2, unless
        // refuse_record is already stored, in which case only a dialog naming the permission
        // appears; either way this tap does not record.
        if (!CommonUtils2.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // 权限未被授予
            boolean refuseRecord = (boolean) PrefUtil.get(this, "refuse_record", false);
            if(!refuseRecord) {
                CommonUtils2.showRecordPermissionDialog(this, new ActionListener() {
                    @Override
                    public void onAgree() {
                        ActivityCompat.requestPermissions(RttActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                    }
                    @Override
                    public void onPermissionResult(int[] grantResults) {
                        CloneDialogHelper.handleResult(this, grantResults);
                    }
                    @Override
                    public void onCancel() {
                        CloneDialogHelper.openAppSettings(this);
                    }
                });
            }else{
                CommonUtils2.showPermissionRequiredDialog(this,"录音权限");
            }
            return;
        }

//录音开始
        if (state == RecordState.start) {
            // This is the number of whole minutes since the base set just below, so it is 0 here
            // and the format is "00:%s".
            //计时开始为0，当resume时再设置
            mTimeTv.setBase(SystemClock.elapsedRealtime());
            long timerCost = SystemClock.elapsedRealtime() - mTimeTv.getBase();
            int min = (int) (timerCost / 1000 / 60);
            mTimeTv.setFormat("0" + min +":%s");
            mTimeTv.start();
            state = RecordState.pause;
            mRecordIv.setImageResource(R.mipmap.icon_pause_blue);
            recorder.start();
        } else if (state == RecordState.resume) {
            //重新开始录制
            state = RecordState.pause;
            // The base is reset to now, so after each resume the display counts from 00:00:00
            // again rather than from the paused time; the "00:" prefix set on the first start is
            // kept.
            mTimeTv.setBase(SystemClock.elapsedRealtime());
            mTimeTv.start();
            mRecordIv.setImageResource(R.mipmap.icon_pause_blue);
            if(restartOnResume==true) {
                recorder.start();
            }
            resumeCount++;
        } else if (state == RecordState.pause) {
            // 录制暂停
            mTimeTv.stop();
            state = RecordState.resume;
            mRecordIv.setImageResource(R.mipmap.icon_play_blue);
            // Stops capture; on the next tap recognition is started again only while
            // restartOnResume is true.
            recorder.stop();
        }
    }

    /**
     * Registered in initView but empty; the displayed time comes only from the base and the
     * format.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {

    }

    /**
     * Both buttons finish the activity; only "是" copies, and it copies the displayed text, which
     * can include partial text after the last finished sentence.
     */
    private void showCopyDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("是否复制录音转换的文本");
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setPositiveButton("是", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardHelper.getInstance().copyWithPermission(RttActivity.this,mSpeakTv.getText().toString());
                finish();
            }
        });
        dialog.show();
    }





    /**
     * Cancels recognition before deciding: a timer still showing 00:00:00 or an empty transcript
     * finishes at once, otherwise the copy dialog asks first. Only finished sentences count, so
     * partial-only text finishes without asking.
     */
    private void handleExit() {
        recorder.cancel();
        if ("00:00:00".equals(mTimeTv.getText().toString())) {
            finish();
        } else {
            if(StringUtil.isEmpty(transcript.toString())){
                finish();
            }else{
                showCopyDialog();
            }
        }
    }
    /**
     * Holds only finished sentences, each followed by "。"; partial text is shown but never stored
     * here.
     */
    StringBuilder transcript = new StringBuilder();
    /**
     * Built in a field initializer without a Looper argument, so it runs on the thread that
     * constructs the activity, the main thread, and view updates from recognition happen here.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 1000:
                    final String text = (String) msg.obj;
                    // Messages that arrive once the activity is finishing are dropped, so the
                    // views are not changed after exit has begun.
                    if (isFinishing()) {
                        return false;
                    }
                    mTipTv.setVisibility(View.GONE);
                    mSpeakTv.setVisibility(View.VISIBLE);
                    // For example, transcript "你好。" plus result "再见" becomes "你好。再见。".
                    transcript.append(text + "。");
                    mSpeakTv.setText(transcript.toString());
                    break;
                case 2000:
                    final String errorMsg = (String) msg.obj;
                    if (isFinishing()) {
                        return false;
                    }
                    mTipTv.setVisibility(View.GONE);
                    mSpeakTv.setVisibility(View.VISIBLE);
                    // The partial text is added only for display, so the next partial or final
                    // result replaces it.
                    mSpeakTv.setText(transcript.toString()+errorMsg);
                    break;
                default:
                    break;
            }
            // Returning false also lets Handler.handleMessage run, which is not overridden here.
            return false;
        }
    });

}
