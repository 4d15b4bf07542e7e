package com.my.peiyinapp.update.checker;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.peiyinapp.MyApplication;

import java.util.UUID;

/**
 * The install's tracker id for a package (sent as "adtrackerid" and set as the SDK's network
 * tag): made once and kept in the preferences file "adtracker".
 */
public class UpdateChecker {

    public static synchronized String getNewVersionUrl(String packageName) {
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("adtracker", Context.MODE_PRIVATE);
        String id = sp.getString(packageName, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(packageName, id).apply();
        }
        return id;
    }
}
