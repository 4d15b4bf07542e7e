package com.my.peiyinapp.bl.ffmpeg;

import android.os.Looper;

import com.my.peiyinapp.FfmpegCallbacks;

/**
 * @decription
 * 根据图片 和 音频 文件 生成视频文件
 */
public class ImageToVideo extends FfmpegTask {
    public ImageToVideo(String imagePath,String wavPath,String mp4Path, FfmpegCallbacks.ApiCallback.ResultCallback callback){
        // 组装命令参数
        command = "-loop 1 ";
        // The image path is unquoted and must be free of spaces.
        command += "-i "+imagePath+" ";
        command += input(wavPath)+" ";
        command += "-s  "+"\"640*480\"";
        command += " -pix_fmt "+"yuv420p";
        command += " -shortest";           ///   以音频时间为基准先剪切掉
        command += " -fflags +shortest -max_interleave_delta 100M"; // else the encoder's buffered frames run past the audio
        command += " -y \""+mp4Path+"\"";

        reset();
        new ImageToVideoHandler(this,Looper.getMainLooper(),callback,mp4Path).sendEmptyMessage(0);
    }


}
