/*
 * Keeps three Gson-parsed documents in memory: categories, anchors and samples. loadData fills
 * only the empty fields from their cache files, then starts two requests. Their success callbacks
 * replace the categories or the anchors and rewrite the matching cache file with the raw response,
 * but only when it parses. Samples never come from a request here: they come from their cache file
 * or from setSampleDetails. Lookups scan the anchor list, and getSamplesByType filters the sample
 * list into a new list.
 */
package com.my.peiyinapp.bl.tts;

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.SampleRequest;
import com.my.peiyinapp.api.request.VersionChecker2;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the real-person dubbing data: the categories (cmd 1083) and the anchors with their samples
 * (cmd 1084), each cached in the conf dir. loadData() shows the cached copies at once and then
 * replaces them with the server's.
 */
public class RealAnchorManager {

    private static RealAnchorManager instance;
    private final Gson gson = new Gson();
    /**
     * Volatile, so a value stored in a request callback on one thread is seen by getters called on
     * another thread.
     */
    private volatile AnchorTypes anchorTypes;
    private volatile AnchorDetails anchors;
    private volatile AnchorDetails sampleDetails;

    public static synchronized RealAnchorManager instance() {
        if (instance == null) {
            instance = new RealAnchorManager();
        }
        return instance;
    }

    public void loadData() {
        // Only null fields are read from disk, so a later loadData keeps what memory already holds
        // and goes straight to the requests.
        if (anchorTypes == null) {
            anchorTypes = readCache(StoragePaths.getRealTypePath(), AnchorTypes.class);
        }
        if (anchors == null) {
            anchors = readCache(StoragePaths.getRealAnchorsPath(), AnchorDetails.class);
        }
        if (sampleDetails == null) {
            sampleDetails = readCache(StoragePaths.getRealAnchorSamplesPath(), AnchorDetails.class);
        }
        new VersionChecker2(MyApplication.getInstance()).checkVersion(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                AnchorTypes types = parse(data, AnchorTypes.class);
                // The cache file is written only after the response parses to a non-null value, so
                // a bad response leaves both memory and disk unchanged.
                if (types != null) {
                    anchorTypes = types;
                    FileUtils.writeFile(StoragePaths.getRealTypePath(), data, false);
                }
            }
        });
        new SampleRequest(MyApplication.getInstance()).requestSample("1", new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                AnchorDetails details = parse(data, AnchorDetails.class);
                // Same rule as for the categories: the anchors and their cache file change only on
                // a response that parses.
                if (details != null) {
                    anchors = details;
                    FileUtils.writeFile(StoragePaths.getRealAnchorsPath(), data, false);
                }
            }
        });
    }

    private <T> T readCache(String path, Class<T> type) {
        // A missing file gives null, leaving the field empty until a response fills it.
        return new File(path).exists() ? parse(FileUtils.readTextFile(path), type) : null;
    }

    private <T> T parse(String json, Class<T> type) {
        try {
            // Any RuntimeException from Gson, such as malformed JSON, becomes null, so a corrupt
            // cache file or response is treated like a missing one.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The categories, or null before they are loaded. */
    public AnchorTypes getAnchorTypes() {
        return anchorTypes;
    }

    /** The anchors, or null before they are loaded. */
    public AnchorDetails getAnchors() {
        return anchors;
    }

    public AnchorDetails.AnchorsBean getAnchorById(String anchorId) {
        int position = getPositionById(anchorId);
        // A position of 0 or more means the scan found the id in the current list.
        return position < 0 ? null : anchors.getAnchors().get(position);
    }

    /** Index of the anchor in getAnchors().getAnchors(), or -1. */
    public int getPositionById(String anchorId) {
        // Returns -1 when the anchors, their list or the id is missing, so callers need only check
        // for a negative index.
        if (anchors == null || anchors.getAnchors() == null || anchorId == null) {
            return -1;
        }
        List<AnchorDetails.AnchorsBean> list = anchors.getAnchors();
        for (int i = 0; i < list.size(); i++) {
            AnchorDetails.AnchorsBean bean = list.get(i);
            // Entries without an inner anchor are skipped, and with duplicate ids the first match
            // wins.
            if (bean.getAnchor() != null && anchorId.equals(bean.getAnchor().getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The sample list, or null before it is loaded. */
    public AnchorDetails getSample() {
        return sampleDetails;
    }

    public void setSampleDetails(AnchorDetails details) {
        // Only the in-memory value changes; the sample cache file is not rewritten here.
        sampleDetails = details;
    }

    /** Samples of one type; all samples for a null type. */
    public List<RealSampleInfo> getSamplesByType(String type) {
        // Always a new list, never null: it is empty when no samples are loaded. For example, with
        // samples of types "1", "2", "2", type "2" gives two entries.
        List<RealSampleInfo> result = new ArrayList<>();
        if (sampleDetails == null || sampleDetails.getSamples() == null) {
            return result;
        }
        for (RealSampleInfo sample : sampleDetails.getSamples()) {
            // The filter calls type.equals, so a sample whose type is null is returned only when
            // the filter is null.
            if (type == null || type.equals(sample.type)) {
                result.add(sample);
            }
        }
        return result;
    }
}
