/*
 * Wraps the native NUI speech engine for online recognition. The constructor either reuses a
 * cached token and app key from preferences or fetches new ones, then initializes the engine and a
 * background handler thread. start creates a 16 kHz mono AudioRecord and, one second later on that
 * thread, opens a dialog. The engine then drives the recorder through onNuiAudioStateChanged and
 * pulls PCM through onNuiNeedAudioData. Parsed text reaches SpeechCallback as partial or final
 * results, and stop and cancel post their dialog calls to the same thread. Until initialization
 * has created the handler, start, stop and cancel do nothing.
 */
package com.my.peiyinapp.asr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.SpeechCallback;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.common.DeviceInfoCache;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;
import com.my.utils.strings.StringUtil;

import java.io.File;

import com.my.peiyinapp.util.PrefUtil;

/**
 * 基于阿里云 NUI SDK 的在线语音识别，识别结果通过 SpeechCallback 回调。
 */
public class SpeechRecognizer implements INativeNuiCallback, ClickHandler {

    private AudioRecord audioRecord;
    String fileName = null;
    String tmpDir = null;
    File pcmFile;
    private HandlerThread handlerThread;
    private Handler handler;

    NativeNui nui = new NativeNui();

    SpeechCallback callback;
    Activity activity;

    public SpeechRecognizer(Activity activity, SpeechCallback callback) {
        this.callback = callback;
        this.activity = activity;
        gson = new Gson();
        // Both times are in seconds. If expireTime is 1000500 and now is 1000100, the gap of 400
        // is under 500, so a new token is requested. The stored default of 0 gives a negative gap,
        // so a first run always requests one.
        startTime = System.currentTimeMillis() / 1000L;
        expireTime = (Long) PrefUtil.get(MyApplication.getInstance(), "ali_expireTime", 0L);
        // token 即将过期时重新获取，否则使用缓存的 token
        if (expireTime - startTime < 500) {
            // On this path initialization is asynchronous: initNui runs only from the success
            // callback, so handler stays null until then and any early start call returns without
            // recording.
            requestToken();
        } else {
            token = (String) PrefUtil.get(activity, "ali_token", "");
            appKey = (String) PrefUtil.get(activity, "ali_appKey", "");
            initNui();
        }
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // The engine decides when the microphone opens, pauses or closes, so audioRecord must
        // already exist from start before the dialog reaches STATE_OPEN.
        if (state == Constants.AudioState.STATE_OPEN) {
            audioRecord.startRecording();
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            audioRecord.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            audioRecord.stop();
        }


    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode,
                                   final int arg2, final KwsResult kwsResult,
                                   final AsrResult asrResult) {


        if(nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END){
            // Partial and sentence-end events both carry JSON text that is mapped onto Data. The
            // header gives the status and event name, and the payload gives the recognized text.
            Data data = gson.fromJson(asrResult.asrResult, Data.class);
            if(data.header.status.equals("20000000")) {
                if(!StringUtil.isEmpty(data.payload.result)){
                    if("SentenceEnd".equals(data.header.name)){// 一句话结束，最终结果
                        callback.onResult(data.payload.result);
                    }else if("TranscriptionResultChanged".equals(data.header.name)){// 中间结果
                        callback.onPartialResult(data.payload.result);
                    }
                }else{
                    // Empty recognized text is treated like a failed status: the fixed retry
                    // message is passed to onResult as if it were a final result, even for an
                    // intermediate event.
                    callback.onResult("语音识别失败，请重试！");//识别为空，定义为出错了
                }
            }else{
                callback.onResult("语音识别失败，请重试！");//报错
            }
        }else if(nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR){
            // An error event forwards its raw text through onResult only when it is non-empty;
            // otherwise the caller receives nothing.
            if(!StringUtil.isEmpty(asrResult.asrResult)) {
                callback.onResult(asrResult.asrResult);
            }
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returning -1 tells the engine that no audio is available. Otherwise the AudioRecord read
        // result is returned, which is the number of bytes read, up to len.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        return audioRecord.read(buffer, 0, len);
    }
    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {
    }
    @Override
    public void onNuiAudioRMSChanged(float v) {
    }







    private void initNui() {
        // If the model assets cannot be copied, nothing is initialized and handler stays null, so
        // start, stop and cancel all return immediately.
        boolean initResult = CommonUtils.copyAssetsData(activity);
        if (!initResult) {
            return;
        }
        String modelPath = CommonUtils.getModelPath(activity);
        String debugPath = "";
        // Each initialization creates a new timestamped directory under the external cache, which
        // becomes the debug_path used together with save_wav.
        debugPath = activity.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        FileUtils.ensureDir(debugPath);
        // initialize must run before setParams, and it registers this object to receive audio
        // requests and events.
        nui.initialize(this, buildInitParams(modelPath, debugPath), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        nui.setParams(buildVadParams());

        // A single thread serializes all dialog calls, so start, stop and cancel run in the order
        // their runnables fall due.
        handlerThread = new HandlerThread("process_thread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * NUI 初始化参数。
     */
    private String buildInitParams(String assetsDir, String debugDir) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("app_key", appKey);
            object.put("token", token);
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("device_id", DeviceInfoCache.getAndroidId());

            object.put("workspace", assetsDir);
            object.put("save_wav", "true");
            object.put("debug_path", debugDir);

            object.put("service_mode", "1");
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * NUI dialog，p2t参数。
     * 用于启动dialog参数。
     */
    private String buildEmptyParams() {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    String appKey;
    String token;
    long expireTime;
    long startTime;
    // 从服务端获取 token 和 appKey，缓存后初始化 NUI
    private void requestToken(){
        // On success the Token, Appkey and ExpireTime fields are saved to preferences, so later
        // instances skip this request until the token nears expiry. Any parse exception is only
        // printed, which leaves the engine uninitialized.
        ApiRequests.requestSimple(activity, "1058", "",new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    org.json.JSONObject jo = new org.json.JSONObject(response);
                    token = jo.getString("Token");
                    appKey = jo.getString("Appkey");
                    expireTime = jo.getLong("ExpireTime");
                    PrefUtil.put(activity, "ali_token", token);
                    PrefUtil.put(activity, "ali_appKey", appKey);
                    PrefUtil.put(activity, "ali_expireTime", expireTime);
                    initNui();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String rc) {
                ErrorHandler.handleError(this, rc);
            }

            @Override
            public void onFailed(String rc, String rdesc) {
                ErrorHandler.handleError(this, rc, rdesc);
            }
        });
    }
    Gson gson;






    /**
     * 在线识别参数：开启中间结果和标点预测。
     */
    private String buildVadParams() {

        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("enable_intermediate_result", true);
            object.put("enable_punctuation_prediction", true);
            object.put("speech_noise_threshold", -1);

            JSONObject wholeParams = new JSONObject();
            wholeParams.put("nls_config", object);
            // The recognition options are nested under nls_config, next to service_type, in the
            // single JSON string passed to setParams.
            wholeParams.put("service_type", 4);


            result = wholeParams.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    @Override
    public void showToast(CharSequence message) {
        ToastUtils.show(this, message);
    }


    @SuppressLint("MissingPermission")
    public void start() {
        if (handler == null) {
            return;
        }
        // At 16000 Hz with 16-bit mono samples, the 2560-byte buffer holds 1280 samples, which is
        // 80 ms of audio.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 2560);

        tmpDir = StoragePaths.getTmpDir();
        fileName = "raw.pcm";
        pcmFile = new File(tmpDir, fileName);
        // Any raw.pcm left in the temp directory is deleted before a new session begins.
        if (pcmFile.exists()) {
            pcmFile.delete();
        }

        // startDialog is scheduled one second after this call. A stop or cancel posted within that
        // second is queued ahead of it and runs first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nui.startDialog(Constants.VadMode.TYPE_P2T, buildEmptyParams());
            }
        }, 1000);
    }


    public void cancel() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                nui.cancelDialog();
                // Clearing the queue after cancelDialog also drops a startDialog that is still
                // pending, so a cancel issued soon after start prevents the dialog from opening.
                handler.removeCallbacksAndMessages(null);
            }
        });
    }


    public void stop() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike cancel, this leaves queued tasks in place, so a startDialog still pending
                // from start runs after stopDialog.
                nui.stopDialog();
            }
        });
    }

}
