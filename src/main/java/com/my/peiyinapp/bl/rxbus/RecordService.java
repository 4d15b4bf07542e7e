package com.my.peiyinapp.bl.rxbus;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.bl.common.AppSettings;

import java.io.File;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

/**
 * The recorder of the record screen. Once started it answers "start_record" on "refresh"; each
 * RecordEvent on "record" with type 1 (start) or 2 (resume) records segment
 * {@code AppSettings.recordDir + pcmCount + ".pcm"} (16 kHz mono 16-bit, 44-byte WAV header),
 * type 3 stops it. The samples go out as AudioDataEvent on "record" for the wave view. A recorder
 * that cannot start is reported as "stopSyscIndex" with index -1.
 */
public class RecordService extends Service {
    private static final int SAMPLE_RATE = 16000;

    private IdealRecorder recorder;
    private boolean recording;

    @Override
    public void onCreate() {
        super.onCreate();
        recorder = IdealRecorder.getInstance();
        recorder.init(this);
        RxBus.get().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RxBus.get().post("refresh", new RefreshEvent<>("start_record"));
        return START_NOT_STICKY;
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("record"))
    public void onRecordEvent(RecordEvent event) {
        if (event.type == 1 || event.type == 2) {
            startSegment(event.pcmCount);
        } else if (event.type == 3) {
            stopSegment();
        }
    }

    private void startSegment(int index) {
        stopSegment();
        new File(AppSettings.recordDir).mkdirs();
        recorder.setRecordFilePath(AppSettings.recordDir + index + ".pcm");
        recorder.setRecordConfig(new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
        recorder.setMaxRecordTime(Long.MAX_VALUE);
        recorder.setVolumeInterval(200);
        recorder.setStatusListener(new StatusListener() {
            @Override
            public void onRecordData(short[] data, int length) {
                RxBus.get().post("record", new AudioDataEvent(data, length));
            }
        });
        recording = recorder.start();
        if (!recording) {
            RefreshEvent<Integer> event = new RefreshEvent<>("stopSyscIndex");
            event.index = -1;
            RxBus.get().post("refresh", event);
        }
    }

    private void stopSegment() {
        if (recording) {
            recorder.stop();
            recording = false;
        }
    }

    @Override
    public void onDestroy() {
        stopSegment();
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
