/*
 * Exposes static entry points for the app's FFmpeg media jobs, each taking input and output paths
 * plus usually a callback. Most of them construct a task object and discard it, so that object's
 * constructor starts the work. concatAudio, changeSpeed and changeTone instead build a command
 * string on a plain FfmpegTask and call execute. Depending on the task, callers get either an
 * ExecuteCallback, which reports progress and a numeric result, or a ResultCallback.
 */
package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.video.resolution.VideoResolution;

import java.util.ArrayList;

public class FfmpgeCMD {

    public static void trimMedia(String fileName, String content, String dos,
                                 ExecuteCallback callback) {
        new MediaTrimTask(fileName, content, dos, callback);
    }

    public static void runWithArgList(ArrayList<String> localPaths,
                                      String content, final ResultCallback callback) {
        new AudioListConcat(localPaths, content, callback);
    }

    public static void encodeWithQuality(String fileName, String content,
                                         ExecuteCallback callback) {
        // Mp3Encoder is shared with encodeDownmix. The first argument, "quality" here and "down"
        // there, picks its mode.
        new Mp3Encoder("quality", fileName, content,
                callback);
    }

    public static void convertFormat(String fileName, String content, ExecuteCallback callback) {
        new FormatConvertTask(fileName, content, callback);
    }

    public static void transcodeMp4(String fileName, String content, final ResultCallback callback) {
        new Mp4TranscodeTask(fileName, content, callback);
    }

    public static void decodeAudio(String fileName, String content,
                                   ExecuteCallback callback) {
        new AudioDecodeTask(fileName, content,
                callback);
    }

    public static void scaleVideo(String fileName, String content,
                                  VideoResolution resolution, final ResultCallback callback) {
        new VideoCompress(fileName, content, resolution, callback);
    }

    public static void mixStereo(String fileName, String musicPath,
                                 String start, String volume, ExecuteCallback
                                         callback) {
        new StereoMixTask(fileName, musicPath, start, volume, callback);
    }

    public static void applyFade(String fileName, String content, float start,
                                 float duration, ExecuteCallback callback) {
        new FadeTask(fileName, content, start, duration, callback);
    }

    public static void mixAudio(String filename, String musicPath,
                                String start, String volume, String mainAudioVolumeSur, String content, ExecuteCallback callback) {
        new AudioMixTask(filename, musicPath, start,
                volume, mainAudioVolumeSur, content, callback);
    }

    public static void overlayImage(String videoPath, String content,
                                    String iconPath, final ResultCallback callback) {
        new ImageOverlayTask(videoPath, content, iconPath, callback);
    }

    public static void cropMedia(String videoPath, float width, float height,
                                 float x, float y, String output, final ResultCallback callback) {
        new VideoClipper(videoPath, width, height, x, y, output, callback);
    }

    /**
     * Despite the method name, this hands its arguments to VideoSpeedChange.
     */
    public static void mergeMedia(String videoPath, String params,
                                  String output, final ResultCallback callback) {
        new VideoSpeedChange(videoPath, params, output, callback);
    }

    /**
     * Uses the VideoCompress constructor that takes a params string, where scaleVideo passes a
     * VideoResolution.
     */
    public static void scaleVideoByPath(String videoPath, String params, String content, final ResultCallback callback) {
        new VideoCompress(videoPath, params, content, callback);
    }

    public static void convertAudioFormat(String videoPath, String content, int finalBitrate,
                                          int finalSampleRate, int outputChannel, ExecuteCallback callback) {
        new AudioFormatConverter(videoPath, content, finalBitrate,
                finalSampleRate, outputChannel, callback);
    }

    public static void extractAudio(String videoPath, String content, String targetEncoding,
                                    ExecuteCallback callback) {
        new AudioExtractTask(videoPath, content, targetEncoding, callback);
    }

    public static void addPauseTag(String path, String params, ExecuteCallback callback) {
        new PauseTagTask(path, params, callback);
    }

    public static void runCustomCommand(String videoPath, String content, String boundface,
                                        String title, int vesionCode, int versionName,
                                        String timestamp, ExecuteCallback callback) {
        new CustomCommandTask(videoPath, content, boundface, title, vesionCode,
                versionName, timestamp, callback);
    }

    /**
     * Listener for progress and completion. In AudioMixTask, onFinished receives the FFmpeg return
     * code, where 0 means success, and onProgress is called on each statistics update.
     */
    public interface ExecuteCallback {

        void onProgress(int progress);

        void onFinished(int result, String msg);
    }

