/*
 * Turns text into speech through a remote TTS API, one segment (frame) at a time, and saves each
 * segment's mp3 under the temp path. Text of at most 300 characters that is not multi is sent as a
 * single request. Longer or multi text is first split by the server, which returns the segment
 * list, a task id and a frame count. A handler message then starts startSynthesizer, and each
 * finished download calls onSynthesisCompleted, which advances mFrame and either continues or
 * ends. Every async callback compares the frame, speed, voice, task and text it captured with the
 * current fields and drops results that no longer match.
 */
package com.my.peiyinapp.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AppLogger;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage.ExportStepListener;
import com.my.peiyinapp.bl.exportshare.RxBusHelper;
import com.my.peiyinapp.network.TtsApi;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Progress state such as mFrame, mTotalFrames, mTaskId, isWorking and isCanceled lives in
 * BaseSynthesizer and is read and written from the network and download callbacks below.
 */
public class WebSynthesizer extends BaseSynthesizer {
    private static final int MSG_GET_TOKEN = 1;
    /**
     * Used only to create or truncate a segment file before it is requested, and closed right
     * away; it stays non-null afterwards until startSynthesizer finds the frame's file missing.
     */
    private FileOutputStream mOs;
    private String speechRate;
    private String voiceId;
    /**
     * Segment texts returned by the split request, indexed by frame number; requestSysc and
     * startSynthesizer read list.get(frame), so the list must hold at least mTotalFrames entries.
     */
    List<String> list = new ArrayList<>();
    /**
     * Filled by requestSysc only when the current frame is the last one, and passed to
     * end(lastParam, totalFrames).
     */
    HashMap<String, Object> lastParam;
    public WebSynthesizer(Context context) {
        super(context);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * MSG_GET_TOKEN is handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_TOKEN:
                    // The isWorking guard means a repeated MSG_GET_TOKEN while synthesis is
                    // already running does not start a second request chain.
                    if (!isWorking) {
                        isWorking = true;
                        startSynthesizer();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Synthesizes the whole text in one request. The anchor sent is the voiceId field; the voiceId
     * parameter is used only to detect that the voice changed before the result arrived.
     */
    private void requestSingleFrame(String text,String voiceId,String speed,int curFrame){
        HashMap<String, Object> params = new HashMap<>();
        params.put("anchor", this.voiceId);
        params.put("anchorVolume", "50");
        params.put("speed", speed);
        if (VoiceSettingsStore.getInstance(mContext).isVoiceEmotionEnabled()) {
            params.put("isEmotion", "1");
            params.put("degree", VoiceSettingsStore.getInstance(mContext).getVoiceDegree());
            params.put("style", VoiceSettingsStore.getInstance(mContext).getVoiceEmotion());
        } else {
            params.put("isEmotion", "0");
            params.put("degree", "0");
            params.put("style", "0");
        }
        params.put("text", text);
        // Reads the store through the application instance rather than mContext; superAnchor is
        // sent as a boolean while the other flags are strings.
        if(VoiceSettingsStore.getInstance(MyApplication.getInstance()).isSVipVoicePerson()){
            params.put("superAnchor", true);
        }else{
            params.put("superAnchor", false);
        }
        HashMap<String, Object> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        // textInterval is "3" here but "0" in requestSysc; the other advance values are the same
        // in both requests.
        advance.put("textInterval", "3");
        advance.put("textVolumeRatio", "1");
        params.put("advance", advance);
        AppLogger.logToFile("12001  param==" + new Gson().toJson(params));
        TtsApi.requestTtsV9(mContext, "12001", new Gson().toJson(params), new ResultCallback() {

            @Override
            public void onFailed(String info, String data) {
                AppLogger.logToFile("1001  onFailed data==" + data+"  info=="+info);
                // Several server codes collapse into the single code "100046" for the listener;
                // codes that are not recognised are reported as 500, both through onSynthesizeEnd
                // and through onSynthesizeFailed.
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051") || info.equals("100053")){
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                }else if ("100054".equals(info) || "100055".equals(info)){
                    mSynthesizerManageListener.onSynthesizeEnd(100055, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else{
                    mSynthesizerManageListener.onSynthesizeEnd(500, data);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                AppLogger.logToFile("1001  result==" + result);
                /** 在请求结果之前就已经取消了 */
                if (isCanceled) {
                    AppLogger.logToFile("1001  拦截 111111111");
                    return;
                }
                /** 在请求结果之前就已经切换了语速 */
                if(curFrame!=mFrame||speed!=speechRate||!voiceId.equals(WebSynthesizer.this.voiceId)){
                    AppLogger.logToFile("1001  拦截 22222222");
                    return;
                }
                // Drops the result if the current text no longer contains the segment that was
                // sent, for example after the text was edited.
                if(!mText.contains(text)){
                    AppLogger.logToFile("1001  拦截 33333333");
                    return;
                }
                SynInfos response = new Gson().fromJson(result, SynInfos.class);
                AppLogger.logToFile("1001  OnDownloadFile----");
                RxBusHelper helper= RxBusHelper.getInstance();
                //字幕下载
                if(VoiceSettingsStore.getInstance(mContext).getIsSrt().equals("1")&& !StringUtil.isEmpty(response.ossLrcUrl)){
                    helper.downloadFile(response.ossLrcUrl, StoragePaths.getVoiceDataDir(), mTtsData.filetime+"lrc"+".lrc", new ExportStepListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(String info) {

                        }
                    });
                }
                //音频下载
                helper.downloadFile(response.rawMp3Url, getTmpPath(), "." + mFrame + ".mp3", new ExportStepListener() {

                    @Override
                    public void onSuccess() {
                        AppLogger.logToFile("1001  OnDownloadFile---- onSuccess");
                        if (isCanceled) {
                            AppLogger.logToFile("1001  拦截 4444444444");
                            return;
                        }
                        /** 在请求结果之前就已经切换了语速 */
                        if(curFrame!=mFrame||speed!=speechRate||!voiceId.equals(WebSynthesizer.this.voiceId)){
                            AppLogger.logToFile("1001  拦截 5555555");
                            return;
                        }
                        if(!mText.contains(text)){
                            AppLogger.logToFile("1001  拦截 666666666");
                            return;
                        }
                        // Stores the remote URL, not a local path, in rawPcmFileName.
                        mTtsData.rawPcmFileName =  response.rawMp3Url;
                        // 数据是否合成完成
                        onSynthesisCompleted();
                    }

                    @Override
                    public void onError(String info) {
                        AppLogger.logToFile("1001  OnDownloadFile---- onError  info=="+info);
                        if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                            mSynthesizerManageListener.onSynthesizeFailed("100046");
                        } else {
                            mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                        }
                    }
                });
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handleError(this, info);
            }
        });
    }
    /**
     * Sends the full text to be split into segments. On success it replaces list, mTaskId and
     * mTotalFrames, then posts MSG_GET_TOKEN so the first frame starts on the handler's thread.
     */
    private void requestSpliteText() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("text", mText);
        AppLogger.logToFile("12012  param==" + new Gson().toJson(params));
        TtsApi.requestTtsV9(mContext, "12012", new Gson().toJson(params), new ResultCallback() {

            @Override
            public void onFailed(String info, String data) {
                AppLogger.logToFile("1012  onFailed data==" + data+"  info=="+info);
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                }else if ("100054".equals(info) || "100055".equals(info)){
                    mSynthesizerManageListener.onSynthesizeEnd(100055, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, data);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                AppLogger.logToFile("12012  result==" + result);
                SynInfos response = new Gson().fromJson(result, SynInfos.class);
                // The response is used without a null check, so a response missing serverUri
                // leaves list null for the later list.get calls.
                list = response.serverUri;
                mTaskId = response.taskId;
                mTotalFrames = response.totalFrames;
                mHandler.sendEmptyMessage(MSG_GET_TOKEN);
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handleError(this, info);
            }
        });
    }
    /**
     * Synthesizes one segment of a split task. The text sent is list.get(curFrame), not the text
     * argument, which is used only for the staleness check when the response arrives.
     */
    private void requestSysc(String text,String voiceId,String speed,int curFrame,String taskId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("anchor", this.voiceId);
        params.put("anchorVolume", "50");
        params.put("speed", speed);
        if (VoiceSettingsStore.getInstance(mContext).isVoiceEmotionEnabled()) {
            params.put("isEmotion", "1");
            params.put("degree", VoiceSettingsStore.getInstance(mContext).getVoiceDegree());
            params.put("style", VoiceSettingsStore.getInstance(mContext).getVoiceEmotion());
        } else {
            params.put("isEmotion", "0");
            params.put("degree", "0");
            params.put("style", "0");
        }
        params.put("currentFrame",  curFrame+"");
        params.put("totalFrame",  mTotalFrames+"");
        params.put("taskId",  taskId);
        // Throws IndexOutOfBoundsException if curFrame is beyond the list the split request
        // returned.
        params.put("text", list.get(curFrame));
        params.put("isSrt", "1");
        if(VoiceSettingsStore.getInstance(MyApplication.getInstance()).isSVipVoicePerson()){
            params.put("superAnchor", true);
        }else{
            params.put("superAnchor", false);
        }
        HashMap<String, Object> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textInterval", "0");
        advance.put("textVolumeRatio", "1");
        params.put("advance", advance);
        // When mFrame is the last index (for example mFrame 4 of 5 frames), it keeps the frame,
        // total, task and advance values in lastParam.
        if(mFrame+1==mTotalFrames){// 最后一段的参数
            lastParam=new HashMap<>();
            lastParam.put("currentFrame",  (mFrame)+"");
            lastParam.put("totalFrame",  mTotalFrames+"");;
            lastParam.put("taskId",  taskId);;
            lastParam.put("isSrt", "1");
            lastParam.put("advance", advance);
        }
        // If the frame's file already exists with more than 1000 bytes for the same task, no
        // request is sent and the frame counts as done; this lets a restarted task skip segments
        // already downloaded.
        if(!StringUtil.isEmpty(mTaskId) && mTaskId.equals(params.get("taskId")) && FileUtils.exists(getFileName(mFrame)) && FileUtils.getFileSize(mContext,getFileName(mFrame))>1000){
            onSynthesisCompleted();
            return ;
        }
        // A taskId captured by the caller that differs from mTaskId means a new split replaced the
        // task, so nothing is requested.
        if(!taskId.equals(mTaskId)){//已经切换了文本
            return;
        }
        AppLogger.logToFile("12014  param==" + new Gson().toJson(params));
        TtsApi.requestTtsV9(mContext, "12014", new Gson().toJson(params), new ResultCallback() {

            @Override
            public void onFailed(String info, String data) {
                AppLogger.logToFile("1014  onFailed data==" + data+"  info=="+info);
                if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                }else if ("100054".equals(info) || "100055".equals(info)){
                    mSynthesizerManageListener.onSynthesizeEnd(100055, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                }else if("100049".equals(info)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100049, data);
                    mSynthesizerManageListener.onSynthesizeFailed("100049");
                }else{
                    mSynthesizerManageListener.onSynthesizeEnd(500, data);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                AppLogger.logToFile("1014  result==" + result);
                /** 在请求结果之前就已经取消了 */
                if (isCanceled) {
                    AppLogger.logToFile("1014  拦截 111111111");
                    return;
                }
                /** 在请求结果之前就已经切换了语速 */
                if(curFrame!=mFrame||speed!=speechRate||!voiceId.equals(WebSynthesizer.this.voiceId)){
                    AppLogger.logToFile("1014  拦截 333333333");
                    return;
                }
                // Also compares task ids, so a response that belongs to a replaced split task
                // cannot advance the new one.
                if(!taskId.equals(mTaskId)){//已经切换了文本
                    return;
                }
                if(!mText.contains(text)){
                    return;
                }
                SynInfos response = new Gson().fromJson(result, SynInfos.class);
                AppLogger.logToFile("1014  OnDownloadFile----");
                RxBusHelper helper= RxBusHelper.getInstance();
                //音频下载
                helper.downloadFile(response.currentMp3Url, getTmpPath(), "." + mFrame + ".mp3", new ExportStepListener() {

                    @Override
                    public void onSuccess() {
                        AppLogger.logToFile("1014  OnDownloadFile---- onSuccess 1111111");
                        if (isCanceled) {
                            AppLogger.logToFile("1014  拦截 4444444");
                            return;
                        }
                        /** 在请求结果之前就已经切换了语速 */
                        if (curFrame != mFrame || speed != speechRate || !voiceId.equals(WebSynthesizer.this.voiceId)) {
                            AppLogger.logToFile("1014  拦截 6666666666");
                            return;
                        }
                        if(!mText.contains(text)){
                            return;
                        }
                        // 数据是否合成完成
                        AppLogger.logToFile("1014  OnDownloadFile---- onSuccess 22222222");
                        AppLogger.logToFile("1014  OnDownloadFile---- currentFrame=="+response.currentFrame+"  totalFrame=="+response.totalFrame);
                        onSynthesisCompleted();
                    }

                    @Override
                    public void onError(String info) {
                        AppLogger.logToFile("1014  OnDownloadFile---- onError info=="+info);
                        if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                            mSynthesizerManageListener.onSynthesizeFailed("100046");
                        }else if ("100054".equals(info) || "100055".equals(info)){
                            mSynthesizerManageListener.onSynthesizeEnd(100055, "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包");
                            mSynthesizerManageListener.onSynthesizeFailed("100055");
                        } else {
                            mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                        }
                    }
                });
                // Uses the server's frame numbers: with totalFrame 5, the response for
                // currentFrame 4 also triggers the download of the complete file to
                // ".synthesizer.mp3".
                if(response.currentFrame+1==response.totalFrame) {//最终文件合成完毕
                    helper.downloadFile(response.intactRawUrl, getTmpPath(), ".synthesizer"+ ".mp3", new ExportStepListener() {
                        @Override
                        public void onSuccess() {
                            AppLogger.logToFile("12014  OnDownloadFile---- onSuccess 1111111");
                            if (isCanceled) {
                                return;
                            }
                            // Marks the task as no longer working and fully buffered before end(),
                            // which runs in parallel with the last segment's own download
                            // callback.
                            isWorking = false;
                            mTotalBufferProgress = 100;
                            // As in requestSingleFrame, the remote URL is stored rather than a
                            // local path.
                            mTtsData.rawPcmFileName =  response.intactRawUrl;
                            end();
                        }

                        @Override
                        public void onError(String info) {
                            AppLogger.logToFile("1014  OnDownloadFile---- onError info=="+info);
                            if (info.equals("100046") || info.equals("100047") || info.equals("100048") || info.equals("100049") || info.equals("100050") || info.equals("100051")) {
                                mSynthesizerManageListener.onSynthesizeFailed("100046");
                            }else if ("100054".equals(info) || "100055".equals(info)){
                                mSynthesizerManageListener.onSynthesizeEnd(100055, "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包");
                                mSynthesizerManageListener.onSynthesizeFailed("100055");
                            } else {
                                mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(String info) {
                ErrorHandler.handleError(this, info);
            }
        });
    }
    /**
     * Marks a batch boundary every three frames after the first. For example, mFrame 4 gives
     * (4-1)%3 == 0 and sets isOver; mFrame 5 changes nothing; mFrame 1 or 0 returns early.
     */
    private void resetContinueData(){
        AppLogger.logToFile("resetContinueData  mFrame==="+mFrame);
        if(mFrame-1<=0){
            return ;
        }
        if((mFrame-1)%3==0){
            isOver=true;
            AppLogger.logToFile("resetContinueData  isOver==="+isOver+"  isReset=="+isReset);
            // isReset is set by continueSycn. If the user asked to continue before this boundary,
            // the counters reset here at once and isOver is cleared, so no second request is
            // needed.
            if(isReset){
                continueNum=0;
                continueSize=3;
                isOver=false;
            }
        }

    }
    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        // 暂停回调
        if (mSynthesizerManageListener != null) {
            mSynthesizerManageListener.onSynthesizePause();
        }

    }

    /**
     * 续写
     */
    @Override
    public void continueSycn() {
        // isReset stays true when no boundary has been reached yet, so resetContinueData clears
        // the batch at the next boundary instead.
        isReset = true;
        // Continuation only starts when a batch boundary has stopped progress and frames remain;
        // at mFrame == mTotalFrames nothing more is requested.
        if (isOver) {
            continueNum = 0;
            continueSize = 3;
            isOver = false;
            if(mFrame<mTotalFrames){
                isReset = false;
                continueSynthesizer();
            }
        }

    }
    @Override
    public void pauseSpeaking(){
    }

    @Override
    public void resumeSpeaking(){
    }

    /**
     * Empty, so the stopSpeaking call in cancel has no effect.
     */
    @Override
    public void stopSpeaking() {
    }

    /**
     * Sends the combine notification unless the base class flag isContinue is set. Only a task of
     * zero or one frame copies the segment file ".0.mp3" to the final path here; split tasks get
     * their final file from the complete-file download in requestSysc. The lastParam1 argument is
     * not read.
     */
    public void end(HashMap<String, Object> lastParam1,int totalFrames) {
        if(!isContinue) {
            mSynthesizerManageListener.onSynthesizeCombine(1);
        }
        if (totalFrames <= 1) {
            FileUtils.copyFile(getTmpPath() + "." + 0 + ".mp3", getSynthesizerFilePath());
            end();
        }
    }
    @Override
    public void initSpeechParams() {
        voiceId= VoiceSettingsStore.getInstance(mContext).getVoicePersonId();
        AppLogger.logToFile("initSpeechParams  voiceId=="+voiceId);
        speechRate=VoiceSettingsStore.getInstance(mContext).getVoiceSpeed();
        mText = getSynText(mText, true);

        // In isOnlySync mode it only marks one frame and sets isWorking, without posting
        // MSG_GET_TOKEN or splitting the text.
        if(isOnlySync){
            isWorking = true;
            mTotalFrames=1;
        }else{
            // With no task yet, multi text is always split, while plain text is split only above
            // 300 characters; 250 characters, for example, becomes one frame.
            if(StringUtil.isEmpty(mTaskId)){
                if(isMulti) {
                    requestSpliteText();
                }else{
                    if(mText.length()<=300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    }else{
                        requestSpliteText();
                    }
                }
            }else{
                // An existing task is discarded for multi text, and the text is split again.
                if(isMulti) {
                    mTaskId="";
                    requestSpliteText();
                }else{
                    if(mText.length()<=300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    }else{
                        // For long plain text with an existing task, a segment list kept from
                        // before is reused, and its size becomes the frame count, so no new split
                        // request is sent.
                        if(list==null||list.size()==0){
                            requestSpliteText();
                        }else{
                            mTotalFrames=list.size();
                            mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                        }
                    }
                }
            }
        }
    }


    /**
     * 单段语音合成完成
     */
    public void onSynthesisCompleted() {
        AppLogger.logToFile("onSynthesisCompleted  11111111111 ");
        // 全部缓存完成但合成文件不存在时，按发音人语种提示
        if(mTotalBufferProgress == 100 && !FileHelper.exists(getSynthesizerFilePath())){
            String lg = mAnchor.getDetail().getAnchor().getLg();
            AppLogger.logToFile("onSynthesisCompleted  22222222222 ");
            if(lg.equals("ZH")){
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                EventTracker.trackEventWithLabel(mContext, "Synthesize_ErrorCode", "qwx===当前发音人只能播放中文");
            }else if(lg.equals("EN")){
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                EventTracker.trackEventWithLabel(mContext, "Synthesize_ErrorCode", "qwx===当前发音人只能播放英文");
            }

            isWorking = false;
            return;
        }

        // 更新缓存进度
        mTotalBufferProgress = (int) (100 * (this.mFrame + 1) / this.mTotalFrames);
        // 缓存回调
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        AppLogger.logToFile("onSynthesisCompleted  mFrame111==="+mFrame);
        // 语音合成回调
        if (mFrame == 0) {
            // 播放回调
            mSynthesizerManageListener.onSynthesizePlaying();
        } else{
            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame,getFileName(mFrame));
        }

        isComplete = true;
        // mFrame is advanced only here, so every request callback that checks curFrame != mFrame
        // ignores the results for the frame just completed.
        mFrame++;
        // With mFrame now equal to the total (for example 5 of 5), the task ends and lastParam is
        // passed to end.
        if (mFrame >= mTotalFrames) {
            // 更新缓存状态
            isWorking = false;
            // 更新缓存进度
            mTotalBufferProgress = 100;
            end(lastParam,mTotalFrames);
        } else {
            AppLogger.logToFile("onSynthesisCompleted  mFrame222==="+this.mFrame);
            // 开启合成线程，合成音频
            resetContinueData();
            continueSynthesizer();
        }
    }


    @Override
    public void startSynthesizer() {
        if(isWorking) {
            File file=new File(getFileName(mFrame));
            if(!file.exists()) {
                mOs=null;
            }
            // A frame file that is missing or under 1000 bytes is treated as unusable and is
            // created or truncated to zero bytes before the request, so a partial file cannot pass
            // the size check below.
            if(!FileUtils.exists(getFileName(mFrame))||(FileUtils.exists(getFileName(mFrame))&& FileUtils.getFileSize(mContext,getFileName(mFrame))<1000)){
                if (mOs == null) {
                    try {
                        mOs = new FileOutputStream(getFileName(mFrame));
                        mOs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            AppLogger.logToFile("startSynthesizer   mFrame=="+mFrame);
            isComplete = false;
            // Only a file over 1000 bytes counts as already synthesized; this reuses downloads
            // that survived an earlier run with the same frame index.
            if(FileUtils.exists(getFileName(mFrame))&& FileUtils.getFileSize(mContext,getFileName(mFrame))>1000){
                onSynthesisCompleted();
            }else{
                // Multi text always uses segment requests, even for one frame; plain text uses the
                // single request only when mTotalFrames is 1, and otherwise uses segment
                // list.get(mFrame).
                if(isMulti) {
                    String text = list.get(mFrame);
                    AppLogger.logToFile("startSynthesizer  requestSysc== 1111111");
                    requestSysc(text,voiceId,speechRate,mFrame,mTaskId);
                }else{
                    if(mTotalFrames==1) {
                        AppLogger.logToFile("startSynthesizer  requestSingleFrame== 1111111");
                        requestSingleFrame(mText, voiceId, speechRate, mFrame);
                    }else{
                        String text = list.get(mFrame);
                        AppLogger.logToFile("startSynthesizer  requestSysc== 222222222");
                        requestSysc(text,voiceId,speechRate,mFrame,mTaskId);
                    }
                }
            }
        }
    }
}
