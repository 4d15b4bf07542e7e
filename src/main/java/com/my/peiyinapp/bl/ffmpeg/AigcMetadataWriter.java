package com.my.peiyinapp.bl.ffmpeg;

/**
 * Copies a media file with the AIGC label (metadata, often JSON) written into its comment tag;
 * the streams are copied, not re-encoded.
 */
public class AigcMetadataWriter extends FfmpegTask {

    public AigcMetadataWriter(String videoPath, String content, String metadata,
                              FfmpgeCMD.ExecuteCallback callback) {
        command = "-i \"" + videoPath + "\" -map 0 -c copy " + metadata("comment", metadata)
                + " -y \"" + content + "\"";
        execute(callback);
    }

    /**
     * One "-metadata key=value" option, quoted so spaces and JSON quotes survive.
     */
    static String metadata(String key, String value) {
        String quote = value != null && value.contains("\"") ? "'" : "\"";
        return "-metadata " + quote + key + "=" + (value == null ? "" : value) + quote;
    }
}
