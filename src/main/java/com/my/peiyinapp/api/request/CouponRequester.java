package com.my.peiyinapp.api.request;

import android.content.Context;

import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.peiyinapp.network.ApiRequests;

/**
 * Loads the user's coupons (cmd 1080 CouponInfo); the raw reply ({@code coupo} list) is handed to
 * the callback.
 */
public class CouponRequester extends BaseLoader {

    public CouponRequester(Context context) {
        this.context = context;
    }

    public void request(ApiCallback.ResultCallback callback) {
        ApiRequests.requestSimple(context, "1080", "", callback);
    }
}
