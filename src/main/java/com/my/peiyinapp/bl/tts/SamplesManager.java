/*
 * Keeps three sample catalogs in memory, text, record and video, each made of a type list and an
 * item list, and fills them from a saved file on external storage, from a network request or from
 * assets bundled with the app. Each load compares the version from RemoteConfig with the one saved
 * in VoiceSettingsStore; when the saved one is older, the saved files for both lists of that
 * catalog are deleted and the data is fetched again. Item lists are written one
 * DesCipher-encrypted JSON item per line, while type lists are written as a single JSON string.
 * Results reach callers through one listener slot per list, which the load paths call when they
 * finish, and the loading and loaded flags record progress. onRefresh reloads both lists of one
 * catalog.
 */
package com.my.peiyinapp.bl.tts;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.api.request.RecordSamplesLoader;
import com.my.peiyinapp.api.request.RecordSamplesTypeLoader;
import com.my.peiyinapp.api.request.SampleTextTask;
import com.my.peiyinapp.api.request.TextSampleLoader;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamplesType;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.bl.bizinterface.model.TextSamplesType;
import com.my.peiyinapp.bl.bizinterface.model.VideoSamples;
import com.my.peiyinapp.bl.bizinterface.model.VideoSamplesType;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.DesCipher;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.payment.base.BaseDataManager;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that overrides onRefresh from BaseDataManager; every public getter and
 * loader here reads and writes the same cached fields, flags and listener slots, with no locking
 * beyond instance().
 */
public class SamplesManager extends BaseDataManager {
    private static final String TAG = SamplesManager. class.getSimpleName();
    /**
     * Created lazily by instance(); the synchronized accessor keeps two early callers from
     * building two managers with separate caches.
     */
    private static SamplesManager mSelf = null;
    /**
     * The same key encrypts each item line when a download is saved and decrypts each line when a
     * file or asset is read; the readers treat a null decrypt result as a damaged line and fall
     * back to the bundled asset.
     */
    private static final String KEY = "YOUR_KEY";
    /**
     * Taken once from MyApplication.getInstance() in the constructor and used for assets,
     * permission checks, network checks and VoiceSettingsStore.
     */
    private Context mContext;

    /**
     * Each slot holds one listener, and every get call overwrites it, so when a load is already
     * running only the most recent caller is told about its result; an earlier caller's listener
     * is dropped.
     */
    private TextSamplesListener mTextSamplesListener;
    private RecordSamplesListener mRecordSamplesListener;
    private TextSamplesTypeListener mTextSamplesTypeListener;
    private RecordSamplesTypeListener mRecordSamplesTypeListener;
    private SamplesListener<VideoSamples> mVideoSamplesListener;
    private SamplesListener<VideoSamplesType> mVideoSamplesTypeListener;

    /**
     * Cached results, null until a load assigns them. A non-null item holder can still have null
     * items while a detail reader is parsing, and the getters treat that as not cached.
     */
    private TextSamples mTextSamples;
    private RecordSamples mRecordSamples;
    private TextSamplesType mTextSamplesType;
    private RecordSamplesType mRecordSamplesType;
    private VideoSamplesType mVideoSamplesType;
    private VideoSamples mVideoSamples;
    /**
     * The loading flag is raised when a load starts; the paths that notify a listener then clear
     * it and set loaded. getTextSamples, getVideoSamples and getRecordSamples read these flags to
     * decide whether to start or wait.
     */
    private boolean mTextSamplesloaded = false;
    private boolean mTextSamplesloading = false;
    private boolean mTextSamplesTypeloaded = false;
    private boolean mTextSamplesTypeloading = false;

    private boolean mRecordSamplesloaded = false;
    private boolean mRecordSamplesloading = false;
    private boolean mRecordSamplesTypeloaded = false;
    private boolean mRecordSamplesTypeloading = false;

    private boolean mVideoSamplesTypeLoaded = false;
    private boolean mVideoSamplesTypeLoading = false;
    private boolean mVideoSamplesLoaded = false;
    private boolean mVideoSamplesLoading = false;
    /**
     * Lazy singleton creation; later calls return the same manager and its caches.
     */
    public  static synchronized SamplesManager instance() {
        if (mSelf == null) {
            mSelf = new SamplesManager();
        }
        return mSelf;
    }

    private SamplesManager() {
        mContext = MyApplication.getInstance();

    }