    public static void exportMp3(String videoPath, String outputPath, final ResultCallback
            callback) {
        new Mp3ExportTask(videoPath, outputPath, callback);
    }

    /**
     * Creates a VolumeTask from a command string and a volume with no callback, so the caller gets
     * no result back.
     */
    public static void setVolume(String command, float volume) {
        new VolumeTask(command, volume);
    }

    public static void trimAudio(String audioPath, String savePath, int start, int end, ExecuteCallback
            callback) {
        new AudioTrimmer(audioPath, savePath, start, end, callback);
    }

    public static void writeMetadata(String videoPath, String content, String metadata, ExecuteCallback
            callback) {
        new AigcMetadataWriter(videoPath, content, metadata, callback);
    }

    public static void encodeDownmix(String fileName, String content, ExecuteCallback callback) {
        new Mp3Encoder("down", fileName, content,
                callback);
    }

    public static void applyVolume(String fileName, String content, float start,
                                   ExecuteCallback callback) {
        new VolumeFadeTask(fileName, content, start, callback);
    }

    /**
     * Unlike the other entry points, this returns the VideoClipper so the caller can keep a
     * reference to it.
     */
    public static VideoClipper createFadeTask(String videoPath, String content, float fadeDuration,
                                              String type, final ResultCallback callback) {
        VideoClipper videoClipper = new VideoClipper(videoPath, content, fadeDuration, type, callback);
        return videoClipper;

    }

    public static void addWatermark(String videoPath, String content, String waterImagePath,
                                    final ResultCallback callback) {
        new ImageToVideo(videoPath, content, waterImagePath, callback);
    }

    /**
     * Joins head in front of body into the MP3 output; head gets the given volume ("0.8", "3dB" …).
     */
    public static void concatAudio(String head, String body, String volume, String output,
                                   ExecuteCallback callback) {
        // Only the head gets a volume filter before concat, so the body keeps its level. For
        // example, a volume of 0.8 plays the head at 80 percent loudness, then the body unchanged.
        FfmpegTask task = new FfmpegTask();
        // concat with n=2:v=0:a=1 joins two audio-only streams in input order. -q:a 2 selects a
        // high variable-bitrate LAME quality.
        task.command = FfmpegTask.input(head) + " " + FfmpegTask.input(body) + " -filter_complex [0:a]volume=" + volume
                + "[h];[h][1:a]concat=n=2:v=0:a=1[out] -map [out] -c:a libmp3lame -q:a 2 -y \"" + output + "\"";
        task.execute(callback);
    }

    /**
     * Plays audio faster or slower (speed 0.5 to 2, 1 = unchanged) at the same pitch, into the
     * format the output's extension names.
     */
    public static void changeSpeed(String fileName, String content, float speed, ExecuteCallback callback) {
        FfmpegTask task = new FfmpegTask();
        // speed is appended with Java float formatting, so 1.5f gives atempo=1.5. -vn drops any
        // video stream.
        task.command = FfmpegTask.input(fileName) + " -vn -af atempo=" + speed + " -y \"" + content + "\"";
        task.execute(callback);
    }

    /**
     * Raises or lowers the pitch of audio (pitch 0.5 to 2, 1 = unchanged) at the same length, into
     * the format the output's extension names.
     */
    public static void changeTone(String fileName, String content, float pitch, ExecuteCallback callback) {
        FfmpegTask task = new FfmpegTask();
        // The first aresample fixes the rate at 44100 so asetrate has a known base. For pitch
        // 1.25, asetrate=55125 relabels the samples, which raises pitch and speed by 1.25. The
        // second aresample returns to 44100 Hz, and atempo=0.8 slows playback back to the original
        // length. The int cast truncates fractional rates.
        task.command = FfmpegTask.input(fileName) + " -vn -af aresample=44100,asetrate=" + (int) (44100 * pitch)
                + ",aresample=44100,atempo=" + (1 / pitch) + " -y \"" + content + "\"";
        task.execute(callback);
    }

    public static void probeMedia(String start, String end, final ResultCallback callback) {
        // Despite the method name, this passes both strings straight to FileConcat.
        new FileConcat(start, end, callback);
    }

    public static void reverseAudio(String start, String end, final ResultCallback callback) {
        // Despite the method name, this passes both strings straight to AudioToMp3.
        new AudioToMp3(start, end, callback);
    }

    /**
     * 这是针对不同操作的枚举
     */
    public enum COMMID{
        //变速
        CHANGESPEED,
        //拼接
        JOINTVIDEO;
    }
}
