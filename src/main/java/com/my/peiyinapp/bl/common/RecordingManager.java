package com.my.peiyinapp.bl.common;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import tech.oom.idealrecorder.u5a61u9509u7aa6;
import tech.oom.idealrecorder.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

public class RecordingManager {
    private static RecordingManager instance;
    private u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2 config;
    private u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823 recorder;

    public interface TickListener {
        void onTick(int seconds);
    }

    int elapsedSeconds = 0;
    boolean isRecording;
    Handler handler = new Handler();
    TickListener listener;

    private void initRecorder(){
        recorder = u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.焅訖醅嵿篧倜禮();
        config = new u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2(
                MediaRecorder.AudioSource.MIC, 44100, 16,2);
    }

    public RecordingManager(){
        initRecorder();
    }

    public static RecordingManager getInstance() {
        if (instance == null) {
            synchronized (RecordingManager.class) {
                if (instance == null) {
                    instance = new RecordingManager();
                }
            }
        }
        return instance;
    }

    public void startRecording(String filePath){
        if(isRecording){
            return;
        }
        if(!FileUtils.exists(filePath)){
            File file = new File(filePath);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        recorder.蘺喼彣佭岠(filePath);
        recorder.祏奀脎剰(config);
        recorder.昔卉(Integer.MAX_VALUE);
        recorder.揫埨楸氐澷钍(100);
        recorder.岽牕给枍酤(new u5a61u9509u7aa6() {
            @Override
            public void 溌錌婳儷藔堫滷鯺钠繰霐冔(short[] lin, int size) {
            }
        });
        recorder.銭馉怳葼墌扦();
        isRecording = true;
        handler.postDelayed(tickRunnable,1000);
    }

    public void setElapsedSeconds(int seconds){
        elapsedSeconds = seconds;
    }

    public void stopRecording(){
        if(recorder!=null){
            recorder.燜瓍摡鴇蔛鹯清弳垎蠙猱();
            isRecording = false;
            handler.removeCallbacks(tickRunnable);
        }
    }

    public void setListener(TickListener tickListener){
        listener = tickListener;
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if(isRecording){
                elapsedSeconds++;
                listener.onTick(elapsedSeconds);
                handler.postDelayed(this,1000);
            }
        }
    };
}
