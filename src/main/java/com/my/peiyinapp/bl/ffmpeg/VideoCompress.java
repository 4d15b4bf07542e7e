/*
 * Offers two ways to re-encode a video to H.264 with AAC audio. The first fits the picture inside
 * a target VideoResolution, keeping its aspect ratio, and pads it to even dimensions. The second
 * takes its preset, CRF, audio bitrate and scale from a quality name. Each builds one argument
 * string and runs it synchronously through FFmpeg.execute when the result callback is null.
 * Otherwise it calls reset() and queues runCommand on the main looper, mapping exit code zero to
 * onSuccess.
 */
package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.bl.video.resolution.VideoResolution;

import java.util.Locale;

public class VideoCompress extends FfmpegTask {
    public VideoCompress(String inputFile,String outputFile, VideoResolution resolution, FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){
        // The target aspect is width/height formatted with six decimals under Locale.US, so the
        // decimal separator is always a dot. If the input aspect a is wider than the target, width
        // is fixed and -1 lets height follow the aspect; otherwise height is fixed. With a
        // 1280x720 target, a 720x1280 input (a = 0.5625) gets height 720 and width 405, and the
        // pad step rounds 405 up to 406.
        String arg = "-y -i \""+inputFile+"\" -vf \"" +
                String.format(Locale.US, "scale='if(gt(a,%.6f),%d,-1)':'if(gt(a,%.6f),-1,%d)',pad=ceil(iw/2)*2:ceil(ih/2)*2",
                        Float.parseFloat(""+((float) resolution.getWidth() / resolution.getHeight())),resolution.getWidth(),
                        Float.parseFloat(""+((float) resolution.getWidth() / resolution.getHeight())),resolution.getHeight()
                )
                +"\" " +
                "-c:v libx264 " +
                "-preset ultrafast " +      // 压缩速度
                "-crf 28 " +                // 视频质量（18-28 较佳）
                "-c:a aac " +
                "-b:a 128k " +              // 音频码率
                "-movflags +faststart " +   // 优化网络流
                "\""+outputFile+"\"";
        if (resultCallback == null){
            FFmpeg.execute(arg);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new ExecuteCallback() {
                        @Override
                        public void apply(int result, String cmdLogs) {
                            if (result == 0){
                                resultCallback.onSuccess("变速成功!");

                            }else {
                                resultCallback.onFailed("导出MP4文件失败");
                            }
                        }
                    },arg);
                }
            }.sendEmptyMessage(0);

        }

    }

    // vcodec 为质量等级：low / medium / high
    public VideoCompress(String inputFile,String outputFile, String vcodec, FfmpegCallbacks.ApiCallback.ResultCallback resultCallback){
        String arg = "-i " + inputFile + " " ;

        // toLowerCase makes the match case-insensitive, so "HIGH" selects the high branch, and any
        // unrecognised name falls to default.
        switch (vcodec.toLowerCase()) {
            case "low":        // 低质量（0.6 倍分辨率，高压缩率）
                arg +="-c:v libx264 -preset superfast -crf 32 ";
                arg +="-c:a aac -b:a 64k ";
                arg +="-vf scale=iw*0.6:ih*0.6 ";                       // 强制降分辨率
                // trunc(x/2)*2 rounds the scaled size down to an even number: a 1366-pixel width
                // gives trunc(819.6/2)*2 = 818.
                arg += "-vf \"scale=trunc(iw*0.6/2)*2:trunc(ih*0.6/2)*2\" ";
                break;

            case "medium":     // 中质量（0.8 倍分辨率，平衡画质和压缩率）
                arg += "-c:v libx264 -preset faster -crf 28 ";          // 压缩加速参数
                arg += "-c:a aac -b:a 96k ";                            // 音频降码率
                arg +="-vf scale=iw*0.8:ih*0.8 ";                       // 强制降分辨率
                arg += "-vf \"scale=trunc(iw*0.8/2)*2:trunc(ih*0.8/2)*2\" ";
                break;

            case "high":       // 高质量（原分辨率，低压缩率）
                arg += "-c:v libx264 -preset medium -crf 23 ";          // 平衡质量和速度
                arg += "-c:a aac -b:a 128k ";                           // 音频码率
                // A factor of 1 keeps the original size, except that an odd dimension drops by
                // one, e.g. 721 becomes 720.
                arg += "-vf \"scale=trunc(iw*1/2)*2:trunc(ih*1/2)*2\" ";
                break;

            default:           // 默认参数（原分辨率）
                arg += "-c:v libx264 -preset medium -crf 28 ";
                arg += "-c:a aac -b:a 96k ";
                arg += "-vf \"scale=trunc(iw*1/2)*2:trunc(ih*1/2)*2\" ";
                break;
        }

        // A final copy is needed because arg is reassigned above and the anonymous callback can
        // only capture effectively final locals.
        final String fullArg = arg + outputFile;

        if (resultCallback == null){
            FFmpeg.execute(fullArg);
        }else{
            reset();
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    runCommand(new ExecuteCallback() {
                        @Override
                        public void apply(int result, String cmdLogs) {
                            if (result == 0){
                                resultCallback.onSuccess("视频压缩成功!");

                            }else {
                                resultCallback.onFailed("视频压缩处理失败");
                            }
                        }
                    },fullArg);
                }
            }.sendEmptyMessage(0);

        }
    }
}
