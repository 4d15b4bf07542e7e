/*
 * Turns a |-separated string of audio paths into one ffmpeg command with an input per path and a
 * concat filter sized to that count, encoding to MP3 with -y so an existing output is overwritten.
 * A null result callback runs the command synchronously through FFmpeg.execute. Otherwise reset()
 * installs a statistics callback and the command is queued on the main looper, with the exit code
 * mapped to onSuccess or onFailed.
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

/**
 * @decription 合并以 | 分隔的多个音频文件为 MP3
 */
public class FileConcat extends FfmpegTask {
    public FileConcat(String paths, String outputPath, FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){
        // 添加输入文件
        int len = 0;
        // The pipe is escaped because split takes a regex, and trailing empty pieces are dropped,
        // so "a.mp3|b.mp3|" still yields two inputs and concat=n=2.
        String [] pathsList = paths.split("\\|");
        for (int i = 0;i < pathsList.length;i++){
            command += " -i "+pathsList[i];
            len +=1;
        }
        command += " -filter_complex [0:0]concat="+"n="+len+":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y "+outputPath;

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
                // Each statistics update reports the fixed value 1, not a computed progress, and
                // only while callback is set.
                if (callback != null)
                callback.onProgress(Integer.parseInt("1"));
            }
        });
    }
}