    /**
     * The listener is stored before anything else so that an asynchronous load started here
     * reports back to it; with a cached type list it is answered at once and no load runs.
     */
    public void getTextSamplesType(TextSamplesTypeListener listener) {
        mTextSamplesTypeListener = listener;
        if (mTextSamplesType != null)
            listener.onSuccess(mTextSamplesType);
        else
            loadTextSamplesType();
    }
    /**
     * 获取主播列表
     * @param listener
     * @param contentType
     */
    public void getTextSamplesByType(TextSamplesListener listener, String contentType) {
        // A null contentType returns with no callback and leaves the previously stored listener in
        // place.
        if (contentType == null)
            return;
        // Filtering happens only on cached data. When nothing is cached, the load is started
        // instead. When it completes, the stored listener comes back here, so the listener
        // receives the list filtered by contentType.
        mTextSamplesListener = new TextSamplesListener() {
            @Override
            public void onSuccess(TextSamples textSamples) {
                getTextSamplesByType(listener, contentType);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        };
        // A cached holder whose items are still null counts as not cached, so the load path runs
        // instead of an empty answer.
        if (mTextSamples != null && mTextSamples.getItems() != null) {
            // A new list is built so the cache is not changed. For example, cached items with
            // types "1", "2", "1" and contentType "1" give the listener a TextSamples with two
            // items.
            List<TextSamples.ItemsBean> items = new ArrayList<>();
            for (TextSamples.ItemsBean bean : mTextSamples.getItems()) {
                if (contentType.equals(bean.getType())) {
                    items.add(bean);
                }
            }
            TextSamples textSamples = new TextSamples();
            textSamples.setItems(items);
            // The wrapper stays in the listener slot after this answer, so any later successful
            // text load, such as one from onRefresh, calls this listener again with a freshly
            // filtered list.
            listener.onSuccess(textSamples);
            return;
        } else {
            // If the load finishes synchronously, for example by reading a file or asset, the
            // wrapper above calls back into this method, which then finds the cache filled and
            // answers from it.
            loadTextSamples();
        }
    }

    /**
     * Preloads text items from the bundled asset when no text load is running or done and nothing
     * is cached; it returns true on every path, so the result carries no information.
     */
    public boolean getTextSamples() {
        if (mTextSamplesloading || mTextSamplesloaded) {
            return true;
        }
        if (mTextSamples != null) {
            return true;
        }
        try {
            // The asset holds encrypted lines like a saved file, hence decode true; the stored
            // text listener, if any, is notified by loadTextSamplesDetail.
            InputStream is = mContext.getAssets().open("text_samples.data");
            loadTextSamplesDetail(is, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same pattern as getTextSamplesType: store the listener, answer from the cache if present,
     * otherwise start the load that will call it.
     */
    public void getRecordSamplesType(RecordSamplesTypeListener listener) {
        mRecordSamplesTypeListener = listener;
        if (mRecordSamplesType != null) {
            listener.onSuccess(mRecordSamplesType);
        }
        else {
            loadRecordSamplesType();
        }
    }

    public void getRecordSamplesByType(RecordSamplesListener listener, String contentType) {
        if (contentType == null)
            return;

        // Answers only from the cache. When nothing is cached, the listener is stored for later
        // callbacks, filtered by contentType, but no load is started here.
        mRecordSamplesListener = new RecordSamplesListener() {
            @Override
            public void onSuccess(RecordSamples recordSamples) {
                getRecordSamplesByType(listener, contentType);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        };
        // Same filtering as the text version; the caller gets a new RecordSamples holding only the
        // items whose type equals contentType, and the cache stays unchanged.
        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            List<RecordSamples.ItemsBean> items = new ArrayList<>();
            for(RecordSamples.ItemsBean bean : mRecordSamples.getItems()) {
                if (contentType.equals(bean.getType())) {
                    items.add(bean);
                }
            }

            RecordSamples recordSamples =new RecordSamples();
            recordSamples.setItems(items);
            listener.onSuccess(recordSamples);
        }
    }

    /**
     * Counts cached record items whose type is exactly "1"; with types "1", "2", "1" the result is
     * 2, and with nothing cached or null items it is 0. It never starts a load.
     */
    public int getRecordSamplesSize() {
        int count = 0;
        if (mRecordSamples != null && mRecordSamples.getItems() != null) {
            for(RecordSamples.ItemsBean bean : mRecordSamples.getItems()) {
                String type = bean.getType();
                if ("1".equals(type)) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * While a load is running the call only records the listener, which the load notifies when it
     * ends. After a finished load it answers from the cache, or reloads when the cache is null.
     * Before any load has run, both flags are false, so the call only records the listener.
     */
    public void getRecordSamples(RecordSamplesListener listener) {
        mRecordSamplesListener = listener;
        if (mRecordSamplesloading)
            return;
        if (mRecordSamplesloaded) {
            if (mRecordSamples != null)
                listener.onSuccess(mRecordSamples);
            else
                loadRecordSamples();
        }
    }

    /**
     * With MANAGE_EXTERNAL_STORAGE the versioned file and the network are used; without it the
     * bundled asset is parsed directly and no version is read or saved.
     */
    public void loadTextSamplesType() {
        mTextSamplesTypeloaded = false;
        mTextSamplesTypeloading = true;

        if(CommonUtils2.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE))
        {
            int remoteVersion = RemoteConfig.getInstance().getTextSampleVersion();//远程版本号
            int savedVersion = VoiceSettingsStore.getInstance(mContext).getTextSamplesVersion();//本地保存的版本号
            String path = StoragePaths.getTextSamplesTypePath();
            File file = new File(path);
            // Text types and text samples share one saved version. With remote 5 and saved 4, either
            // loader deletes both files and refetches its own, and whichever finishes first saves
            // 5; the other then finds no file and fetches it too.
            if (savedVersion >= remoteVersion)
            {
                // A type list that is already cached and current leaves the method with nothing
                // done and no listener call.
                if (mTextSamplesType == null)
                {
                    if (file.exists()) {
                        // The remote version is passed so that readTextFileData saves it as the
                        // local one before parsing.
                        readTextFileData(file, remoteVersion);
                    } else {
                        requestTextSamplesType(path, remoteVersion);
                    }
                }
            } else {
                // The delete results are ignored; a missing file is fine because
                // requestTextSamplesType overwrites the type file and downloadTextSamples deletes
                // the sample file before writing.
                file.delete();
                new File(StoragePaths.getTextSamplesPath()).delete();
                requestTextSamplesType(path, remoteVersion);
            }
        }
        else
        {
            // Gson parses the bundled JSON and the listener receives whatever it produced; the
            // loading flags set above are not reset on this path.
            String json = CommonUtils2.readAssetFile(mContext, "text_samples_type.data");
            mTextSamplesType = new Gson().fromJson(json, TextSamplesType.class);
            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onSuccess(mTextSamplesType);
            }
        }

    }

    /**
     * Like loadTextSamplesType, the storage permission decides between the versioned file or
     * network path and the bundled asset.
     */
    public void loadTextSamples() {
        mTextSamplesloading = true;
        mTextSamplesloaded = false;

        if(CommonUtils2.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE))
        {
            String path = StoragePaths.getTextSamplesPath();
            File file = new File(path);
            int remoteVersion = RemoteConfig.getInstance().getTextSampleVersion();//远程版本号
            int savedVersion = VoiceSettingsStore.getInstance(mContext).getTextSamplesVersion();//本地保存的版本号
            // The saved version is shared with the text type list, so a type fetch that stores the
            // new version also makes this check pass; that fetch deleted the stale sample file.
            if (savedVersion >= remoteVersion)
            {
                // A cached holder with items is left as is and no listener is called; only a
                // holder whose items are null causes the file to be dropped and downloaded again.
                if (mTextSamples != null) {
                    if (mTextSamples.getItems() == null) {
                        file.delete();
                        downloadTextSamples(path, remoteVersion);
                    }
                } else {
                    try {

                        // Saving the remote version here also lowers a higher saved value, for
                        // example saved 7 and remote 5 leaves 5 stored.
                        VoiceSettingsStore.getInstance(mContext).setTextSamplesVersion(remoteVersion);

                        InputStream inputStream;
                        if (file.exists()) {
                            // A failure to open or read lands in the catch below, which reports
                            // onFail and marks the load finished.
                            inputStream = new FileInputStream(file);
                            loadTextSamplesDetail(inputStream, true);
                        }else {
                            downloadTextSamples(path, remoteVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mTextSamplesListener != null) {
                            mTextSamplesListener.onFail();
                        }
                        mTextSamplesloaded = true;
                        mTextSamplesloading = false;
                    }
                }

            } else {
                // A stale version removes both text files before the download, so the type loader
                // also fetches again on its next run.
                file.delete();
                new File(StoragePaths.getTextSamplesTypePath()).delete();
                downloadTextSamples(path, remoteVersion);
            }
        }
        else
        {
            try {
                // Without the permission the bundled asset is read and decrypted line by line,
                // with the same listener callback as a file read.
                InputStream is = mContext.getAssets().open("text_samples.data");
                loadTextSamplesDetail(is, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求文字样本类型
     */
    private void requestTextSamplesType(String path, int version) {
        // Online, the fetched type list replaces the cache, is saved to path, and its version is
        // stored before the listener is told.
        if (CommonUtils2.isNetworkConnected(mContext)) {
            TextSampleLoader textSampleLoader = new TextSampleLoader(mContext);
            textSampleLoader.fetchTextSamples(new TextSampleLoader.SamplesCallback() {
                @Override
                public void onSuccess(TextSamplesType textSamplesType) {
                    mTextSamplesType = textSamplesType;
                    //保存到文件
                    String json = JSON.toJSONString(mTextSamplesType);
                    // The type list is written as one JSON string with append false, replacing any
                    // old content; readTextFileData keeps the last parsed line, so the document
                    // must fit on one line.
                    FileUtils.writeToFile(path, json, false);

                    // Since text types and text items share this version, storing it here lets the
                    // next loadTextSamples pass its version check.
                    VoiceSettingsStore.getInstance(mContext).setTextSamplesVersion(version);

                    if (mTextSamplesTypeListener != null) {
                        mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                    }
                    mTextSamplesTypeloaded = true;
                    mTextSamplesTypeloading = false;
                }

                @Override
                public void onFailed(String error) {
                    if (mTextSamplesTypeListener != null) {
                        mTextSamplesTypeListener.onFail();
                    }
                    mTextSamplesTypeloaded = true;
                    mTextSamplesTypeloading = false;
                }
            });
        } else {
            // Offline, the cached file is preferred, but it is read only with the storage
            // permission. Otherwise the bundled asset is used, and the listener gets it, or a
            // failure when it does not parse.
            File file = new File(path);
            if (file.exists()) {
                if(CommonUtils2.hasPermission(mContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE))
                {
                    readTextFileData(file, version);
                }
                else
                {
                    readTextTypeAsset();
                }
            } else {
                readTextTypeAsset();
            }
        }
    }

    /** The bundled text type list, handed to the listener, or a failure when it does not parse. */
    private void readTextTypeAsset() {
        // Used on the offline paths that cannot use a saved file; unlike the permission-free
        // branch of loadTextSamplesType, a null parse result goes to onFail instead of onSuccess.
        String json = CommonUtils2.readAssetFile(mContext, "text_samples_type.data");
        mTextSamplesType = new Gson().fromJson(json, TextSamplesType.class);
        if (mTextSamplesTypeListener != null) {
            if (mTextSamplesType != null)
                mTextSamplesTypeListener.onSuccess(mTextSamplesType);
            else
                mTextSamplesTypeListener.onFail();
        }
        mTextSamplesTypeloaded = true;
        mTextSamplesTypeloading = false;
    }

    /**
     * 请求录制样本类型
     */
    private void requestRecordSamplesType(String path, int version) {

        // Online, the fetched record type list is cached, written to path in one piece, and its
        // version saved before the listener is called.
        if (CommonUtils2.isNetworkConnected(mContext)) {
            RecordSamplesTypeLoader textSampleLoader = new RecordSamplesTypeLoader(mContext);
            textSampleLoader.load(new RecordSamplesTypeLoader.Callback() {
                @Override
                public void onSuccess(RecordSamplesType recordSamplesType) {
                    mRecordSamplesType = recordSamplesType;
                    //保存到文件
                    String json = JSON.toJSONString(mRecordSamplesType);
                    FileUtils.writeToFile(path, json, false);
                    VoiceSettingsStore.getInstance(mContext).setRecordSamplesVersion(version);
                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                    }
                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }

                @Override
                public void onFailed(String error) {
                    if (mRecordSamplesTypeListener != null) {
                        mRecordSamplesTypeListener.onFail();
                    }
                    mRecordSamplesTypeloading = false;
                    mRecordSamplesTypeloaded = true;
                }
            });
        } else {
            File file = new File(path);
            // Offline, an existing saved file is read with no permission check, and the bundled
            // asset is used only when no file exists.
            if (file.exists()) {
                readRecordFileData(file, version);
            } else {
                String json = CommonUtils2.readAssetFile(mContext, "record_samples_type.data");
                mRecordSamplesType = new Gson().fromJson(json, RecordSamplesType.class);
                if (mRecordSamplesTypeListener != null) {
                    if (mRecordSamplesType != null)
                        mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
                    else
                        mRecordSamplesTypeListener.onFail();
                }
                mRecordSamplesTypeloading = false;
                mRecordSamplesTypeloaded = true;
            }
        }
    }

    /**
     * Saves the given version, then parses each line of the file as a whole type list and keeps
     * the last one parsed. A missing, empty or itemless result causes the file to be deleted and
     * the load to run again.
     */
    private void readTextFileData(File file, int version) {
        try {
            VoiceSettingsStore.getInstance(mContext).setTextSamplesVersion(version);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // Each line replaces the previous result, so with two lines only the second counts; a
            // file with no lines leaves mTextSamplesType as it was.
            while ((line = br.readLine()) != null) {
                mTextSamplesType = new Gson().fromJson(line, TextSamplesType.class);
            }
            inputStream.close();

            //解析失败时删除文件并重新加载
            if (mTextSamplesType == null || mTextSamplesType.getItems() == null || mTextSamplesType.getItems().size() == 0) {

                mTextSamplesType = null;
                FileUtils.deleteFile(StoragePaths.getTextSamplesTypePath());
                // This does not loop: the version was just saved and the file deleted, so
                // loadTextSamplesType goes to requestTextSamplesType, which fetches online or
                // falls back to the bundled asset offline.
                loadTextSamplesType();

            } else {
                if (mTextSamplesTypeListener != null) {
                    mTextSamplesTypeListener.onSuccess(mTextSamplesType);
                }
                mTextSamplesTypeloaded = true;
                mTextSamplesTypeloading = false;
            }

        } catch (Exception e) {
            LogUtil.logException(TAG, "Read text samples type file error: " + e.getMessage());
            if (mTextSamplesTypeListener != null) {
                mTextSamplesTypeListener.onFail();
            }
            mTextSamplesTypeloaded = true;
            mTextSamplesTypeloading = false;
        }
    }

    /**
     * Parses the saved record type file the same way, keeping the last line, but passes the result
     * to onSuccess without the emptiness check that the text and video readers apply.
     */
    private void readRecordFileData(File file, int version) {
        try {
            InputStream inputStream = new FileInputStream(file);
            // The version is saved only after the file opens, so a missing file throws first and
            // leaves the saved version unchanged.
            VoiceSettingsStore.getInstance(mContext).setRecordSamplesVersion(version);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                mRecordSamplesType = new Gson().fromJson(line, RecordSamplesType.class);
            }
            inputStream.close();
            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onSuccess(mRecordSamplesType);
            }
            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;
        } catch (Exception e) {
            LogUtil.logException(TAG,"Read record samples file error: " + e.getMessage());
            if (mRecordSamplesTypeListener != null) {
                mRecordSamplesTypeListener.onFail();
            }
            mRecordSamplesTypeloading = false;
            mRecordSamplesTypeloaded = true;
        }
    }

    /**
     * 请求录制样本数据
     * @param path
     * @param version
     */
    private void downloadRecordSamples(String path, int version) {
        // Online, the download replaces the cache and the saved file; offline, the saved file is
        // decrypted, or the bundled asset when no file exists.
        if (CommonUtils2.isNetworkConnected(mContext)) {
            RecordSamplesLoader voiceSettingsLoader = new RecordSamplesLoader(mContext);
            voiceSettingsLoader.load(new RecordSamplesLoader.Callback() {
                @Override
                public void onSuccess(RecordSamples samples) {
                    String filePath = StoragePaths.getRecordSamplesPath();
                    // The old file must be removed first because each item line below is appended;
                    // without the delete the new lines would follow the stale ones.
                    FileUtils.deleteFile(filePath);
                    List<RecordSamples.ItemsBean> items = new ArrayList<>();
                    Gson gson = new Gson();
                    mRecordSamples = samples;

                    for (RecordSamples.ItemsBean bean : samples.getItems()) {
                        // Each item becomes one Gson JSON string, is encrypted with KEY and ends
                        // with a newline, so loadRecordSamplesDetail can read one item per
                        // readLine.
                        String json = gson.toJson(bean);
                        RecordSamples.ItemsBean item = gson.fromJson(json, RecordSamples.ItemsBean.class);
                        items.add(item);
                        json = DesCipher.encrypt(json, KEY);
                        FileUtils.writeToFile(filePath, json + "\n", true);
                    }
                    //保存版本号
                    VoiceSettingsStore.getInstance(mContext).setRecordSamplesVersion(version);
                    if (mRecordSamplesListener != null) {
                        // The listener receives the downloaded object itself, not a copy rebuilt
                        // from the file.
                        mRecordSamplesListener.onSuccess(samples);
                    }

                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;

                }

                @Override
                public void onFailed(String error) {
                    LogUtil.logError(TAG, "Record sample download error");
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onFail();
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }
            });
        } else {
            File file = new File(path);
            try {
                InputStream inputStream;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                    loadRecordSamplesDetail(inputStream, true);
                }
                else
                {
                    InputStream is = mContext.getAssets().open("record_samples.data");
                    loadRecordSamplesDetail(is, true);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads an item file or asset line by line, decrypting each line when decode is true. The
     * first line that fails to decrypt causes the saved record file to be deleted and the whole
     * read to restart from the bundled asset, discarding items already read. A null stream does
     * nothing.
     */
    private void loadRecordSamplesDetail(InputStream is, boolean decode) {
        if (is != null) {
            BufferedReader br;
            try {
                InputStreamReader isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String line;
                // The cache is replaced at once with an empty holder, and its items stay null
                // until the loop ends, so a byType getter called meanwhile treats it as not
                // cached.
                mRecordSamples = new RecordSamples();
                List<RecordSamples.ItemsBean> items = new ArrayList<>();

                while ((line = br.readLine()) != null) {
                    String json;
                    if (decode) {
                        json = DesCipher.decrypt(line, KEY);
                        if (json == null) {
                            String filropath = StoragePaths.getRecordSamplesPath();
                            File file = new File(filropath);
                            file.delete();
                            InputStream inputStream = mContext.getAssets().open("record_samples.data");
                            loadRecordSamplesDetail(inputStream, true);
                            return;
                        }
                    } else {
                        json = line;
                    }
                    Gson gson = new Gson();
                    RecordSamples.ItemsBean item = gson.fromJson(json, RecordSamples.ItemsBean.class);
                    // Lines that Gson parses to null are skipped instead of being added as null
                    // entries.
                    if (item != null) {
                        items.add(item);
                    }
                }
                is.close();
                mRecordSamples.setItems(items);

                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onSuccess(mRecordSamples);
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            } catch (Exception e) {
                LogUtil.logException(TAG, "Read record samples file error: " + e.getMessage());
                if (mRecordSamplesListener != null) {
                    mRecordSamplesListener.onFail();
                }
                mRecordSamplesloaded = true;
                mRecordSamplesloading = false;
            }
        }
    }

    /**
     * Reads text items like loadRecordSamplesDetail but allows isolated bad lines. A line that
     * fails to decrypt is skipped, and the counter resets on the next good one; two failures in a
     * row make the method delete the saved text file and restart from the bundled asset.
     */
    private void loadTextSamplesDetail(InputStream is, boolean decode) {
        if (is != null) {
            BufferedReader br;
            try {
                InputStreamReader isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String line;
                mTextSamples = new TextSamples();
                List<TextSamples.ItemsBean> items = new ArrayList<>();
                int badlines = 0;

                while ( (line = br.readLine()) != null) {
                    String json;
                    if (decode) {
                        json = DesCipher.decrypt(line, KEY);
                        if (json == null) {
                            badlines++;
                            // For example, lines good, bad, good, bad keep both good items, since
                            // each bad line is alone; lines good, bad, bad switch to the asset at
                            // the third line.
                            if (badlines > 1) {
                                FileUtils.deleteFile(StoragePaths.getTextSamplesPath());
                                InputStream inputStream = mContext.getAssets().open("text_samples.data");
                                loadTextSamplesDetail(inputStream, true);
                                return;
                            }
                            continue;
                        }

                        badlines = 0;
                    }
                    else
                        json = line;

                    Gson gson = new Gson();
                    TextSamples.ItemsBean item = gson.fromJson(json, TextSamples.ItemsBean.class);
                    if (item != null) {
                        items.add(item);
                    }
                }
                is.close();
                mTextSamples.setItems(items);
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onSuccess(mTextSamples);
                }

                mTextSamplesloaded = true;
                mTextSamplesloading = false;

            } catch (Exception e) {
                LogUtil.logException(TAG,"Read text samples file error: " + e.getMessage());
                if (mTextSamplesListener != null) {
                    mTextSamplesListener.onFail();
                }
                mTextSamplesloaded = true;
                mTextSamplesloading = false;
            }
        }
    }

    /**
     * Same shape as downloadRecordSamples for text items, except that the version is saved before
     * the lines are written, not after.
     */
    private void downloadTextSamples(String path, int version) {
        if (CommonUtils2.isNetworkConnected(mContext)) {
            SampleTextTask sampleTextTask = new SampleTextTask(mContext);
            sampleTextTask.loadSampleText(new SampleTextTask.Callback() {
                @Override
                public void onSuccess(TextSamples samples) {
                    String filePath = StoragePaths.getTextSamplesPath();
                    // Deleted before the appending loop below, for the same reason as in
                    // downloadRecordSamples.
                    FileUtils.deleteFile(filePath);
                    List<TextSamples.ItemsBean> items = new ArrayList<>();
                    Gson gson = new Gson();
                    mTextSamples = samples;

                    VoiceSettingsStore.getInstance(mContext).setTextSamplesVersion(version);

                    // One encrypted JSON line per item, the format loadTextSamplesDetail expects
                    // when it reads with decode true.
                    for (TextSamples.ItemsBean bean : samples.getItems()) {
                        String json = gson.toJson(bean);

                        TextSamples.ItemsBean item = gson.fromJson(json, TextSamples.ItemsBean.class);
                        items.add(item);
                        json = DesCipher.encrypt(json, KEY);
                        FileUtils.writeToFile(filePath, json + "\n", true);
                    }
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onSuccess(samples);
                    }

                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }

                @Override
                public void onFailed(String error) {
                    LogUtil.logError(TAG, "Anchor details download error");
                    if (mTextSamplesListener != null) {
                        mTextSamplesListener.onFail();
                    }
                    mTextSamplesloaded = true;
                    mTextSamplesloading = false;
                }
            });
        } else {
            // Offline, the saved file is preferred and the bundled asset is used when none exists;
            // an IOException is only printed, with no listener call.
            try {
                File file = new File(path);
                InputStream inputStream;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                    loadTextSamplesDetail(inputStream, true);
                }
                else
                {
                    InputStream is = mContext.getAssets().open("text_samples.data");
                    loadTextSamplesDetail(is, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "text" reloads both text lists, "video" both video lists, and any other value, including
     * unknown ones, reloads the record lists; file must not be null because equals is called on
     * it.
     */
    @Override
    public void onRefresh(String file) {
        if (file.equals("text")) {
            loadTextSamplesType();
            loadTextSamples();
        } else if ("video".equals(file)) {
            loadVideoSamplesType();
            loadVideoSamples();
        }
        else {
            loadRecordSamplesType();
            loadRecordSamples();
        }
    }

    /**
     * Callback for the text item list; onFail carries no reason, since every failure path here
     * drops the error details.
     */
    public interface TextSamplesListener {

        void onSuccess(TextSamples textSamples);

        void onFail();

    }

    /**
     * Callback for the record item list, notified by loadRecordSamplesDetail and
     * downloadRecordSamples through mRecordSamplesListener.
     */
    public interface RecordSamplesListener {

        void onSuccess(RecordSamples recordSamples);

        void onFail();

    }

    /**
     * Callback for the text type list, notified by the text type readers and
     * requestTextSamplesType.
     */
    public interface TextSamplesTypeListener {

        void onSuccess(TextSamplesType samplesType);

        void onFail();

    }

    /**
     * Callback for the record type list, notified by readRecordFileData and
     * requestRecordSamplesType.
     */
    public interface RecordSamplesTypeListener {

        void onSuccess(RecordSamplesType samplesType);

        void onFail();

    }


    /**
     * Unlike the text loader, the version check runs with or without storage permission; the
     * permission only decides whether an existing file is read or requestVideoSamplesType is used.
     */
    public void loadVideoSamplesType() {
        mVideoSamplesTypeLoaded = false;
        mVideoSamplesTypeLoading = true;
        int remoteVersion = RemoteConfig.getInstance().getVideoSampleVersion();//远程版本号
        int savedVersion = VoiceSettingsStore.getInstance(MyApplication.getInstance()).getVideoSamplesVersion();//本地保存的版本号
        String path = StoragePaths.getVideoSamplesTypePath();
        File file = new File(path);
        if (savedVersion >= remoteVersion) {
            if (mVideoSamplesType == null) {
                // Checked with XXPermissions here, not CommonUtils2.hasPermission as in the text
                // loaders.
                boolean hasPermission = XXPermissions.isGranted(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                if (file.exists() && hasPermission) {
                    readVideoFileData(file, remoteVersion);
                } else {
                    requestVideoSamplesType(path, remoteVersion);
                }
            }
        } else {
            file.delete();
            new File(StoragePaths.getVideoSamplesPath()).delete();
            requestVideoSamplesType(path, remoteVersion);
        }
    }

    /**
     * Same flow as loadTextSamples for video items, with the permission checked only when choosing
     * between the saved file and the download.
     */
    public void loadVideoSamples() {
        mVideoSamplesLoading = true;
        mVideoSamplesLoaded = false;
        String path = StoragePaths.getVideoSamplesPath();
        // Called on the path before any exists check or file read below.
        FileHelper.preparePath(path);
        File file = new File(path);
        int remoteVersion = RemoteConfig.getInstance().getVideoSampleVersion();//远程版本号
        int savedVersion = VoiceSettingsStore.getInstance(MyApplication.getInstance()).getVideoSamplesVersion();//本地保存的版本号
        if (savedVersion >= remoteVersion) {
            if (mVideoSamples == null) {
                try {
                    // As in loadTextSamples, this stores the remote version even when the saved
                    // one was higher.
                    VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVideoSamplesVersion(remoteVersion);
                    InputStream inputStream;
                    boolean hasPermission = XXPermissions.isGranted(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    if (file.exists() && hasPermission) {
                        inputStream = new FileInputStream(file);
                        loadVideoSamplesDetail(inputStream, true);
                    } else {
                        downloadVideoSamples(path, remoteVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mVideoSamplesListener != null) {
                        mVideoSamplesListener.onFail();
                    }
                    mVideoSamplesLoaded = true;
                    mVideoSamplesLoading = false;
                }
            }
        } else {
            file.delete();
            new File(StoragePaths.getVideoSamplesTypePath()).delete();
            downloadVideoSamples(path, remoteVersion);
        }
    }

    /**
     * Stores the listener, then answers from the cache or starts loadVideoSamplesType, which calls
     * it when done.
     */
    public void getVideoSamplesType(SamplesListener<VideoSamplesType> listener) {
        mVideoSamplesTypeListener = listener;
        if (mVideoSamplesType != null) {
            listener.onSuccess(mVideoSamplesType);
        } else {
            loadVideoSamplesType();
        }
    }

    public void getVideoSamplesByType(SamplesListener<VideoSamples> listener, String type) {
        if (type == null)
            return;
        // Filtering happens only on cached data. Otherwise loading starts, and the stored listener
        // later comes back here for the list filtered by type.
        mVideoSamplesListener = new SamplesListener<VideoSamples>() {
            @Override
            public void onSuccess(VideoSamples sampleData) {
                getVideoSamplesByType(listener, type);
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        };
        // Only a null holder counts as not cached here; the text version also checks for null
        // items.
        if (mVideoSamples != null) {
            List<VideoSamples.ItemsBean> items = new ArrayList<>();
            for (VideoSamples.ItemsBean bean : mVideoSamples.getItems()) {
                if (type.equals(bean.getType())) {
                    items.add(bean);
                }
            }
            VideoSamples videoSamples = new VideoSamples();
            videoSamples.setItems(items);
            listener.onSuccess(videoSamples);
            return;
        } else {
            loadVideoSamples();
        }
    }

    /**
     * Same as getTextSamples for video items: it starts an asset read only when nothing is loaded,
     * loading or cached, and returns true on every path.
     */
    public boolean getVideoSamples() {
        if (mVideoSamplesLoading || mVideoSamplesLoaded) {
            return true;
        }
        if (mVideoSamples != null) {
            return true;
        }
        try {
            InputStream is = mContext.getAssets().open("video_samples.data");
            loadVideoSamplesDetail(is, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Online, the raw result string is parsed with JsonUtil, written to path as one fastjson
     * string, and the version saved; offline, the saved file or the bundled asset is used.
     */
    private void requestVideoSamplesType(String path, int version) {
        if (CommonUtils2.isNetworkConnected(mContext)) {
            ApiRequests.requestSimple(mContext, "1142", "", new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    mVideoSamplesType = JsonUtil.fromJson(result, VideoSamplesType.class);
                    //保存到文件
                    FileUtils.writeToFile(path, JSON.toJSONString(mVideoSamplesType), false);
                    VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVideoSamplesVersion(version);
                    if (mVideoSamplesTypeListener != null) {
                        mVideoSamplesTypeListener.onSuccess(mVideoSamplesType);
                    }
                    mVideoSamplesTypeLoaded = true;
                    mVideoSamplesTypeLoading = false;
                }

                @Override
                public void onFailed(String errorMessage) {
                    // Only this one-argument failure notifies the listener and clears the loading
                    // flag; the two-argument overload below only forwards to ErrorHandler.
                    ErrorHandler.handleError(this, errorMessage);
                    if (mVideoSamplesTypeListener != null) {
                        mVideoSamplesTypeListener.onFail();
                    }
                    mVideoSamplesTypeLoaded = true;
                    mVideoSamplesTypeLoading = false;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    ErrorHandler.handleErrorWithMessage(this, errorCode, errorMessage);
                }
            });
        } else {
            // Offline, an existing file is read with no permission check, as in the record type
            // path.
            File file = new File(path);
            if (file.exists()) {
                readVideoFileData(file, version);
            } else {
                String json = CommonUtils2.readAssetFile(mContext, "video_samples_type.data");
                mVideoSamplesType = JsonUtil.fromJson(json, VideoSamplesType.class);
                if (mVideoSamplesTypeListener != null) {
                    if (mVideoSamplesType != null)
                        mVideoSamplesTypeListener.onSuccess(mVideoSamplesType);
                    else
                        mVideoSamplesTypeListener.onFail();
                }
                mVideoSamplesTypeLoaded = true;
                mVideoSamplesTypeLoading = false;
            }
        }
    }

    /**
     * Unlike the text loader there is no permission gate; a current version with a null cache
     * reads the saved file, or downloads when none exists.
     */
    public void loadRecordSamples() {
        mRecordSamplesloaded = false;
        mRecordSamplesloading = true;
        String path = StoragePaths.getRecordSamplesPath();
        File file = new File(path);
        int remoteVersion = RemoteConfig.getInstance().getRecordSampleVersion();//远程版本号
        int savedVersion = VoiceSettingsStore.getInstance(mContext).getRecordSamplesVersion();//本地保存的版本号
        if (savedVersion >= remoteVersion)
        {
            if (mRecordSamples == null) {
                try {
                    VoiceSettingsStore.getInstance(mContext).setRecordSamplesVersion(remoteVersion);

                    InputStream inputStream = null;
                    if (file.exists()) {
                        inputStream = new FileInputStream(file);
                        loadRecordSamplesDetail(inputStream, true);
                    } else {
                        downloadRecordSamples(path, remoteVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mRecordSamplesListener != null) {
                        mRecordSamplesListener.onFail();
                    }
                    mRecordSamplesloaded = true;
                    mRecordSamplesloading = false;
                }
            }
        } else {
            // The stale record file is only scheduled for deletion when the process exits;
            // downloadRecordSamples deletes it itself before writing when the download succeeds.
            file.deleteOnExit();
            new File(StoragePaths.getRecordSamplesTypePath()).delete();
            downloadRecordSamples(path, remoteVersion);
        }
    }

    /**
     * Record counterpart of loadTextSamplesType, without the permission gate; a cached, current
     * type list leaves the method with nothing done.
     */
    public void loadRecordSamplesType() {
        mRecordSamplesTypeloading = true;
        mRecordSamplesTypeloaded = false;
        String path = StoragePaths.getRecordSamplesTypePath();
        File file = new File(path);
        int savedVersion = VoiceSettingsStore.getInstance(mContext).getRecordSamplesVersion();//本地保存的版本号
        int remoteVersion = RemoteConfig.getInstance().getRecordSampleVersion();//远程版本号
        // Shares the record version with loadRecordSamples. The type fetch and the sample download
        // can each save it first, so a stale version deletes the other's file too.
        if (savedVersion >= remoteVersion) {
            if (mRecordSamplesType == null) {
                if (file.exists()) {
                    readRecordFileData(file, remoteVersion);
                } else {
                    requestRecordSamplesType(path, remoteVersion);
                }
            }
        } else {
            file.delete();
            new File(StoragePaths.getRecordSamplesPath()).delete();
            requestRecordSamplesType(path, remoteVersion);
        }
    }

    /**
     * Same as readTextFileData for the video type list: version saved first, the last line parsed
     * wins, and an empty result deletes the file and reloads.
     */
    private void readVideoFileData(File file, int version) {
        try {
            VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVideoSamplesVersion(version);
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                mVideoSamplesType = JsonUtil.fromJson(line, VideoSamplesType.class);
            }
            inputStream.close();

            //解析失败时删除文件并重新加载
            if (mVideoSamplesType == null || mVideoSamplesType.getItems() == null || mVideoSamplesType.getItems().size() == 0) {
                mVideoSamplesType = null;
                FileUtils.deleteFile(StoragePaths.getVideoSamplesTypePath());
                // With the file gone, loadVideoSamplesType goes to requestVideoSamplesType, so
                // this reload does not come back here.
                loadVideoSamplesType();

            } else {
                if (mVideoSamplesTypeListener != null) {
                    mVideoSamplesTypeListener.onSuccess(mVideoSamplesType);
                }
                mVideoSamplesTypeLoaded = true;
                mVideoSamplesTypeLoading = false;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, "Read video samples type file error: " + e.getMessage());
            if(mVideoSamplesTypeListener != null){
                mVideoSamplesTypeListener.onFail();
            }
            mVideoSamplesTypeLoaded = true;
            mVideoSamplesTypeLoading = false;
        }
    }

    /**
     * Reads video items like loadRecordSamplesDetail: the first line that fails to decrypt deletes
     * the saved video file and restarts from the bundled asset.
     */
    private void loadVideoSamplesDetail(InputStream is, boolean decode) {
        if (is != null) {
            BufferedReader br;
            try {
                InputStreamReader isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                String line;
                mVideoSamples = new VideoSamples();
                List<VideoSamples.ItemsBean> items = new ArrayList<>();

                while ((line = br.readLine()) != null) {
                    String json;
                    if (decode) {
                        json = DesCipher.decrypt(line, KEY);
                        if (json == null) {
                            File file = new File(StoragePaths.getVideoSamplesPath());
                            file.delete();
                            InputStream inputStream = mContext.getAssets().open("video_samples.data");
                            loadVideoSamplesDetail(inputStream, true);
                            return;
                        }
                    } else
                        json = line;

                    // Items are parsed with JsonUtil here, not Gson as in the text and record
                    // readers; null results are skipped.
                    VideoSamples.ItemsBean item = JsonUtil.fromJson(json, VideoSamples.ItemsBean.class);
                    if (item != null) {
                        items.add(item);
                    }
                }
                is.close();
                mVideoSamples.setItems(items);
                if (mVideoSamplesListener != null) {
                    mVideoSamplesListener.onSuccess(mVideoSamples);
                }

                mVideoSamplesLoaded = true;
                mVideoSamplesLoading = false;
            } catch (Exception e) {
                LogUtil.logException(TAG,"Read text samples file error: " + e.getMessage());
                if (mVideoSamplesListener != null) {
                    mVideoSamplesListener.onFail();
                }
                mVideoSamplesLoaded = true;
                mVideoSamplesLoading = false;
            }
        }
    }

    /**
     * Same flow as downloadTextSamples, using ApiRequests and JsonUtil; only the one-argument
     * onFailed notifies the listener and sets the flags.
     */
    private void downloadVideoSamples(String path, int version) {
        if (CommonUtils2.isNetworkConnected(mContext)) {
            ApiRequests.requestSimple(mContext, "1143", "", new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    String filePath = StoragePaths.getVideoSamplesPath();
                    FileUtils.deleteFile(filePath);
                    List<VideoSamples.ItemsBean> items = new ArrayList<>();
                    Gson gson = new Gson();
                    // The whole response is parsed before the version is saved, so the lines below
                    // are written under the new version number.
                    mVideoSamples = JsonUtil.fromJson(data, VideoSamples.class);

                    VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVideoSamplesVersion(version);

                    for (VideoSamples.ItemsBean bean : mVideoSamples.getItems()) {
                        String json = gson.toJson(bean);

                        VideoSamples.ItemsBean item = gson.fromJson(json, VideoSamples.ItemsBean.class);
                        items.add(item);
                        json = DesCipher.encrypt(json, KEY);
                        FileUtils.writeToFile(filePath, json + "\n", true);
                    }
                    if (mVideoSamplesListener != null) {
                        mVideoSamplesListener.onSuccess(mVideoSamples);
                    }

                    mVideoSamplesLoaded = true;
                    mVideoSamplesLoading = false;
                }

                @Override
                public void onFailed(String errorMessage) {
                    ErrorHandler.handleError(this, errorMessage);
                    if (mVideoSamplesListener != null) {
                        mVideoSamplesListener.onFail();
                    }
                    mVideoSamplesLoaded = true;
                    mVideoSamplesLoading = false;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    ErrorHandler.handleErrorWithMessage(this, errorCode, errorMessage);
                }
            });
        } else {
            try {
                File file = new File(path);
                InputStream inputStream;
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                    loadVideoSamplesDetail(inputStream, true);
                }
                else
                {
                    InputStream is = mContext.getAssets().open("video_samples.data");
                    loadVideoSamplesDetail(is, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generic callback used for both video lists, with the same success and failure pair as the
     * other listener interfaces.
     */
    public interface SamplesListener<T> {
        void onSuccess(T sampleData);
        void onFail();
    }

}
