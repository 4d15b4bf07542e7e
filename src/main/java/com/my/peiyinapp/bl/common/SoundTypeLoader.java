/*
 * Loads lists of SoundEffectBean from JSON asset files through a lazily created singleton that
 * reads assets with the context from MyApplication.getInstance(). getSoundTypes parses
 * soundType.data once and keeps the result in soundTypes. loadSoundTypes parses "<name>.txt" on
 * every call and reports back through SoundTypeCallback. Both parse only the first line of the
 * asset, so each JSON array must sit on a single line.
 */
package com.my.peiyinapp.bl.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.util.ToastUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

public class SoundTypeLoader implements ClickHandler {

    @SuppressLint("StaticFieldLeak")
    private volatile static SoundTypeLoader instance;
    private final Context context;
    private List<SoundEffectBean> soundTypes;

    private SoundTypeLoader() {
        context = MyApplication.getInstance();
    }

    public static SoundTypeLoader getInstance() {
        // Double-checked locking: instance is volatile, so another thread that sees it non-null
        // also sees it fully constructed.
        if (instance == null) {
            synchronized (SoundTypeLoader.class) {
                if (instance == null) {
                    instance = new SoundTypeLoader();
                }
            }
        }
        return instance;
    }

    public List<SoundEffectBean> getSoundTypes() {
        // If loading fails, soundTypes stays null and null is returned, so the next call tries the
        // read again.
        if (soundTypes == null) {
            try {
                AssetManager.AssetInputStream inputStream = (AssetManager.AssetInputStream) context.getAssets().open("soundType.data");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    Type listType = new TypeToken<List<SoundEffectBean>>() {
                    }.getType();
                    soundTypes = new Gson().fromJson(bufferedReader.readLine(), listType);
                    inputStream.close();
                }
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }
        }
        return soundTypes;
    }

    public void loadSoundTypes(String name, SoundTypeCallback callback) {
        try {
            InputStream inputStream = context.getAssets().open(name+".txt");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            Type listType = new TypeToken<List<SoundEffectBean>>(){}.getType();
            // If the asset is empty, readLine gives null and Gson returns null, so onLoaded can
            // receive null rather than an empty list.
            List<SoundEffectBean> list = new Gson().fromJson(bufferedReader.readLine(), listType);
            inputStream.close();
            if (callback != null) {
                callback.onLoaded(list);
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
            if (callback != null) {
                callback.onLoadFail();
            }
        }
    }

    public interface SoundTypeCallback {
        void onLoaded(List<SoundEffectBean> soundTypeList);

        void onLoadFail();
    }

    @Override
    public void showToast(CharSequence charSequence) {
        ToastUtils.show(this, charSequence);
    }



}
