/*
 * Mixes two audio inputs into one MP3. The first input is looped, trimmed and volume-scaled, the
 * second is delayed and volume-scaled, and amix joins them. With no callback the command runs at
 * once through FFmpeg.execute and blocks the caller. With a callback, reset registers a statistics
 * listener, and a main-looper Handler runs the command later, passing its return code and message
 * to onFinished.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

public class AudioMixTask extends FfmpegTask {
    public AudioMixTask (String filename, String musicPath,
                         String delay, String vol_1,String vol_del1 ,String exportPath,
                         FfmpgeCMD.ExecuteCallback callback) {
        // The delay string is passed whole as the atrim arguments. amix duration=longest makes the
        // output as long as the longer of the two branches.
        command = " -i  \""+filename+"\" -vn -i \""+musicPath+"\" -vn -y " +
                " -filter_complex [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
                "[aconcat]atrim="+delay+",volume="+vol_1+":eval=frame[acut];" +
                "[1]adelay=1.0|1.0,volume="+vol_del1+"[del1];" +
                "[acut][del1]amix=2:duration=longest  -c:a libmp3lame -q:a 2 \""+exportPath+"\"";
        this.callback = callback;
        if(callback==null){
            FFmpeg.execute(command);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new com.arthenica.mobileffmpeg.ExecuteCallback(){
                        @Override
                        public void apply(int i, String s) {
                            if(AudioMixTask.this.callback!=null){
                                AudioMixTask.this.callback.onFinished(i, s);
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
        // Config holds one static statistics callback. This one sends a constant 1 to onProgress
        // on every update, not a percentage.
        Config.enableStatisticsCallback(new StatisticsCallback(){
            @Override
            public void apply(Statistics statistics) {
                if(AudioMixTask.this.callback!=null){
                    AudioMixTask.this.callback.onProgress(Integer.parseInt(""+1));
                }
            }
        });
    }
}
