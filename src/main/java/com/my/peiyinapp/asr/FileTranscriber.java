/*
 * Turns a media file into a transcription by a remote service and reports the outcome to a
 * TranscribeCallback. prepareMedia chooses the route: non-video input is submitted at once, while
 * video input is exported through ExportShareManager, after an FfmpgeCMD.reverseAudio pass into a
 * temp mp3 unless it already ends in wav or mp3. submitTranscription posts an encrypted
 * "videoTrans" command from a Runnable on BackgroundExecutor's executor; on code 200 it reads a
 * taskId and calls pollTaskResult on that same thread, which posts "getTransResult" until a final
 * status. The audioPath field links prepareMedia to extractAudio, so it must be set before an
 * export starts.
 */
package com.my.peiyinapp.asr;

import android.app.Activity;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.TranscribeCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.common.BackgroundExecutor;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileCipher;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.exportshare.ExportShareManager;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.network.crypto.ApiParams;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.my.peiyinapp.util.NameGenerator;
import com.my.peiyinapp.util.LogUtil;

public class FileTranscriber {

    /**
     * Receives the outcomes reported here: code 2 with the task's result value, or code 3 with a
     * message.
     */
    TranscribeCallback listener;

    Activity activity;
    /**
     * Source file for extractAudio; prepareMedia sets it to the input path, or to the temp
     * extract.mp3 once reverseAudio succeeds.
     */
    String audioPath;

