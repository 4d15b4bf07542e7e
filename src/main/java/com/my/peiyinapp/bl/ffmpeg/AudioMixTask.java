package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;

public class AudioMixTask extends FfmpegTask {
    public AudioMixTask (String filename, String musicPath,
                         String delay, String vol_1,String vol_del1 ,String exportPath,
                         FfmpgeCMD.ExecuteCallback callback) {
        // Input 0 loops endlessly (aloop=-1). Its atrim, built from delay, must bound it, or amix
        // with duration=longest never ends. eval=frame re-evaluates vol_1 each frame. Input 1 is
        // delayed by 1 ms on both channels.
        command = " -i  \""+filename+"\" -vn -i \""+musicPath+"\" -vn -y " +
                " -filter_complex [0:a]volume=1.0[d0];[d0]aloop=loop=-1:size=2e+09[aconcat];" +
                "[aconcat]atrim="+delay+",volume="+vol_1+":eval=frame[acut];" +
                "[1]adelay=1.0|1.0,volume="+vol_del1+"[del1];" +
                "[acut][del1]amix=2:duration=longest  -c:a libmp3lame -q:a 2 \""+exportPath+"\"";
        // Assigned before reset(), so the listener registered there can read it.
        this.callback = callback;
        if(callback==null){
            // Without a callback nothing is posted and no listener is registered.
            com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.execute(command);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194(){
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
        // Each listener call reports progress only when a callback exists.
        Config.enableStatisticsCallback(new com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2(){
            @Override
            public void apply(com.arthenica.mobileffmpeg.u8034u9c55_2 statistics) {
                if(AudioMixTask.this.callback!=null){
                    AudioMixTask.this.callback.onProgress(Integer.parseInt(""+1));
                }
            }
        });
    }
}
