package com.my.peiyinapp.bl.ffmpeg;

import com.my.peiyinapp.bl.common.StoragePaths;

/**
 * Mixes music under a voice file into the stereo mix MP3 (StoragePaths.getMixMp3Path()): the
 * music starts start ms late at the given volume ("0.5", "-3dB" …); the mix lasts as the voice,
 * which keeps its level (no amix scaling).
 */
public class StereoMixTask extends FfmpegTask {

    public StereoMixTask(String fileName, String musicPath, String start, String volume,
                         FfmpgeCMD.ExecuteCallback callback) {
        command = input(fileName) + " " + input(musicPath) + " -filter_complex"
                + " [1:a]adelay=" + start + "|" + start + ",volume=" + volume + "[m];"
                + "[0:a][m]amix=inputs=2:duration=first:normalize=0 -ac 2 -acodec libmp3lame -q:a 2 -y \""
                + StoragePaths.getMixMp3Path() + "\"";
        execute(callback);
    }
}
