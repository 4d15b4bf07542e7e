/*
 * Keeps one recorder that writes microphone audio to a file. While recording, it counts elapsed
 * seconds on a Handler and calls the TickListener once per second. startRecording and
 * stopRecording toggle isRecording, which blocks repeated starts and ends the tick chain.
 */
package com.my.peiyinapp.bl.common;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import tech.oom.idealrecorder.StatusListener;
import tech.oom.idealrecorder.IdealRecorder;

public class RecordingManager {
    private static RecordingManager instance;
    private IdealRecorder.RecordConfig config;
    private IdealRecorder recorder;

    public interface TickListener {
        void onTick(int seconds);
    }

    /**
     * startRecording does not reset this count, so a new recording continues from the previous
     * value unless setElapsedSeconds is called first.
     */
    int elapsedSeconds = 0;
    boolean isRecording;
    /**
     * The Handler binds to the Looper of the thread that creates the instance. The first
     * getInstance call must therefore come from a thread with a Looper, and ticks run on that
     * thread.
     */
    Handler handler = new Handler();
    TickListener listener;

    private void initRecorder(){
        recorder = IdealRecorder.getInstance();
        config = new IdealRecorder.RecordConfig(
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
        recorder.setRecordFilePath(filePath);
        recorder.setRecordConfig(config);
        recorder.setMaxRecordTime(Integer.MAX_VALUE);
        recorder.setVolumeInterval(100);
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordData(short[] lin, int size) {
            }
        });
        recorder.start();
        isRecording = true;
        // The first tick fires one second after start. setListener must have been called by then,
        // because run calls the listener without a null check.
        handler.postDelayed(tickRunnable,1000);
    }

    public void setElapsedSeconds(int seconds){
        elapsedSeconds = seconds;
    }

    public void stopRecording(){
        if(recorder!=null){
            recorder.stop();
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
