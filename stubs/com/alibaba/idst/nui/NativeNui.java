// Stand-in for Alibaba NUI's NativeNui (not served on Maven Central; its native engine can't load
// on the JVM): a dialog takes the audio the callback gives and, when stopped, answers one sentence
// made from that audio (its length and loudness) in NUI's result form.
package com.alibaba.idst.nui;

import java.util.Locale;

/**
 * Speech recognizer: startDialog opens the audio and reads it on a thread of its own (16 kHz 16-bit
 * mono, NUI's default) until stopDialog, which reports EVENT_SENTENCE_END with the heard line, or
 * cancelDialog, which reports nothing; the audio is then closed.
 */
public class NativeNui {

    private static final int SAMPLE_RATE = 16000;

    private INativeNuiCallback callback;
    private volatile boolean listening;
    private volatile boolean cancelled;
    private Thread worker;

    public int initialize(INativeNuiCallback callback, String params, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public int startDialog(Constants.VadMode mode, String params) {
        listening = true;
        cancelled = false;
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        worker = new Thread(this::listen, "nui-dialog");
        worker.start();
        return 0;
    }

    private void listen() {
        byte[] buffer = new byte[2560];
        long samples = 0;
        double squares = 0;
        while (listening) {
            int n = callback.onNuiNeedAudioData(buffer, buffer.length);
            if (n < 0) {
                break;
            }
            for (int i = 0; i + 1 < n; i += 2) {
                double s = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                squares += s * s;
                samples++;
            }
        }
        if (!cancelled && samples > 0) {
            double db = 20 * Math.log10(Math.max(1, Math.sqrt(squares / samples)) / 32768);
            String line = String.format(Locale.ROOT, "录音%.1f秒，音量%.0f分贝", samples / (double) SAMPLE_RATE, db);
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null, new AsrResult(
                    "{\"header\":{\"name\":\"SentenceEnd\",\"status\":\"20000000\"},\"payload\":{\"result\":\"" + line + "\"}}"));
        }
        callback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
    }

    public int stopDialog() {
        return end(false);
    }

    public int cancelDialog() {
        return end(true);
    }

    private int end(boolean cancel) {
        cancelled = cancel;
        listening = false;
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            worker = null;
        }
        return 0;
    }
}
