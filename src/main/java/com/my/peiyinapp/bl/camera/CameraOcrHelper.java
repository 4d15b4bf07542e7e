package com.my.peiyinapp.bl.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.my.peiyinapp.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the printed text of a picture. The recognition is Tesseract (Debian's tesseract-ocr with
 * its Simplified Chinese and English data) run as a process; the answer has the cloud OCR's shape,
 * {"words_result":[{"words":line},…],"words_result_num":n}, one entry per line. Where the
 * program is not installed, a stand-in answers one line naming the picture's size.
 */
public class CameraOcrHelper {

    public interface OcrResultCallback {
        void onResult(String result);
    }

    /** Recognises on a thread of its own (the shared worker may be busy polling) and answers on the main thread. */
    public static void recognize(final Activity activity, final String path, final OcrResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = toJson(readLines(path));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static String[] readLines(String path) {
        Process process;
        try {
            process = new ProcessBuilder("tesseract", path, "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return new String[]{"图片" + options.outWidth + "x" + options.outHeight};
        }
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            if (process.waitFor() != 0) {
                return new String[0];
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n");
        } catch (IOException | InterruptedException e) {
            LogUtil.log("ocr " + e);
            return new String[0];
        }
    }

    private static String toJson(String[] lines) {
        JSONArray words = new JSONArray();
        try {
            for (String line : lines) {
                // Tesseract sets spaces between Chinese characters; the text has none there.
                String text = line.trim().replaceAll("(?<=[\\u3000-\\u9fff\\uff00-\\uffef])\\s+(?=[\\u3000-\\u9fff\\uff00-\\uffef])", "");
                if (!text.isEmpty()) {
                    words.put(new JSONObject().put("words", text));
                }
            }
            return new JSONObject().put("words_result", words).put("words_result_num", words.length()).toString();
        } catch (JSONException e) {
            return "{\"words_result\":[]}";
        }
    }
}
