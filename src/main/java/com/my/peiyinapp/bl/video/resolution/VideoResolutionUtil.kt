/*
 * Provides two helpers for compression: reading a video's width and height from its metadata, and
 * testing whether that size exceeds a target regardless of orientation.
 */
package com.my.peiyinapp.bl.video.resolution

import android.media.MediaMetadataRetriever

/**
 * 分辨率工具
 */
object VideoResolutionUtil {

    /**
     * 判断当前分辨率是否超过设定的
     */
    @JvmStatic
    fun exceedsTarget(width: Int, height: Int, target: VideoResolution): Boolean {
        // Compares long side with long side and short with short. For example, a 1080x1920 video
        // against a 1920x1080 target gives 1920 vs 1920 and 1080 vs 1080, so the result is false.
        val currentMax = maxOf(width, height)
        val currentMin = minOf(width, height)

        val targetMax = maxOf(target.width, target.height)
        val targetMin = minOf(target.width, target.height)

        return currentMax > targetMax || currentMin > targetMin
    }

    /**
     *获取视频的信息
     * @return Pair<width, height>
     */
    @JvmStatic
    fun getVideoSize(videoPath: String): Pair<Int, Int>? {
        return MediaMetadataRetriever().run {
            try {
                setDataSource(videoPath)
                val width = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                val height = extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                // Missing or non-numeric metadata yields null; release runs on every path.
                if (width != null && height != null) Pair(width, height) else null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                release()
            }
        }
    }
}
