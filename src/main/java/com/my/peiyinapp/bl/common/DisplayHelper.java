/*
 * Reads screen size and density from the default display, which is cached in a static field on
 * first use, and converts dp to pixels. The first call to getScreenWidth or getScreenHeight that
 * finds no cached display also appends the resolution to the history that CollectRecordHelper
 * keeps under its resolution key. getScreenDensity caches the display without recording it, so if
 * it runs first no resolution entry is written.
 */
package com.my.peiyinapp.bl.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.bl.bizinterface.model.PersonalInfo;
import com.my.peiyinapp.ui.personal.CollectRecordHelper;

import java.util.List;

public class DisplayHelper {

    public static Display display;

    public static int getScreenWidth(Context context) {
        if(display==null){
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            List<PersonalInfo> records = CollectRecordHelper.getInstance().load(CollectRecordHelper.resolutionKey);
            PersonalInfo info = new PersonalInfo();
            info.time = CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            // Width comes first here, for example "1080*2340". getScreenHeight records height
            // first, "2340*1080", so the stored order depends on which method ran first.
            info.content = display.getWidth() + "*" + display.getHeight();
            info.timestamp = System.currentTimeMillis() + "";
            records.add(info);
            CollectRecordHelper.getInstance().save(CollectRecordHelper.resolutionKey, records);
        }
        return display.getWidth();
    }

    public static float getScreenDensity() {
        DisplayMetrics metrics = new DisplayMetrics();
        if(display==null){
            display = ((WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        }
        display.getMetrics(metrics);
        return metrics.density;
    }

    public static int getScreenHeight(Context context) {
        if(display==null){
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            List<PersonalInfo> records = CollectRecordHelper.getInstance().load(CollectRecordHelper.resolutionKey);
            PersonalInfo info = new PersonalInfo();
            info.time = CommonUtils2.formatDateTime(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
            info.content = display.getHeight() + "*" + display.getWidth();
            info.timestamp = System.currentTimeMillis() + "";
            records.add(info);
            CollectRecordHelper.getInstance().save(CollectRecordHelper.resolutionKey, records);
        }
        return display.getHeight();
    }

    /**
     * dp to pixels with the context's density, rounded; the argument orders callers use.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * These overloads all forward to dp2px(Context, float), so every name and argument order gives
     * the same result.
     */
    public static int dp2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(float dp, Context context) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(float dp, Context context) {
        return dp2px(context, dp);
    }
}
