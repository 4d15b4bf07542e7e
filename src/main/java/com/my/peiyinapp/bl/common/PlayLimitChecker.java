/*
 * Gates a daily-limited tool action behind login, VIP status and a use count kept in preferences
 * under TOOLS_RESTRICT. checkUsage returns -1 when not logged in and opens login, or 1 when not
 * VIP and opens the charge page. It returns 2 when the count has reached the remote daily limit,
 * and 0 otherwise. checkAndRun runs the listener only on 0, and the count only grows through
 * incrementUsage.
 */
package com.my.peiyinapp.bl.common;

import android.app.Activity;

import com.hjq.toast.ToastUtils;
import com.mingyang.common.utils.SpUtils;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.payment.consume.VipManager;

public class PlayLimitChecker {

    public static void checkAndRun(Activity activity, ActionListener actionListener){
        int resut = checkUsage(activity);
        // A result of -1 or 1 has already shown its own toast and page, so nothing more happens
        // here.
        if (resut == 2){//达到上限
            ToastUtils.show("今日次数已用尽");
        } else if (resut == 0) {
            //未达到上限
            if (actionListener != null){
                actionListener.onAgree();
            }
        }
    }

    public static void incrementUsage(){
        // Read then write: a stored 3 becomes 4, and a missing value becomes 1.
        SpUtils.put("TOOLS_RESTRICT", (Integer) SpUtils.get("TOOLS_RESTRICT", 0) + 1);
    }

    public static int checkUsage(Activity activity) {
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        if (!isLogin) {
            CommonUtils2.navigateToLogin(activity);
            ToastUtils.show("请先登录");
            return -1;
        }

        int usage = (Integer) SpUtils.get("TOOLS_RESTRICT", 0);
        boolean isVip = VipManager.getInstance().isVip();
        if (!isVip) {
            ToastUtils.show("请开通会员");
            CommonUtils2.openChargePageFree(activity, 0);
            return 1;
        }

        // The comparison is inclusive, so with a limit of 5 the fifth recorded use blocks further
        // runs, and a limit of 0 blocks every run.
        if (usage >= RemoteConfig.getInstance().getDailyToolLimit()) {
            return 2;
        }
        return 0;
    }
}
