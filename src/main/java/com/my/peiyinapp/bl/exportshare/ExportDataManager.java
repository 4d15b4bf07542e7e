/*
 * Caches the user's cloud album list and hands work exports to VoiceExportManager, all through one
 * shared instance. reload asks ShareLoader for the list, replaces cloudList with the parsed result
 * and posts a "loadworks" refresh event. fromCloud turns one list entry into a TTSData, and submit
 * exports a work, then shows its path and posts an "export" refresh event.
 */
package com.my.peiyinapp.bl.exportshare;

import android.content.Context;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.util.ToastUtil;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud works albums (share cmd 1006), kept after each reload (RX "loadworks"), and the
 * export of a paid work into the works folder.
 */
public class ExportDataManager {
    private static ExportDataManager instance;
    private Context context;
    private List<CloudDetails> cloudList = new ArrayList<>();

    private ExportDataManager(Context context) {
        this.context = context;
    }

    public static synchronized ExportDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExportDataManager(context);
        } else {
            // Each call swaps in the newest caller's context, which reload and submit then use; a
            // context passed here stays referenced until the next call.
            instance.context = context;
        }
        return instance;
    }

    public List<CloudDetails> getCloudList() {
        return cloudList;
    }

    public void reload() {
        new ShareLoader(context).getTypes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Data data = new Gson().fromJson(result, Data.class);
                // A null parse result or null list becomes an empty list, so getCloudList never
                // returns null; it returns the live list, not a copy.
                cloudList = data != null && data.data != null ? data.data : new ArrayList<>();
                // The event is posted after cloudList is replaced, so a subscriber that reads
                // getCloudList sees the new list.
                RxBus.get().post("refresh", new RefreshEvent<>("loadworks"));
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /** A work known only from the cloud list, as a record the players can open. */
    public TTSData fromCloud(CloudDetails details) {
        TTSData data = new TTSData();
        // An empty id gives 0, the not-uploaded value; an id that is not numeric makes parseInt
        // throw NumberFormatException.
        data.uploadId = StringUtil.isEmpty(details.id) ? 0 : Integer.parseInt(details.id);
        data.authorid = details.userid;
        data.title = details.title;
        data.desc = details.descinfo;
        data.iconurl = details.iconurl;
        data.time = details.time;
        // ID stays 0, so passing this record to TtsDbHelper.save would insert a new row.
        return data;
    }

    /** Exports a paid work as MP3 into the works folder. */
    public void submit(final TTSData data) {
        VoiceExportManager manager = VoiceExportManager.getInstance(context);
        manager.setData(data);
        manager.exportMp3(new BaseShareExportVoiceDataManage.ExportStepListener() {
            @Override
            public void onSuccess() {
                // The toast shows the works folder plus mp3worksName, the same path that
                // getMp3worksPath builds.
                ToastUtil.show(context, "已导出到" + StoragePaths.getWorksDir() + data.mp3worksName);
                RxBus.get().post("refresh", new RefreshEvent<>("export"));
            }

            @Override
            public void onError(String err) {
            }
        });
    }
}
