/*
 * Keeps the app's single list of voice anchors and their type catalogue, and answers lookups,
 * filters and prices from that list. Anchor details come from an encrypted cache file, a remote
 * fetch or download, or the bundled plain-text asset "anchors.data" when storage permission is
 * missing or a step fails. A stored version number is compared with the remote configuration's
 * version to decide whether the cache is stale, and the types file uses the same number.
 * loadAnchors parses the details, keeps the valid ones, gives each a rotating drawable icon,
 * appends remotely listed cloned voices, and then notifies the listener registered through
 * loadData.
 */
package com.my.peiyinapp.bl.tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.api.request.PauseTagPattern;
import com.my.peiyinapp.api.request.SettingsData;
import com.my.peiyinapp.base.download.DownloadManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DesCipher;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.CollectionDao;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.network.TtsApi;
import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.util.LogUtil;
import com.my.peiyinapp.util.PrefUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主播管理
 * Singleton
 */

public class AnchorManager {

    /**
     * Cipher key passed to DesCipher for every line of the cached anchors file, both when it is
     * written in downAnchor and when it is read in loadAnchorsDetail with isNewFile true.
     */
    private static final String KEY = "iioo00_^";
    private static final String TAG = AnchorManager.class.getSimpleName();
    private static AnchorManager mSelf;
    /**
     * Set to true only after a successful parse in loadAnchors; loadData checks it before it calls
     * onLoadFinish directly.
     */
    private boolean loaded = false;
    /**
     * Stays null until the first successful load. It is replaced as a whole by loadAnchors or
     * loadLocalAnchor, and it is changed in place when addAnchor swaps the type "100" entries.
     */
    private List<Anchor> mAnchors;
    /**
     * Receives load results. Only the latest listener passed to loadData is kept.
     */
    private ILoadListener mListener;
    private Context mContext;
    private AnchorTypes mAnchorTypes;
    /**
     * Taken from the "vaild" flag of the "al_sijia" entry during each load. getAnchorNameById uses
     * it to choose its fallback anchor.
     */
    public boolean isSiJiaEnable = true;
    /**
     * Set when loadAnchors starts and cleared on success or failure, so loadData does not start a
     * second load while one is running.
     */
    private boolean isLoading = false;
    private Map<String, Integer> mVoicePersonMap;

    /**
     * The constructor starts loading right away, so the first call to instance() also starts
     * reading types and details.
     */
    private AnchorManager() {
        mContext = MyApplication.getInstance();
        loaded = false;
        loadAnchors();
    }

    /**
     * Lazily creates the singleton with a double null check around the class lock, so only one
     * thread builds the instance.
     */
    public static AnchorManager instance() {
        if (mSelf == null) {
            synchronized (AnchorManager.class) {
                if (mSelf == null) {
                    mSelf = new AnchorManager();
                }
            }
        }
        return mSelf;
    }


    /**
     * Icon rows indexed by group: 0 man (20), 1 woman (37), 2 child (10), 3 foreign man (2), 4
     * foreign woman (2). Each group's counter is taken modulo the row length, so the 21st man gets
     * index 20 % 20 = 0 and the first icon is used again.
     */
    private int[][] icons = {
            {
                    R.drawable.man_1, R.drawable.man_2, R.drawable.man_3, R.drawable.man_4, R.drawable.man_5,
                    R.drawable.man_6, R.drawable.man_7, R.drawable.man_8, R.drawable.man_9, R.drawable.man_10,
                    R.drawable.man_11, R.drawable.man_12, R.drawable.man_13, R.drawable.man_14, R.drawable.man_15,
                    R.drawable.man_16, R.drawable.man_17, R.drawable.man_18, R.drawable.man_19, R.drawable.man_20

            },
            {
                    R.drawable.woman_1, R.drawable.woman_2, R.drawable.woman_3, R.drawable.woman_4, R.drawable.woman_5,
                    R.drawable.woman_6, R.drawable.woman_7, R.drawable.woman_8, R.drawable.woman_9, R.drawable.woman_10,
                    R.drawable.woman_11, R.drawable.woman_12, R.drawable.woman_13, R.drawable.woman_14, R.drawable.woman_15,
                    R.drawable.woman_16, R.drawable.woman_17, R.drawable.woman_18, R.drawable.woman_19, R.drawable.woman_20,
                    R.drawable.woman_21, R.drawable.woman_22, R.drawable.woman_23, R.drawable.woman_24, R.drawable.woman_25,
                    R.drawable.woman_26, R.drawable.woman_27, R.drawable.woman_28, R.drawable.woman_29, R.drawable.woman_30,
                    R.drawable.woman_31, R.drawable.woman_32, R.drawable.woman_33, R.drawable.woman_34, R.drawable.woman_35,
                    R.drawable.woman_36, R.drawable.woman_37
            },
            {
                    R.drawable.child_1, R.drawable.child_2, R.drawable.child_3, R.drawable.child_4, R.drawable.child_5,
                    R.drawable.child_6, R.drawable.child_7, R.drawable.child_8, R.drawable.child_7, R.drawable.child_8
            },
            {
                    R.drawable.f_man_1, R.drawable.f_man_2
            },
            {
                    R.drawable.f_woman_1, R.drawable.f_woman_2
            }

    };

