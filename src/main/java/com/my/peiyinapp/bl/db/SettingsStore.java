/*
 * Keeps a few app settings in memory and mirrors them to an encrypted JSON file in the config
 * directory, named from the device id. The constructor loads the file once, starting from zero and
 * false defaults, so a missing or unreadable file leaves those defaults. The setter updates the
 * in-memory object and then rewrites the whole file. Callers should use getInstance so they share
 * one in-memory copy.
 */
package com.my.peiyinapp.bl.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.cache.MD5FileNameGenerator;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.util.CryptoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingsStore {
    private SettingsData settList = new SettingsData();

    private static SettingsStore instance = null;

    public SettingsStore(Context context) {
        loadSettings();
    }

    /**
     * Defaults are set first because settList is replaced only after decryption and parsing both
     * succeed; any exception is printed and the defaults stay.
     */
    private void loadSettings() {

        this.settList.voicePurchaseBit = 0;
        this.settList.localCoinCount = 0;
        this.settList.isDelAd = false;   //用户删除广告
        this.settList.isSharedWeibo = false;
        File f = new File(getSettingsFileName());
        if (f.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(f);
                // Reads the file in one call sized by available(), then decrypts it with the same
                // fixed key that saveSettings encrypts with.
                byte[] b = new byte[is.available()];
                is.read(b);
                byte[] content = CryptoUtil.decrypt(b, "KEY_HERE".getBytes());
                JSONObject obj = JSON.parseObject(new String(content));
                this.settList = new SettingsData(obj);
                is.close();
            } catch (Exception e) {
                try {
                    if (is != null)
                        is.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    private static String getSettingsFileName() {
        String fname = StoragePaths.getRootConfDir() + getDeviceHash();
        com.my.peiyinapp.util.LogUtil.log("KeychainManage", "getDbPathName: " + fname);
        return fname;
    }

    /**
     * Without the MANAGE_EXTERNAL_STORAGE permission nothing is written, and the change lives only
     * in memory.
     */
    private void saveSettings() {
        if (!com.my.peiyinapp.bl.common.CommonUtils2.hasPermission(MyApplication.getInstance(),
                "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("voicePurchaseBit", settList.voicePurchaseBit);
            obj.put("isDelAd", settList.isDelAd);
            obj.put("localCoinCount", settList.localCoinCount);
            obj.put("isSharedWeibo", settList.isSharedWeibo);
            String content = obj.toString();
            File file = new File(getSettingsFileName());
            // The old file is removed and a new one is opened before encrypting; if encryption
            // returns null, the new file stays empty.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream os = new FileOutputStream(file);
            byte[] b = CryptoUtil.encrypt(content.getBytes(), "KEY_HERE".getBytes());
            if (b != null) {
                os.write(b);
            }
            os.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    /**
     * Names the settings file after the device: the fixed name default when the emptiness checks
     * hold, otherwise the name MD5FileNameGenerator produces from the device id.
     */
    private static String getDeviceHash() {
        String deviceId = CommonUtils2.getDeviceId(MyApplication.getInstance());
        if (StringUtil.isEmpty("") && StringUtil.isEmpty(deviceId)) {
            return "default";
        } else {
            MD5FileNameGenerator gen = new MD5FileNameGenerator();
            return gen.generate("" + deviceId);
        }
    }

    /**
     * Stores the value in localCoinCount, the same field getVoicePurchaseBit reads, then persists
     * all four fields.
     */
    public void setVoicePurchaseBit(int coin) {
        this.settList.localCoinCount = coin;
        saveSettings();
    }

    public int getVoicePurchaseBit() {
        return this.settList.localCoinCount;
    }

}
