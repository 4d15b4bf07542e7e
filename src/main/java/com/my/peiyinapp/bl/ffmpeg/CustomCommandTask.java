package com.my.peiyinapp.bl.ffmpeg;

/**
 * Copies a media file with its tags set: title, artist (boundface), comment
 * ("versionCode.versionName") and date (timestamp); the streams are copied, not re-encoded.
 */
public class CustomCommandTask extends FfmpegTask {

    public CustomCommandTask(String videoPath, String content, String boundface, String title,
                             int vesionCode, int versionName, String timestamp,
                             FfmpgeCMD.ExecuteCallback callback) {
        command = "-i \"" + videoPath + "\" -map 0 -c copy "
                + AigcMetadataWriter.metadata("title", title) + " "
                + AigcMetadataWriter.metadata("artist", boundface) + " "
                + AigcMetadataWriter.metadata("comment", vesionCode + "." + versionName) + " "
                + AigcMetadataWriter.metadata("date", timestamp)
                + " -y \"" + content + "\"";
        execute(callback);
    }
}
