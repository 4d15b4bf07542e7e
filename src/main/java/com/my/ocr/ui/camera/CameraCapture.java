package com.my.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs capture work (writing the picture, starting recognition) on one background thread, in
 * the order it is handed in.
 */
public class CameraCapture {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void capture(Runnable task) {
        EXECUTOR.execute(task);
    }
}