    public FileTranscriber(Activity activity, TranscribeCallback listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * The suffix test is case-sensitive and has no dot, e.g. "clip.mp4" goes through reverseAudio
     * and then extractAudio("mp3"), while "clip.WAV" also takes the ffmpeg route.
     */
    public void prepareMedia(String videoPath, boolean isVideo) {
        if (isVideo) {
            audioPath = videoPath;
            if (videoPath.endsWith("wav")) {
                extractAudio("wav");
            } else if (videoPath.endsWith("mp3")) {
                extractAudio("mp3");
            } else {
                // Output uses one fixed name in the temp dir, and audioPath is switched to it only
                // in onSuccess; failures are passed to ErrorHandler together with this callback.
                FfmpgeCMD.reverseAudio(videoPath, StoragePaths.getFilesTmpDir() + "extract.mp3", new ResultCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        audioPath = StoragePaths.getFilesTmpDir() + "extract.mp3";
                        extractAudio("mp3");
                    }

                    @Override
                    public void onFailed(String msg) {
                        ErrorHandler.handleError(this, msg);
                    }

                    @Override
                    public void onFailed(String msg, String msgShow) {
                        ErrorHandler.handleError(this, msg, msgShow);
                    }
                });
            }
        } else {
            audioPath = videoPath;
            submitTranscription(videoPath);
        }
    }

    /**
     * Exports audioPath under "extract_<unix seconds>.<format>", e.g. 1700000000123 ms gives
     * extract_1700000000.mp3; the string passed to onSuccess, not audioPath, is what gets
     * submitted.
     */
    public void extractAudio(String format) {
        ExportShareManager.getInstance(activity).exportFile(activity, audioPath,
                "extract_" + System.currentTimeMillis() / 1000 + "." + format, new ResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        submitTranscription(data);
                    }

                    @Override
                    public void onFailed(String msg) {
                        ErrorHandler.handleError(this, msg);
                    }

                    @Override
                    public void onFailed(String msgOld, String msgShow) {
                        ErrorHandler.handleError(this, msgOld, msgShow);
                    }
                });
    }

    /**
     * Builds and sends the request inside the Runnable, so the caller returns before any network
     * work; every listener call from here comes from that Runnable.
     */
    private void submitTranscription(String audioFilepath) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The c value 1054 here is the same string used below as the encryptSqx and
                // decryptSqx argument; the timestamp is taken anew for each submission.
                String url = ApiParams.voiceToolUrl + "/tuiwen/tts/api/c=1054&v=3.0&t=" + NameGenerator.getTimestamp() + "&a=voicetool";
                Map<String, String> param = new HashMap<>();
                param.put("videoPath", audioFilepath);

                com.alibaba.fastjson.JSONObject rootNode = new com.alibaba.fastjson.JSONObject();
                rootNode.put("cmd", "videoTrans");
                rootNode.put("base", CommonUtils2.buildBaseInfo());
                rootNode.put("param", param);

                String rootNodeString = rootNode.toJSONString();
                // The request body is this ciphertext, while only the plaintext JSON and URL are
                // logged.
                String encoded = FileCipher.encryptSqx(rootNodeString, "1054");

                LogUtil.logRequest(url);
                LogUtil.logRequest(rootNodeString);

                RequestBody body = RequestBody.create(MediaType.parse("application/json"), encoded);
                Request.Builder builder = new Request.Builder().url(url);
                builder.header("Content-Type", "application/json; charset=utf-8");
                builder.post(body);
                Request requestX = builder.build();

                try {
                    // A new client is built for each request with 180-second timeouts; execute()
                    // blocks the executor thread until the response arrives or a timeout fires.
                    OkHttpClient.Builder okhttpBuilderX = new OkHttpClient.Builder();
                    okhttpBuilderX.connectTimeout(180, TimeUnit.SECONDS);
                    okhttpBuilderX.writeTimeout(180, TimeUnit.SECONDS);
                    okhttpBuilderX.readTimeout(180, TimeUnit.SECONDS);
                    okhttpBuilderX.connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES));
                    OkHttpClient okhttpClientX = okhttpBuilderX.build();
                    Response responseX = okhttpClientX.newCall(requestX).execute();

                    // The body is read once as a string and then parsed as JSON with a string
                    // "code" and an encrypted "data" field.
                    String result = responseX.body().string();
                    LogUtil.logResult("startFileTranscriber  result==" + result);

                    org.json.JSONObject json = new org.json.JSONObject(result);
                    String code = json.getString("code");
                    if (code.equals("200")) {
                        String ciphertext = json.getString("data");
                        String decryptString = FileCipher.decryptSqx(ciphertext, "1054");
                        org.json.JSONObject data = new org.json.JSONObject(decryptString);

                        String taskId = data.getString("taskId");
                        // Polling runs synchronously inside this Runnable, so responseX.close()
                        // below is reached only after pollTaskResult returns.
                        pollTaskResult(taskId);
                    } else {
                        String ciphertext = json.getString("data");
                        String decryptString = FileCipher.decryptSqx(ciphertext, "1054");
                        LogUtil.logResult("startFileTranscriber  decryptString==" + decryptString);
                        // On a non-200 code the listener gets code 3 with the decrypted server
                        // text, not the fixed failure message.
                        listener.onResult(3, decryptString);
                    }
                    responseX.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(3, "提取失败!");
                }
            }
        });
    }

    // Polls until the task reports success or failure; an exception waits before the next attempt, and an interruption ends polling.
    private void pollTaskResult(String taskId) {
        boolean hasOk = false;
        // Only status "2" or "3", a non-200 code or an interruption sets hasOk. Any other
        // exception, including a failed parse, repeats the request.
        while (!hasOk) {
            // Each attempt rebuilds the URL with c=1053 and a fresh timestamp and re-encrypts the
            // body with the same "1053" value.
            String url = ApiParams.voiceToolUrl + "/tuiwen/tts/api/c=1053&v=3.0&t=" + NameGenerator.getTimestamp() + "&a=voicetool";
            Map<String, String> param = new HashMap<>();
            param.put("taskId", taskId);

            com.alibaba.fastjson.JSONObject rootNode = new com.alibaba.fastjson.JSONObject();
            rootNode.put("cmd", "getTransResult");
            rootNode.put("base", CommonUtils2.buildBaseInfo());
            rootNode.put("param", param);

            String rootNodeString = rootNode.toJSONString();
            String encoded = FileCipher.encryptSqx(rootNodeString, "1053");

            LogUtil.logRequest(url);
            LogUtil.logRequest(rootNodeString);

            RequestBody body = RequestBody.create(MediaType.parse("application/json"), encoded);
            Request.Builder builder = new Request.Builder().url(url);
            builder.header("Content-Type", "application/json; charset=utf-8");
            builder.post(body);
            Request requestX = builder.build();

            try {
                OkHttpClient.Builder okhttpBuilderX = new OkHttpClient.Builder();
                okhttpBuilderX.connectTimeout(180, TimeUnit.SECONDS);
                okhttpBuilderX.writeTimeout(180, TimeUnit.SECONDS);
                okhttpBuilderX.readTimeout(180, TimeUnit.SECONDS);
                okhttpBuilderX.connectionPool(new ConnectionPool(20, 5, TimeUnit.MINUTES));
                OkHttpClient okhttpClientX = okhttpBuilderX.build();
                // Like the submit step, each attempt makes its own client and blocks the thread
                // for up to the 180-second timeouts.
                Response responseX = okhttpClientX.newCall(requestX).execute();

                String result = responseX.body().string();
                LogUtil.logResult("waitLoop4Complete  result==" + result);

                org.json.JSONObject json = new org.json.JSONObject(result);
                String code = json.getString("code");
                if (code.equals("200")) {
                    String ciphertext = json.getString("data");
                    String decryptString = FileCipher.decryptSqx(ciphertext, "1053");
                    org.json.JSONObject data = new org.json.JSONObject(decryptString);

                    String status = data.getString("status");
                    // Example: statuses "1", "1", "2" give two 3-second sleeps, then onResult(2,
                    // result) and the loop ends.
                    if (status.equals("2")) {
                        String resultUrl = data.getString("result");
                        listener.onResult(2, resultUrl);
                        hasOk = true;
                    } else if (status.equals("3")) {
                        listener.onResult(3, "提取失败!");
                        hasOk = true;
                    } else {
                        // The response is closed before the sleep, so the connection is not held
                        // while waiting.
                        responseX.close();
                        // An interruption here is caught below and ends polling.
                        Thread.sleep(3000);
                    }
                } else {
                    // Unlike submitTranscription, the decrypted server text is only logged here,
                    // and the listener gets the fixed failure message.
                    String ciphertext = json.getString("data");
                    String decryptString = FileCipher.decryptSqx(ciphertext, "1053");
                    LogUtil.logResult("waitLoop4Complete  decryptString==" + decryptString);
                    listener.onResult(3, "提取失败!");
                    hasOk = true;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared, so code after
                // this loop can still see it.
                Thread.currentThread().interrupt();
                listener.onResult(3, "提取失败!");
                hasOk = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A parse or network failure waits 3 seconds before retrying, with no cap on the
                // number of attempts.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    listener.onResult(3, "提取失败!");
                    hasOk = true;
                }
            }
        }
    }

}