    public AnchorTypes getAnchorTypes() {
        return mAnchorTypes;
    }



    /**
     * Fetches fresh anchor details from the settings service. On success it rebuilds the encrypted
     * cache file and passes the parsed list to the listener. On failure it falls back to the
     * bundled plain asset.
     */
    private void downAnchor(ILoadAnchorListener listener) {
        new SettingsData(mContext).fetchAnchorDetails(new SettingsData.AnchorDetailsCallback() {
            @Override
            public void onFailed(String error) {
                LogUtil.info(TAG, "Anchor details download error");
                try {
                    loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(AnchorDetails anchorDetails) {
                String path = StoragePaths.getAnchorsPath();
                // Deletes the old cache first because the lines below are appended, and leftover
                // lines would otherwise mix with the new ones.
                FileUtils.deleteFile(path);
                List<AnchorDetail> details = new ArrayList<>();
                Gson gson = new Gson();
                for (AnchorDetails.AnchorsBean anchor : anchorDetails.getAnchors()) {
                    // Each bean is turned into JSON and read back as AnchorDetail, which converts
                    // between the two model types. The same JSON string is then stored encrypted,
                    // one record per line.
                    String json = gson.toJson(anchor);
                    details.add(gson.fromJson(json, AnchorDetail.class));
                    FileUtils.writeToFile(path, DesCipher.encrypt(json, KEY) + "\n", true);
                }
                // Records the remote version only after the whole file is written, so the next
                // loadAnchorData call reads this cache instead of fetching again.
                VoiceSettingsStore.getInstance(mContext).setAnchorDetailVersion(RemoteConfig.getInstance().getCharacterVersion());
                listener.onLoadAnchorSuccess(details);
            }
        });
    }

    /**
     * Downloads the anchors file from the configured URL into the configuration directory. The
     * version is recorded and the file is parsed as encrypted lines only after the download
     * succeeds. A bad URL, a thrown error or a failed download all fall back to the bundled asset.
     */
    private void downAnchorJson(int version, ILoadAnchorListener listener) {
        FileUtils.deleteFile(StoragePaths.getAnchorsPath());
        LogUtil.log("开始下载 " + StoragePaths.getAnchorsPath());

        String trialAnchorsUrl = RemoteConfig.getInstance().getAnchorDetailUrl();
        try {
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.download(new URL(trialAnchorsUrl), StoragePaths.getConfDir(), "anchors.data", new DownloadManager.DownloadCallback() {
                @Override
                public void onDownloadSuccess(File file) {

                    LogUtil.log("下载成功 " + StoragePaths.getAnchorsPath());
                    LogUtil.log("下载成功 " + FileUtils.getFileSize(StoragePaths.getAnchorsPath()));
                    // The version is stored before parsing, so a download that turns out to be
                    // unreadable still counts as current on the next load.
                    VoiceSettingsStore.getInstance(mContext).setAnchorDetailVersion(version);
                    try {
                        loadAnchorsDetail(listener, new FileInputStream(file), true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onDownloadFailed(Exception e) {
                    LogUtil.log("onDownloadFailed = " + e.getMessage());
                    LogUtil.log("onDownloadFailed = " + e.getMessage());
                    try {
                        // The bundled asset holds plain JSON lines, so it is read with isNewFile
                        // false and no decryption.
                        loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onDownloading(int progress) {

                    LogUtil.log("progress = " + progress);

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            try {
                loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the type catalogue from the bundled "type.data" asset. If that yields no items, it
     * deletes the cached types file and asks loadAnchorType to load again.
     */
    private void getLocalType() {
        try {
            InputStream stream = mContext.getAssets().open("type.data");
            if (stream != null) {
                InputStreamReader inputReader = new InputStreamReader(stream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                // Each line replaces mAnchorTypes, so only the last non-empty line parsed takes
                // effect.
                while ((line = bufReader.readLine()) != null) {
                    Gson gson = new Gson();
                    mAnchorTypes = gson.fromJson(line, AnchorTypes.class);
                }
                stream.close();
                if(mAnchorTypes==null||mAnchorTypes.getItems()==null||mAnchorTypes.getItems().size()==0){
                    FileUtils.deleteFile(StoragePaths.getTypePath());
                    loadAnchorType();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "Read anchor type file error: " + e.getMessage());
        }
    }

    /**
     * Loads the anchor type catalogue into mAnchorTypes. With storage permission it either fetches
     * new types through PauseTagPattern (when the stored version is older than the remote one or
     * no cache exists) or reads the cached JSON file. Without permission it reads the bundled
     * asset through getLocalType.
     */
    private void loadAnchorType() {
        if (CommonUtils2.hasPermission(mContext, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {

            String path = StoragePaths.getTypePath();
            File file = new File(path);
            // This is the same stored version that loadAnchorData compares. Updating it here also
            // marks the anchor details as current for any check that runs afterwards.
            if (VoiceSettingsStore.getInstance(mContext).getAnchorDetailVersion() < RemoteConfig.getInstance().getCharacterVersion()) {
                if (file.exists()) file.delete();
                new PauseTagPattern(mContext).load(new PauseTagPattern.Callback() {
                    @Override
                    public void onSuccess(AnchorTypes anchorTypes) {
                        mAnchorTypes = anchorTypes;
                        // Writes the catalogue as JSON on a single line without appending, which
                        // matches the line-by-line reader below where the last line wins.
                        FileUtils.writeToFile(path, JSON.toJSONString(anchorTypes), false);
                        VoiceSettingsStore.getInstance(mContext).setAnchorDetailVersion(RemoteConfig.getInstance().getCharacterVersion());
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
                // Returns at once, so mAnchorTypes keeps its old value until the asynchronous
                // callback sets it.
                return;

            }
            try {
                if (file.exists()) {
                    InputStream stream = new FileInputStream(file);
                    try {
                        InputStreamReader inputReader = new InputStreamReader(stream);
                        BufferedReader bufReader = new BufferedReader(inputReader);
                        String line;
                        while ((line = bufReader.readLine()) != null) {
                            Gson gson = new Gson();
                            mAnchorTypes = gson.fromJson(line, AnchorTypes.class);
                        }
                        stream.close();
                        // A cache file that is empty or has no items is deleted and loading starts
                        // over. Because the file no longer exists, the recursive call goes down
                        // the fetch branch.
                        if(mAnchorTypes==null||mAnchorTypes.getItems()==null||mAnchorTypes.getItems().size()==0){
                            FileUtils.deleteFile(StoragePaths.getTypePath());
                            loadAnchorType();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Read anchor type file error: " + e.getMessage());
                    }
                } else {
                    file.delete();
                    new PauseTagPattern(mContext).load(new PauseTagPattern.Callback() {
                        @Override
                        public void onSuccess(AnchorTypes anchorTypes) {
                            mAnchorTypes = anchorTypes;
                            FileUtils.writeToFile(path, JSON.toJSONString(anchorTypes), false);
                            VoiceSettingsStore.getInstance(mContext).setAnchorDetailVersion(RemoteConfig.getInstance().getCharacterVersion());
                        }

                        @Override
                        public void onFailed(String error) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without MANAGE_EXTERNAL_STORAGE, only the bundled "type.data" is used.
            getLocalType();
        }
    }

    /**
     * Parses one AnchorDetail per line of the stream and decrypts each line with KEY first when
     * isNewFile is true. Lines that parse to null are skipped. A non-empty result goes to the
     * listener, and an empty result starts the parse again from the bundled plain asset. A null
     * stream does nothing and no callback is made.
     */
    private void loadAnchorsDetail(ILoadAnchorListener listener, InputStream stream, boolean isNewFile) {
        List<AnchorDetail> details = new ArrayList<>();
        if (stream != null) {
            try {
                InputStreamReader inputReader = new InputStreamReader(stream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    String jsonStr = isNewFile ? DesCipher.decrypt(line, KEY) : line;
                    Gson gson = new Gson();
                    AnchorDetail detail = gson.fromJson(jsonStr, AnchorDetail.class);
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                stream.close();
                if (details.size() > 0) {
                    listener.onLoadAnchorSuccess(details);
                } else {
                    // Example: a downloaded file that decrypts to nothing gives an empty list, so
                    // the bundled "anchors.data" is parsed instead, with isNewFile false.
                    loadAnchorsDetail(listener, mContext.getAssets().open("anchors.data"), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, "Read anchor file error: " + e.getMessage());
                // On a read or parse error, the failure goes to the registered ILoadListener and
                // both load flags are cleared, so a later loadData can try again.
                if (mListener != null) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }
        }
    }


    /**
     * Fetches the user's cloned voices and merges them into mAnchors as anchors of type "100". It
     * then posts an RxBus "refresh" event tagged "anchor" so that views can reload.
     */
    public void addAnchor(Context context) {
        // Calls that come too soon after the previous one are dropped. This also applies to the
        // calls from loadAnchors and loadLocalAnchor.
        if (CommonUtils2.isRapidClick(500)) {
            return;
        }

        Map<String, String> parms = new HashMap<>();
        // Sends request code "1057" with an empty JSON object as its parameters.
        TtsApi.requestTts(context, "1057", new Gson().toJson(parms), 0, new ApiCallback.ResultCallback() {
            @Override
            public void onSuccess(String json) {

                List<Anchor> details = new ArrayList<>();
                List<CloneInfo> data = JsonUtil.fromJsonList(json,CloneInfo.class);
                // An empty or unparsable reply leaves mAnchors untouched, so any earlier type
                // "100" entries stay, and no refresh event is posted.
                if (data == null || data.isEmpty()) {

                    return;
                }

                for (CloneInfo anchor : data) {
                    AnchorDetail detail = new AnchorDetail();
                    AnchorDetail.AnchorBean anchorBean = new AnchorDetail.AnchorBean();
                    anchorBean.setCharacter(anchor.introduction);
                    anchorBean.setDesc(anchor.introduction);
                    anchorBean.setIcon(anchor.headShot);
                    anchorBean.setId(anchor.speakerId);
                    anchorBean.setIssvip("0");
                    anchorBean.setName(anchor.name);
                    // Each clone is marked as type "100" and non-VIP. The removal loop below uses
                    // that type to find and replace clones from an earlier call.
                    anchorBean.setType("100");
                    anchorBean.setUrl(anchor.demoUrl);
                    detail.setAnchor(anchorBean);
                    details.add(new Anchor(detail));
                }

                // The old clones are removed with the iterator before the new ones are appended,
                // so calling this again does not create duplicates.
                Iterator<Anchor> it = mAnchors.iterator();
                while (it.hasNext()) {
                    Anchor anchor = it.next();

                    if (TextUtils.equals(anchor.getDetail().getAnchor().getType(),"100")) {
                        it.remove();
                    }
                }

                if (details.size() > 0) {
                    mAnchors.addAll(details);
                }

                RxBus.get().post("refresh", new RefreshEvent<String>("anchor"));
            }

            @Override
            public void onFailed(String msg) {
                ApiCallback.ErrorHandler.handle(this, msg);
            }

            @Override
            public void onFailed(String code, String msg) {
                ApiCallback.ErrorHandler.handleWithDetail(this, code, msg);
            }

        });
    }


    /**
     * Callback for whoever called loadData. It reports whether the whole anchor load finished or
     * failed.
     */
    public interface ILoadListener {
        void onLoadFinish();

        void onLoadFail();
    }

    /**
     * Picks the source of the anchor details. If the stored version is older than the remote one,
     * the cache is deleted and the details are fetched fresh. If the cache is current and exists,
     * it is read as encrypted lines. If it is missing, the file is downloaded. Without storage
     * permission, the bundled asset is used.
     */
    public void loadAnchorData(ILoadAnchorListener mLoadListener) {
        if (CommonUtils2.hasPermission(mContext, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            String path = StoragePaths.getAnchorsPath();
            File file = new File(path);
            int currentVersion = VoiceSettingsStore.getInstance(mContext).getAnchorDetailVersion();
            int version = RemoteConfig.getInstance().getCharacterVersion();
            if (currentVersion < version) {
                if (file.exists())
                    file.delete();
                downAnchor(mLoadListener);
            } else {
                try {
                    if (file.exists()) {

                        InputStream stream = new FileInputStream(file);
                        loadAnchorsDetail(mLoadListener, stream, true);
                    } else {
                        // Example: stored version 3, remote version 3, no cache file, so the file
                        // is downloaded and version 3 is recorded again once the download
                        // succeeds.
                        downAnchorJson(version, mLoadListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.onLoadFail();
                    }
                    loaded = false;
                    isLoading = false;
                }
            }
        } else {
            try {
                loadAnchorsDetail(mLoadListener, mContext.getAssets().open("anchors.data"), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a full load. The type catalogue is requested first and then the details. Only the
     * details callback sets loaded and isLoading, whether the type fetch has finished or not.
     */
    public void loadAnchors() {
        isLoading = true;
        loadAnchorType();

        loadAnchorData(new ILoadAnchorListener() {
            @Override
            public void onLoadAnchorFail() {
                if (mListener != null) {
                    mListener.onLoadFail();
                }
                loaded = false;
                isLoading = false;
            }

            @Override
            public void onLoadAnchorSuccess(List<AnchorDetail> details) {

                // Builds a new list each time, so anchors that are no longer valid disappear from
                // it.
                mAnchors = new ArrayList<>();
                int manIndex = 0, womanIndex = 0, childIndex = 0, foreignManIndex = 0, foreignWomanIndex = 0;
                for (AnchorDetail detail : details) {
                    // Reads the "al_sijia" entry's flag even when that entry is invalid, so
                    // isSiJiaEnable becomes false when the entry's flag is not "1".
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        isSiJiaEnable = "1".equals(detail.getAnchor().getVaild());
                    }
                    // Only details whose flag equals the string "1" are kept. Any other value,
                    // including null, drops the entry.
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);
                        // Order matters here. A child gets a child icon even if it is also a
                        // foreigner, and foreigners are sorted by gender before the checks for
                        // local men and women.
                        if (anchor.isChild()) {
                            anchor.setIcon(icons[2][childIndex % icons[2].length]);
                            childIndex++;
                        } else if (anchor.isForeigner() && anchor.isMan()) {
                            anchor.setIcon(icons[3][foreignManIndex % icons[3].length]);
                            foreignManIndex++;
                        } else if (anchor.isForeigner() && !anchor.isMan()) {
                            anchor.setIcon(icons[4][foreignWomanIndex % icons[4].length]);
                            foreignWomanIndex++;
                        } else if (anchor.isMan()) {
                            anchor.setIcon(icons[0][manIndex % icons[0].length]);
                            manIndex++;
                        } else {
                            anchor.setIcon(icons[1][womanIndex % icons[1].length]);
                            womanIndex++;
                        }
                        mAnchors.add(anchor);
                    }
                }

                // Cloned voices are merged after the base list exists, because addAnchor changes
                // mAnchors in place.
                addAnchor(mContext);

                if (mListener != null) {
                    mListener.onLoadFinish();
                }
                loaded = true;
                isLoading = false;
            }
        });
    }

    /**
     * Rebuilds mAnchors synchronously from the bundled plain asset, using the same validity and
     * icon rules as loadAnchors, and then merges clones. It does not call the listener or change
     * the load flags. Errors are only printed.
     */
    public void loadLocalAnchor() {
        List<AnchorDetail> details = new ArrayList<>();
        try {
            AssetManager.AssetInputStream stream = (AssetManager.AssetInputStream) mContext.getAssets().open("anchors.data");
            if (stream != null) {
                InputStreamReader inputReader = new InputStreamReader(stream);
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    String jsonStr = line;
                    Gson gson = new Gson();
                    AnchorDetail detail = gson.fromJson(jsonStr, AnchorDetail.class);
                    if (detail != null) {
                        details.add(detail);
                    }
                }
                stream.close();
                mAnchors = new ArrayList<>();
                int manIndex = 0, womanIndex = 0, childIndex = 0, foreignManIndex = 0, foreignWomanIndex = 0;
                for (AnchorDetail detail : details) {
                    if (detail.getAnchor().getId().equals("al_sijia")) {
                        isSiJiaEnable = "1".equals(detail.getAnchor().getVaild());
                    }
                    if ("1".equals(detail.getAnchor().getVaild())) {
                        Anchor anchor = new Anchor(detail);
                        if (anchor.isChild()) {
                            anchor.setIcon(icons[2][childIndex % icons[2].length]);
                            childIndex++;
                        } else if (anchor.isForeigner() && anchor.isMan()) {
                            anchor.setIcon(icons[3][foreignManIndex % icons[3].length]);
                            foreignManIndex++;
                        } else if (anchor.isForeigner() && !anchor.isMan()) {
                            anchor.setIcon(icons[4][foreignWomanIndex % icons[4].length]);
                            foreignWomanIndex++;
                        } else if (anchor.isMan()) {
                            anchor.setIcon(icons[0][manIndex % icons[0].length]);
                            manIndex++;
                        } else {
                            anchor.setIcon(icons[1][womanIndex % icons[1].length]);
                            womanIndex++;
                        }
                        mAnchors.add(anchor);
                    }
                }

                addAnchor(mContext);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy. It is null before the first load.
     */
    public List<Anchor> getAnchors() {
        if (mAnchors != null) {
            return mAnchors;
        } else {
            return null;
        }
    }

    /**
     * Returns the anchors whose comma-separated type field has an element equal to type, so "1,9"
     * matches "9" but not "19". If nothing is loaded yet, a load starts and an empty list is
     * returned.
     */
    public List<Anchor> getAnchorsByType(String type) {
        List<Anchor> typeAnchor = new ArrayList<>();
        if (mAnchors == null) {
            loadAnchors();
        } else {
            for (Anchor anchor : mAnchors) {
                // split keeps the order of the types, and the break stops an anchor from being
                // added twice when the same type is listed twice.
                String[] types = anchor.getDetail().getAnchor().getType().split(",");
                for (String t : types) {
                    if (t.equals(type)) {
                        typeAnchor.add(anchor);
                        break;
                    }
                }
            }
        }
        return typeAnchor;
    }



    /**
     * 根据id获取某个主播信息
     */
    public Anchor getAnchorById(String id) {
        // Returns the first anchor whose id equals id exactly, or null if none matches or nothing
        // is loaded.
        if (mAnchors != null) {
            for (Anchor anchor : mAnchors) {
                // replace changes every "yzs" in the id, not just the prefix. For example, "yzs_a"
                // is looked up as "xzs_a". After the first rewrite the id no longer starts with
                // "yzs".
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first anchor whose name equals name exactly, or null.
     */
    public Anchor getAnchorByName(String name) {
        if (mAnchors != null) {
            for (Anchor anchor : mAnchors) {
                if (anchor.getDetail().getAnchor().getName().equals(name)) {
                    return anchor;
                }
            }
        }
        return null;
    }

    /**
     * 根据id获取主播名称，没有则返回一个默认的主播名字
     */
    public String getAnchorNameById(String id) {
        // Looks up the name by id, rewriting "yzs" to "xzs" the same way getAnchorById does.
        if (mAnchors != null && mAnchors.size() > 0) {
            for (Anchor anchor : mAnchors) {
                if (id.startsWith("yzs")) {
                    id = id.replace("yzs", "xzs");
                }
                if (anchor.getDetail().getAnchor().getId().equals(id)) {
                    return anchor.getDetail().getAnchor().getName();
                }
            }
        }
        // When the id is not found, the fallback is also saved as the current voice person id, so
        // this lookup changes the stored selection.
        if (isSiJiaEnable) {
            VoiceSettingsStore.getInstance(mContext).setVoicePersonId("al_sijia");
            return "思佳";
        } else if (mAnchors != null && mAnchors.size() > 0) {
            // With the "al_sijia" entry disabled, the first loaded anchor becomes the default.
            VoiceSettingsStore.getInstance(mContext).setVoicePersonId(mAnchors.get(0).getDetail().getAnchor().getId());
            return mAnchors.get(0).getDetail().getAnchor().getName();
        }
        // With nothing loaded and the "al_sijia" entry disabled, this still falls back to
        // "al_sijia".
        VoiceSettingsStore.getInstance(mContext).setVoicePersonId("al_sijia");
        return "思佳";
    }

    /**
     * 根据主播名字，文本长度获取价格
     */
    public int[] getAnchorPriceById(String name, int len) {
        // Returns {price, tier upper bound}. If the name is unknown, or no tier matches, the
        // result is the configured record price with bound 1.
        int[] prices = new int[]{RemoteConfig.getInstance().getRecordPrice(), 1};
        Anchor anchor = getAnchorByName(name);
        if (anchor == null) {
            return prices;
        }
        AnchorDetail.AnchorBean anchorBean = anchor.getDetail().getAnchor();
        // Tier table of "upperLength,price" pairs separated by "|". Each tier covers lengths above
        // the previous bound up to and including its own bound.
        String defPrice = "20,40|50,80|100,160|300,240|1000,400|5000,560|20000,1040";
        String price;
        if (anchorBean != null) {
            price = anchor.getDetail().getAnchor().getPrice();
        } else {
            // Reached only when the anchor has no bean, and then the first loaded anchor's price
            // table is used.
            Anchor mAnchor = mAnchors.size() > 0 ? mAnchors.get(0) : null;
            if (mAnchor != null) {
                if (mAnchor.getDetail().getAnchor() != null) {
                    price = mAnchor.getDetail().getAnchor().getPrice();
                } else {
                    price = defPrice;
                }
            } else {
                price = defPrice;
            }
        }
        if (StringUtil.isEmpty(price)) {
            price = defPrice;
        }

        String[] priceArray = price.split("\\|");
        int max = 0;
        int maxPrice = 0;
        String before = "0";
        for (String aPriceArray : priceArray) {
            String[] t = aPriceArray.split(",");
            String curLen = t[0];
            // Example with the default table: len 45 fails the (0,20] tier and falls in (20,50],
            // so the result is {80, 50}.
            if (len > Integer.parseInt(before) && len <= Integer.parseInt(curLen)) {
                prices[0] = Integer.parseInt(t[1]);
                prices[1] = Integer.parseInt(curLen);
                return prices;
            }
            // Tracks the largest bound and its price so that lengths beyond every tier can be
            // priced below.
            if (Integer.parseInt(curLen) > max) {
                max = Integer.parseInt(curLen);
                maxPrice = Integer.parseInt(t[1]);
            }
            before = curLen;
        }
        // Example: len 25000 is above 20000, so the result is {1040, 20000}. len 0 matches no tier
        // and is not above the maximum, so the default is returned.
        if (len > max) {
            prices[0] = maxPrice;
            prices[1] = max;
        }
        return prices;
    }

    /**
     * Returns the index of the first anchor with this exact id. When nothing matches or nothing is
     * loaded it returns 0, which looks the same as the first anchor.
     */
    public int getPositionById(String id) {

        if (mAnchors == null) return 0;
        for (int i = 0; i < mAnchors.size(); i++) {
            if (mAnchors.get(i).getDetail().getAnchor().getId().equals(id)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Same as getPositionById but matches the exact name, and also returns 0 when nothing is
     * found.
     */
    public int getPositionByName(String name) {

        if (mAnchors == null) return 0;
        for (int i = 0; i < mAnchors.size(); i++) {
            if (mAnchors.get(i).getDetail().getAnchor().getName().equals(name)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 显示主播
     */
    public List<Anchor> getShowAnchors(String anchorType) {
        // The "isShowYZS" preference decides whether anchors with ids starting "yzs_" or "xzs_"
        // are shown. They are hidden by default.
        boolean isShowYunZhiSheng = (boolean) PrefUtil.get(mContext, "isShowYZS", false);
        List<Anchor> sourceAnchors = getAnchorsByType(anchorType);
        List<Anchor> filterAnchors = new ArrayList<>();

        //sourceAnchors 获取不到数据，删除本地主播文件  然后加载本地资源
        if (sourceAnchors.size() == 0) {
            // When the type has no anchors, the cache file is deleted and the list is rebuilt
            // synchronously from the bundled asset, so the filter runs on real data in this same
            // call.
            File file = new File(StoragePaths.getAnchorsPath());
            file.delete();
            loadLocalAnchor();
            sourceAnchors = getAnchorsByType(anchorType);
        }

        // When shown, the list from getAnchorsByType is returned as it is. Otherwise a filtered
        // copy is built.
        if (isShowYunZhiSheng) {
            filterAnchors = sourceAnchors;
        } else {
            filterAnchors.clear();
            for (int i = 0; i < sourceAnchors.size(); i++) {
                if (!sourceAnchors.get(i).getDetail().getAnchor().getId().startsWith("yzs_")
                        && !sourceAnchors.get(i).getDetail().getAnchor().getId().startsWith("xzs_")) {
                    filterAnchors.add(sourceAnchors.get(i));
                }
            }
        }
        return filterAnchors;
    }

    /**
     * Strips backslashes from name and uses what is left as a regular expression. An anchor
     * matches when the pattern is found anywhere in its name, so "ab" matches "xaby".
     */
    public List<Anchor> searchByName(String name) {
        String regEx = name;
        if(!StringUtil.isEmpty(name)){
            regEx = name.replaceAll("\\\\","");
        }

        List<Anchor> searchAnchors = new ArrayList<>();
        Pattern pattern = Pattern.compile(regEx);
        for (int i = 0; i < mAnchors.size(); i++) {
            Matcher matcher = pattern.matcher(mAnchors.get(i).getDetail().getAnchor().getName());
            if (matcher.find()) {
                searchAnchors.add(mAnchors.get(i));
            }
        }
        return searchAnchors;
    }

    /**
     * Builds the favourites list by joining saved collections with loaded anchors on both id and
     * name. Each match adds a clone. Anchors whose type lists "9" next to a comma also add the
     * original, and their clone loses the 9.
     */
    public List<Anchor> getAnchorCollectionsFromDbList(){

        List<Anchor> collections = new ArrayList<>();
        for(AnchorCollectionBean collection : CollectionDao.getInstance().getAllCollections()){
            for(Anchor anchor : getAnchors()){
                if(collection.getAnchorId().equals(anchor.getDetail().getAnchor().getId()) &&
                        collection.getName().equals(anchor.getDetail().getAnchor().getName())){
                    Anchor copyAnchor = null;
                    String type = anchor.getDetail().getAnchor().getType();
                    try {
                        // The clone is made before the type is changed, so the edit below applies
                        // to the copy. Whether the nested detail is shared depends on
                        // Anchor.clone.
                        copyAnchor = (Anchor)anchor.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    if(type.contains(",9") || type.contains("9,")) {
                        collections.add(anchor);

                        // replace removes every '9' character. For example, "1,9" becomes "1," and
                        // "19,9" becomes "1,".
                        String newType = type.replace("9", "");
                        copyAnchor.getDetail().getAnchor().setType(newType);
                    }
                    collections.add(copyAnchor);
                }
            }
        }

        return collections;
    }

    /**
     * Internal callback between the detail sources (cache, fetch, download, asset) and
     * loadAnchors.
     */
    interface ILoadAnchorListener {
        void onLoadAnchorFail();

        void onLoadAnchorSuccess(List<AnchorDetail> details);
    }

    /**
     * Entry point for screens. It registers the listener and then either starts a load, reloads
     * the types, or reports that loading has already finished.
     */
    public void loadData(ILoadListener listener) {
        // The listener is stored before the isLoading check, so a caller that arrives during a
        // load is notified when that load ends.
        this.mListener = listener;

        if (isLoading) return;

        if (mAnchors == null || mAnchors.size() == 0) {
            loadAnchors();
        } else {
            // If anchors exist but the types are missing, only the types are reloaded, and
            // onLoadFinish is not called on this path.
            if (mAnchorTypes == null) {
                loadAnchorType();
            } else {
                // If anchors exist but the last load did not succeed, nothing is reported here.
                if (loaded) {
                    listener.onLoadFinish();
                }
            }
        }
    }

}
