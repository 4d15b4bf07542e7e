/*
 * Lets the user pick one video, preview it, choose a time range on a waveform cut view and export
 * that range as audio. The picked path goes from the picker result into mediaPath, and the cut
 * view's drag callbacks set startPosition and endPosition. The play button and the progress
 * tracker keep playback inside that range. Export checks login and VIP status, trims the range to
 * an mp3 with FfmpgeCMD.trimAudio, then saveAsWork decodes that mp3 to a temporary PCM file and
 * hands a TTSData record to the export dialog.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.PlayProgressTracker;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.bl.tts.VideoManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.utils.strings.StringUtil;
import com.my.widget.WaveCutView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.ToastUtil;

public class AudioExtractActivity extends AudioBaseActivity implements WaveCutView.WaveDragListener, PlayProgressTracker.ProgressListener,View.OnClickListener {
    ArrayList<Media> selectedMedia;
    private WaveCutView cutView;
    /**
     * Selected range in milliseconds, as the cut view reports it and as seekTo and trimAudio take
     * it; endPosition stays 0 until the video is prepared or the range is dragged.
     */
    private int startPosition = 0;
    private int endPosition = 0;
    private PlayProgressTracker progressTracker;
    private TextView resultText;
    private VideoView videoView;
    private TextView durationText;
    private VideoManager videoManager;
    private TextView positionText;
    private SeekBar seekBar;
    private ImageView playImage;

    private void openMediaPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);//设置类
        intent.putExtra("select_mode", 102);//设置类型
        intent.putExtra("max_select_count", 1);
        // Request code 66 is what onActivityResult matches to recognise this picker's result.
        startActivityForResult(intent, 66);
    }

    /**
     * Called only after a successful trim, and it reads outputPath. It decodes to a fixed temp.pcm
     * in the temp directory, so each export overwrites the previous PCM file. Raw and mix PCM
     * names point at the same file, and the progress dialog is dismissed whether decoding succeeds
     * or not.
     */
    private void saveAsWork() {
        FfmpgeCMD.decodeAudio(outputPath, StoragePaths.getTmpDir() +"temp.pcm", new FfmpgeCMD.ExecuteCallback() {
            @Override
            public void onFinished(int returnCode, final String  output) {
                if(returnCode==0) {
                    TTSData data=new TTSData();
                    data.mp3Purchased=true;
                    data.isVip=true; //音频提取直接设置为vip
                    data.rawPcmFileName=StoragePaths.getTmpDir() +"temp.pcm";
                    data.mixPcmFileName=StoragePaths.getTmpDir() +"temp.pcm";
                    data.title= NameGenerator.generateName();
                    data.desc=getString(R.string.app_name)+"-专业配音服务软件";
                    data.mp3worksName= data.title+".mp3";
                    data.text="音频提取";
                    DialogHelper.showExportDialog(AudioExtractActivity.this,data);
                }
                dismissProgress();
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }
    // 选择视频回调
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==66) {
            if (data != null) {
                //可以通过media各个字段获取相关信息
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // An empty selection changes nothing, so the add button stays visible.
                if (selectedMedia.size()>0){
                    Media media=selectedMedia.get(0);
                    mediaPath = media.path;

                    videoView.setVideoPath(mediaPath);
                    videoManager.play(mediaPath);
                    findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.add_media).setVisibility(View.GONE);
                    // The duration read from the file gives an early label; onPrepared later
                    // replaces the cut view total with the VideoView's own duration. For example,
                    // 12340 ms formats with "##0.0" as "12.3".
                    long duration=AudioPlayer2.getDuration(mediaPath);
                    cutView.setTotalDur(duration);
                    DecimalFormat decimalFormat2=new DecimalFormat("##0.0");
                    String selectedTimeStr= decimalFormat2.format(duration/1000.0);//format 返回的是字符串
                    resultText.setText("已选"+selectedTimeStr+"秒");
                }
            } else {
                ToastUtil.showToast(this, "未获取到数据");
            }
        }else {
            // Any other request code that returns resultCode 0 (RESULT_CANCELED) still switches
            // the screen to the player layout.
            if(resultCode==0){
                findViewById(R.id.add_media).setVisibility(View.GONE);
                findViewById(R.id.play_layout).setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_media:
                openMediaPicker(); //打开媒体选择
                break;
            case R.id.play_img:
                // Resuming restarts from startPosition rather than from the paused point, and
                // restarting the tracker lets onPlayProgress stop playback at endPosition.
                if(videoView.isPlaying()) {
                    videoView.pause();
                    progressTracker.stop();
                    playImage.setImageResource(R.drawable.pause_white);
                }
                else {
                    playImage.setImageResource(R.drawable.play_white);
                    videoView.seekTo(startPosition);
                    videoView.start();
                    progressTracker.start(0);
                }
                break;
            case R.id.export:
            // Export requires a selected file, then a login, then VIP status, in that order; each
            // failed check returns before any ffmpeg work starts.
            if(StringUtil.isEmpty(mediaPath)){
                showToast("请选择视频文件！");
                return;
            }
                //判断用户是否登录
                UserManager userManager=UserManager.getInstance(this);
                // A logged-in user without VIP is sent to the charge page, and export is abandoned
                // either way; the 500 ms rapid-click check keeps repeated taps from opening that
                // page twice.
                if(userManager.isLoggedIn()){
                    if(!VipManager.getInstance().isVip()){
                        if(!CommonUtils2.isRapidClick(500)) {  //防抖动，
                            CommonUtils2.openChargePageFree(this, 0);
                        }
                        return;
                    }
                }else{
                    // A user who is not logged in only gets a prompt; confirming opens login, and
                    // export must be tapped again afterwards.
                    final ConfirmDialog dialog = new ConfirmDialog(this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    //设置你的操作事项
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            CommonUtils2.navigateToLogin(AudioExtractActivity.this);
                        }

                    });
                    dialog.show();
                    return;
                }
                // A newly generated name for each export keeps trimmed mp3 files from overwriting
                // each other; saveAsWork later reads this field.
                outputPath= StoragePaths.getTmpDir() + NameGenerator.generateName()+".mp3";
                showLoading("处理中...");
                FfmpgeCMD.trimAudio(mediaPath,outputPath,startPosition, endPosition,new FfmpgeCMD.ExecuteCallback() {

                    @Override
                    public void onFinished(int returnCode ,final String  output) {
                        if(returnCode==0) {
                            saveAsWork();
                        } else {
                            showToast("音频提取失败！");
                        }
                        // This runs on both outcomes; on success saveAsWork dismisses the progress
                        // again when decoding finishes.
                        dismissProgress();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });

                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extract);
        setupTitle("音频提取");
        findViewById(R.id.export).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        videoView=findViewById(R.id.videoView);
        durationText=findViewById(R.id.tv_duration);
        cutView=findViewById(R.id.m_cut_view);
        cutView.setDragListener(this);
        // The tracker calls back into onPlayProgress with this activity as its listener until it
        // is stopped.
        progressTracker=new PlayProgressTracker(this);

        resultText = (TextView) findViewById(R.id.result_tv);
        DecimalFormat decimalFormat2=new DecimalFormat("##0.0");
        // endPosition is still 0 here, so the label starts at "已选0.0秒".
        String selectedTimeStr= decimalFormat2.format(endPosition /1000.0);//format 返回的是字符串
        resultText.setText("已选"+selectedTimeStr+"秒");
        seekBar= (SeekBar) findViewById(R.id.seekbar);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        positionText=findViewById(R.id.tv_position);
        videoManager=new VideoManager(videoView);
        // When the video ends, stopping the tracker ends the progress callbacks.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                progressTracker.stop();
                playImage.setImageResource(R.drawable.pause_white);
            }
        });
        // playImage is assigned after the completion listener is set; the listener only uses it
        // once playback completes.
        playImage=findViewById(R.id.play_img);
        playImage.setOnClickListener(this);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the video is ready, the full length becomes both the cut view total and the
                // default end of the range.
                cutView.setTotalDur(videoView.getDuration());
                endPosition=videoView.getDuration();
                durationText.setText(DurationFormatter.formatDuration(videoView.getDuration()));
            }
        });
        findViewById(R.id.add_media).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the tracker here ends its callbacks once the activity is destroyed.
        progressTracker.stop();
    }

    @Override
    public void onCutRangeChanged(int start, int end) {
        DecimalFormat decimalFormat2=new DecimalFormat("##0.0");
        String selectedTimeStr= decimalFormat2.format((end - start) /1000.0);//format 返回的是字符串
        resultText.setText("已选"+selectedTimeStr+"秒");
        startPosition = start;
        endPosition = end;
    }

    @Override
    public void onPlayProgress(long position) {
        // The position is read from the VideoView itself.
        positionText.setText(DurationFormatter.formatDuration((int)videoView.getCurrentPosition()));
       // The seek bar is on a 0–100 scale: 30000 ms into a 120000 ms video gives 25.
       int progress= (int) (videoView.getCurrentPosition()*100.0/videoView.getDuration());
        seekBar.setProgress(progress);
        // Passing endPosition pauses playback, which keeps the preview inside the selected range.
        if(endPosition<(videoView.getCurrentPosition())){
            videoView.pause();
            progressTracker.stop();
            playImage.setImageResource(R.drawable.pause_white);
        }
    }


}
