package com.my.peiyinapp.bl.db;

import com.alibaba.fastjson.JSONObject;

/**
 * The local settings {@link SettingsStore} keeps in its encrypted file: the coin balance
 * (voicePurchaseBit), coins earned locally, and two flags.
 */
public class SettingsData {
    public int voicePurchaseBit;
    public int localCoinCount;
    public boolean isDelAd;
    public boolean isSharedWeibo;

    public SettingsData() {
    }

    /** Reads the values SettingsStore wrote; a missing key keeps its default. */
    public SettingsData(JSONObject obj) {
        voicePurchaseBit = obj.getIntValue("voicePurchaseBit");
        localCoinCount = obj.getIntValue("localCoinCount");
        isDelAd = obj.getBooleanValue("isDelAd");
        isSharedWeibo = obj.getBooleanValue("isSharedWeibo");
    }
}
