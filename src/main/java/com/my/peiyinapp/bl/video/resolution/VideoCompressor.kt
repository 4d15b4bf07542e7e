/*
 * Reads a video's size, skips work when it does not exceed the target resolution, and otherwise
 * asks FfmpgeCMD to scale it. The outcome goes to onResult as a success flag and a message.
 */
package com.my.peiyinapp.bl.video.resolution

import android.os.Handler
import android.os.Looper
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD

object VideoCompressor {

    /**
     * 压缩视频
     */
    fun compress(
        inputPath: String,
        outputPath: String,
        targetResolution: VideoResolution,
        onResult: (Boolean, String) -> Unit
    ) {
        val videoSize = VideoResolutionUtil.getVideoSize(inputPath)
        // An unreadable size ends the call here without running ffmpeg; like the check below, this
        // reports on the caller's thread.
        if (videoSize == null) {
            onResult(false, "无法获取视频分辨率")
            return
        }

        // 检查是否需要压缩
        if (!VideoResolutionUtil.exceedsTarget(videoSize.first, videoSize.second, targetResolution)) {
            // Maps the enum constant name to a label; any unlisted constant yields an empty label
            // in the message.
            val qualityName = when (targetResolution.name) {
                "P1080" -> "1080P"
                "P720" -> "720P"
                "P480" -> "480P"
                else -> ""
            }
            onResult(false, "当前视频分辨率已经低于 $qualityName，无需压缩")
            return
        }

        // 执行压缩
        FfmpgeCMD.scaleVideo(inputPath, outputPath, targetResolution, object :
            ResultCallback {
            override fun onFailed(msg: String?) {
                // Both outcomes are posted to the main looper, so onResult runs on the main
                // thread; the ffmpeg msg is dropped in favour of fixed text.
                Handler(Looper.getMainLooper()).post { notifyFailure(onResult) }
            }

            override fun onSuccess(msg: String?) {
                Handler(Looper.getMainLooper()).post { notifySuccess(onResult) }
            }

            private fun notifySuccess(callback: (Boolean, String) -> Unit) {
                callback(true, "分辨率压缩成功")
            }

            private fun notifyFailure(callback: (Boolean, String) -> Unit) {
                callback(false, "分辨率压缩失败")
            }
        })
    }
}
