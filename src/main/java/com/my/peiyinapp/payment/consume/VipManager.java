/*
 * Holds the VIP product list and answers whether the user is a VIP from a stored status string.
 * isVip reads VoiceSettingsStore on each call, so it reflects the latest stored value, and
 * applyVipFlag copies that answer onto a TTSData item.
 */
package com.my.peiyinapp.payment.consume;

import android.content.Context;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.payment.base.BaseDataManager;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VipManager extends BaseDataManager {

    private Context context;
    List<VipProducts> products = new ArrayList<>();


    public VipManager(Context context) {
        this.context = context;
    }

    private static VipManager instance;

    /**
     * Lazy singleton built with the application instance as its context, not an activity.
     */
    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }

    @Override
    public void onRefresh(String msg) {
        reset();
    }

    private void reset() {
    }

    /**
     * Stores the caller's list reference itself; getProducts hands back that same reference.
     */
    public void setProducts(List<VipProducts> products) {
        this.products = products;
    }

    /**
     * Only the exact string "1" counts as VIP; null, empty or any other value gives false.
     */
    public boolean isVip() {
        String vipstatus = VoiceSettingsStore.getInstance(context).getVipStatus();
        if (StringUtil.isEmpty(vipstatus)) {
            return false;
        }
        if ("1".equals(vipstatus)) {
            return true;
        } else {
            return false;
        }
    }


    public List<VipProducts> getProducts() {
        return products;
    }

    /**
     * Null data is ignored; otherwise isVip is overwritten, which also resets it to false for
     * non-VIP users.
     */
    public void applyVipFlag(TTSData data) {
        if (data == null) return;
        if (isVip())
            data.isVip = true;
        else
            data.isVip = false;

    }
}
