/*
 * Logs in, makes two one-second ffmpeg clips and asks TtsRequester to join them as work type 15.
 * It then downloads the returned mp4Url and checks that the bytes form an MP4.
 */
package com.my.peiyinapp.network;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tool family (/tuiwen/tts/api, reply data under the Sqx key) through TtsRequester. */
@RunWith(RobolectricTestRunner.class)
public class TtsRequesterTest extends ServerTestSupport {

    @Test
    public void videoJoinGivesAnMp4() throws Exception {
        login("13800000006");
        File first = video("red");
        File second = video("blue");
        Map<String, Object> param = new HashMap<>();
        // Local file paths are passed as the URLs: the first clip as the sample, the second under
        // mp3url.
        param.put("videoSampleUrl", first.getPath());
        param.put("mp3url", second.getPath());
        param.put("workType", "15");
        BlockingQueue<String> q = new LinkedBlockingQueue<>();
        TtsRequester.requestTts(context, "1005", param, callback(q));
        byte[] mp4 = download(new JSONObject(await(q)).getString("mp4Url"));
        // An MP4 starts with the ftyp box, whose four-letter type sits at bytes 4 to 7, after the
        // size field.
        assertEquals("ftyp", new String(mp4, 4, 4));
    }
}
