/*
 * Displays a WeChat QR code for the current user and lets them share it to WeChat or save it to
 * the gallery. On start, initView binds the views and calls loadCachedQrCode, which reuses a
 * per-user record from preferences while its expiry lies ahead and otherwise calls requestQrCode
 * to fetch, cache and show a new one. The qrBean field holds the record last loaded or fetched.
 * Both buttons go through checkStoragePermission, which checks permission and expiry before
 * handing the capture of the image view to a background executor.
 */
package com.my.peiyinapp.ui.usercenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.util.LogUtil;

import com.bumptech.glide.Glide;
import com.mingyang.common.utils.DataPrefUtils;
import com.mingyang.common.utils.ImageUtils;
import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WxQrCodeBean;
import com.my.peiyinapp.bl.common.AppInfo;
import com.my.peiyinapp.bl.common.BackgroundExecutor;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.network.ApiRequests;
import com.my.peiyinapp.handler.HandlerUtil;
import com.my.peiyinapp.handler.HandlerHost;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the current user's WeChat customer service QR code, which can be shared to WeChat or saved
 * to the gallery. Posted work goes through HandlerUtil and is keyed to this activity.
 */
public class WeChatServiceActivity extends BaseActivity2 implements ClickHandler, HandlerHost {

    /**
     * These fields are assigned by the generated binding when ButterKnife.bind runs in initView,
     * so they are null before that call.
     */
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.title)
    TextView mTitleTv;
    @BindView(R.id.wx_tv)
    TextView mWxTv;
    @BindView(R.id.save_tv)
    TextView mSaveTv;
    @BindView(R.id.m_contact_tv)
    TextView mContactTv;
    @BindView(R.id.qr_iv)
    ImageView mQrIv;

    /**
     * Set by loadCachedQrCode or by a successful fetch; checkStoragePermission treats null the
     * same as an expired code.
     */
    WxQrCodeBean qrBean;

    /**
     * Runs on the background executor: it draws the view into a bitmap, then either queues a
     * WeChat share or writes the bitmap to the gallery and toasts. Any exception, including a
     * bitmap that cannot be created, lands in the catch, which queues a dismissal and a failure
     * toast.
     */
    private void saveOrShareQrCode(View queryView, boolean share) {
        try {
            Bitmap bitmap = captureViewBitmap(queryView);
            if (bitmap != null) {
                if (share) {
                    // The share is queued through post rather than started on the executor thread;
                    // its listener dismisses the loading indicator on result, error or cancel.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(WeChatServiceActivity.this, bitmap);
                            new ShareAction(WeChatServiceActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    dismissLoading();
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    dismissLoading();
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    dismissLoading();
                                }
                            }).share();
                        }
                    });
                } else {
                    ImageUtils.saveToGallery(this, bitmap);
                    showToast("成功保存到相册");
                }
            }
            // Queued after either branch, so the loading indicator from checkStoragePermission is
            // dismissed even when the capture returned null.
            post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
        } catch (Exception e) {
            post(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showToast("保存失败");
                }
            });
        }
    }

    /**
     * Without the storage permission it opens the permission page with an explanatory notice and
     * returns, so the user must tap again after granting. With permission, a missing or expired
     * code starts a new request instead of a capture.
     */
    private void checkStoragePermission(View queryView, boolean share) {
        if (!StoragePermissionUtil.hasPermission(WeChatServiceActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> noticeInfo = new ArrayList<>();
            noticeInfo.add("存储权限用于用户保存图片到相册");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            CommonUtils2.openPermissionPage(WeChatServiceActivity.this, noticeInfo, permissions);
            return;
        }
        // Expiry is in epoch milliseconds; a value equal to the current time counts as expired.
        if (qrBean == null || qrBean.getExpire_time() <= System.currentTimeMillis()) {
            requestQrCode();
            showToast("二维码已失效");
        } else {
            showLoading("请稍后...");
            BackgroundExecutor.getExecutor().execute(() -> saveOrShareQrCode(queryView, share));
        }
    }

    // Reuses the QR code cached for the current user while it has not expired
    private void loadCachedQrCode() {
        UserManager.refreshUser();
        // The key is a fixed prefix plus the user id, so each account has its own cached JSON;
        // refreshUser is called before the id is read.
        String savedQr = (String) DataPrefUtils.get("CreateQyQrCode" + UserManager.userId, "");
        if (StringUtil.isEmpty(savedQr)) {
            requestQrCode();
            return;
        }
        qrBean = JsonUtil.fromJson(savedQr, WxQrCodeBean.class);
        if (qrBean != null && qrBean.getExpire_time() > System.currentTimeMillis()) {
            showQrCode(qrBean);
        } else {
            requestQrCode();
        }
    }

    private void showQrCode(WxQrCodeBean qr) {
        Glide.with(this)
                .load(qr.getQr_code())
                .into(mQrIv);
    }

    /**
     * Draws the view at its measured size into an ARGB_8888 bitmap; the layout size is only
     * logged. A measured width or height of zero makes Bitmap.createBitmap throw
     * IllegalArgumentException, which the caller's catch turns into a failure toast.
     */
    private Bitmap captureViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        LogUtil.log("width2=" + width + ",height2=" + height);
        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();
        LogUtil.log("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The remarkState sent is the app name, a fixed tag wrapped in underscores, then the user id.
     */
    private void requestQrCode() {
        showLoading("请稍后...");
        Map<String, String> request = new HashMap<>();
        String appName = getString(R.string.app_name);
        UserManager.refreshUser();
        request.put("remarkState", appName + "_安卓_" + UserManager.userId);
        ApiRequests.requestSimple(this, "1186", JsonUtil.toJson(request), new ResultCallback() {

            @Override
            public void onFailed(String errorCode) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String json) {
                dismissLoading();
                // The reply wraps the record in a data field of the same bean type; only that
                // inner object is kept, cached and shown.
                WxQrCodeBean qrCodeBean = JsonUtil.createGson().fromJson(json, WxQrCodeBean.class);
                if (qrCodeBean != null && qrCodeBean.getData() != null) {
                    qrBean = qrCodeBean.getData();
                    // initExpireTime runs before serialization, so whatever expiry it sets is part
                    // of the cached JSON that loadCachedQrCode later checks.
                    qrCodeBean.getData().initExpireTime();
                    UserManager.refreshUser();
                    DataPrefUtils.put("CreateQyQrCode" + UserManager.userId, JsonUtil.toJson(qrCodeBean.getData()));
                    showQrCode(qrCodeBean.getData());
                } else {
                    // If the response doesn't parse or has no data, the contact entry is shown as a fallback.
                    mContactTv.setVisibility(View.VISIBLE);
                }
            }

            // Here this is the anonymous ResultCallback, not the activity.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ErrorHandler.handle(this, errorCode, errorMessage);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_service;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.root));
        mTitleTv.setText("智能客服");
        mRightTv.setText("在线客服");
        mRightTv.setVisibility(View.VISIBLE);
        // The load starts before the channel check below; a reply without data can still make the
        // contact entry visible after the check hid it.
        loadCachedQrCode();
        // The contact entry is only shown when the configured list contains this app's channel
        List<String> customerService = RemoteConfig.getInstance().getContactChannels();
        if (customerService != null && customerService.contains(AppInfo.channel)) {
            mContactTv.setVisibility(View.VISIBLE);
        } else {
            mContactTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_right_tv, R.id.back, R.id.wx_tv, R.id.save_tv, R.id.m_contact_tv})
    public void onViewClicked(View view) {
        // The contact entry and the right title button open the same customer service screen;
        // share and save both capture the QR image view and differ only in the flag.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.m_contact_tv:
            case R.id.m_right_tv:
                CommonUtils2.openCustomerService(0, this);
                break;
            case R.id.wx_tv:
                checkStoragePermission(mQrIv, true);
                break;
            case R.id.save_tv:
                checkStoragePermission(mQrIv, false);
                break;
        }
    }

    /**
     * Posting goes through HandlerUtil keyed by this activity, so removeAllCallbacks can cancel it.
     */
    @Override
    public boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    /**
     * Like post, these delegate to HandlerUtil with this activity as the key, so
     * removeAllCallbacks covers them as well.
     */
    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    @Override
    public boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayedOnMain(this, runnable, delayMillis);
    }

    /**
     * Cancels every runnable still queued for this host.
     */
    @Override
    public void removeAllCallbacks() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
