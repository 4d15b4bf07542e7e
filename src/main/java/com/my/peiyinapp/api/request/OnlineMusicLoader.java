/*
 * Supplies the background-music list to a Listener, either from a cached file in the music
 * directory or from server request "1018". loadMusic decides between cache and network by
 * comparing the stored music version with the remote online-music count. A successful fetch stores
 * that count as the new version and rewrites the cache, so later calls read the file until the
 * remote count rises again. A separate request, "1019", caches the user's music response to its
 * own file without notifying any caller.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.bizinterface.model.UserMusicItems;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.network.ApiRequests;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMusicLoader {
    private static final String TAG;
    /**
     * Set by the constructor; fetchUserMusic sends its request with this field, not with its own
     * parameter.
     */
    Context context;

    /**
     * Receives the music list from either the cache file or the server; onFailed2 fires when the
     * server status is not "0" or the request fails or throws.
     */
    public interface Listener {
        void onLoaded(List<BgMusics.ItemsBean> list);

        void onFailed2();
    }

    static {
        TAG = "\u68fa\u5beb\u5ac8\u94b9\u931b\u8f6c\u8428\u96fd\u5285\u8d41\u6258";
    }

    public OnlineMusicLoader(Context context) {
        this.context = context;
    }

    /**
     * Deletes any existing file first, then writes the string as UTF-8. The name is appended to
     * the directory path with no separator added. An IOException is only logged, so callers never
     * learn that the cache was not written.
     */
    private void saveFile(String data, String fileName) {
        try {
            File file = new File(StoragePaths.getMusicDirPath() + fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(StoragePaths.getMusicDirPath() + fileName);
            try {
                fileOutputStream.write(data.getBytes("UTF-8"));
            } finally {
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "Write music data fail: " + e.getMessage());
        }
    }

    /**
     * Reads 1024-byte chunks until read returns a non-positive count. Returns null on any
     * IOException, including a missing file; loadMusic treats null as a cache miss.
     */
    private String readFile(Context context, String fileName) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(StoragePaths.getMusicDirPath() + fileName);
            byte[] buffer = new byte[1024];
            int read = fileInputStream.read(buffer);
            while (read > 0) {
                outputStream.write(buffer, 0, read);
                read = fileInputStream.read(buffer);
            }
            fileInputStream.close();
            // decode once so multi-byte characters split across reads stay intact
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "Read music data fail: " + e.getMessage());
            return null;
        }
    }

    /**
     * The version is stored only for a status of "0", so a failed or rejected fetch leaves the old
     * version and cache in place.
     */
    private void fetchOnlineMusic(final OnlineMusicLoader.Listener listener, final Context context, final int version) {
        try {
            ApiRequests.requestSimple(context, "1018", "", new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                        BgMusics readMessage = new Gson().fromJson(result, BgMusics.class);
                        if (readMessage.getStatus().equalsIgnoreCase("0")) {
                    // The version is saved and the listener is notified before the raw response is
                    // written to the cache file.
                    VoiceSettingsStore.getInstance(context).setBackgroundMusicVersion(version);
                            listener.onLoaded(readMessage.getItems());
                        OnlineMusicLoader.this.saveFile(result, "onlinemusic.data");
                        } else {
                        LogUtil.warn(TAG, "no result");
                            listener.onFailed2();
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        // Transport failures reach the listener here; the two-argument overload
                        // passes the failure to the shared error handler instead.
                        listener.onFailed2();

        }

        @Override
        public void onFailed(String code, String msg) {
            ApiCallback.ErrorHandler.handleFailure(this, code, msg);
        }
    });
        } catch (Exception e) {
            // Exceptions thrown while issuing the request are reported through the same failure
            // callback as server errors.
            LogUtil.warn(TAG, "no result Exception");
            listener.onFailed2();
        }
    }

    /**
     * Saves the raw response only when it parses as a JSON object with a "status" key. If the key
     * is missing, getString throws JSONException and nothing is saved. No outcome is reported to
     * any caller.
     */
    private void fetchUserMusic(final Context context) {
        try {
            ApiRequests.requestSimple(this.context, "1019", "", new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            json.getString("status");
                            OnlineMusicLoader.this.saveFile(result, "usermusic.data");
                            JSON.parseObject(result, UserMusicItems.class).status.equalsIgnoreCase("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String s) {

        }

        @Override
        public void onFailed(String code, String msg) {
            ApiCallback.ErrorHandler.handleFailure(this, code, msg);
        }
    });
        } catch (Exception e) {
        }
    }

    /**
     * Example: stored version 3 and remote count 5 means 5 > 3, so the list is fetched and the
     * version becomes 5. With a remote count of 0 the server is never treated as newer, and an
     * existing cache file is used.
     */
    public void loadMusic(boolean isForce, OnlineMusicLoader.Listener listener, Context context) {
        int backgroundMusicVersion = VoiceSettingsStore.getInstance(context).getBackgroundMusicVersion();
        int onlineMusicCount = RemoteConfig.getInstance().getOnlineMusicCount();
        // use the cached list unless forced or the server reports a newer version
        if (!isForce && !(onlineMusicCount > 0 && onlineMusicCount > backgroundMusicVersion)
                && new File(StoragePaths.getMusicDirPath() + "onlinemusic.data").exists()) {
            String readFile = readFile(context, "onlinemusic.data");
                // An unreadable cache, or one that Gson parses to null, falls through to the
                // network fetch.
                if (readFile != null) {
                    BgMusics bgMusics = new Gson().fromJson(readFile, BgMusics.class);
                    if (bgMusics != null) {
                        listener.onLoaded(bgMusics.getItems());
                        return;
                    }
            }
        }
        // The remote count is passed on as the version to store once the fetch succeeds.
        fetchOnlineMusic(listener, context, onlineMusicCount);
    }

    /**
     * Returns before the request finishes and gives no result to the caller; only the cache file
     * changes.
     */
    public void refreshUserMusic(Context context) {
        fetchUserMusic(context);
    }
}
