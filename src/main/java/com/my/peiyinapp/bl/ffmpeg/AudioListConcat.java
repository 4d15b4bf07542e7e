/*
 * Builds one ffmpeg command with an -i input for each path in the list and a concat filter sized
 * to the path count, encoding to MP3 with libmp3lame at VBR quality 2. With no result callback the
 * command runs synchronously through FFmpeg.execute. Otherwise reset() first installs a statistics
 * callback, and the command is queued on the main looper, where runCommand's exit code picks
 * onSuccess or onFailed.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.my.peiyinapp.FfmpegCallbacks;

import java.util.ArrayList;

/**
 * @decription 合并多个音频文件为 MP3
 */
public class AudioListConcat extends FfmpegTask {
    public AudioListConcat(ArrayList<String> pathsList, String outputFile, FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){
        // 添加输入文件
        int len = 0;
        // Each path adds one -i input, so len ends equal to pathsList.size(). For three paths the
        // filter reads concat=n=3:v=0:a=1, meaning three segments, no video stream and one audio
        // stream.
        for (int i = 0;i < pathsList.size();i++){
            command += " -i "+pathsList.get(i);
            len +=1;
        }
        command += " -filter_complex [0:0]concat="+"n="+len+":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 "+outputFile;

        if (resultCallback == null){
            FFmpeg.execute(command);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new ExecuteCallback() {
                        @Override
                        public void apply(int result, String cmdLogs) {
                            if (result == 0){
                                resultCallback.onSuccess("");
                            }else {
                                resultCallback.onFailed("导出MP4文件失败");
                            }
                        }
                    },command);
                }
            }.sendEmptyMessage(0);

        }
    }

    @Override
    public void reset() {
        super.reset();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics info) {
                info.getTime();
                if (callback != null)
                    callback.onProgress(Integer.parseInt("1"));
            }
        });
    }
}
