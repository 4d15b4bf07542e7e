package com.my.peiyinapp.WxPayManager.RxBusHelper;

import android.app.Activity;
import android.content.Context;

import com.my.peiyinapp.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link to WeChat, Moments, QQ or Qzone through Umeng share (ShareInviteDialog) and tells the
 * user how the share ended.
 */
public class ShareHelper {
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    /** Shares url with title as its text. */
    public void shareUrlWithTitle(String url, SHARE_MEDIA platform, String title) {
        shareUrl(platform, url, title, "");
    }

    /** Shares url with a title and a description. */
    public void shareUrl(SHARE_MEDIA platform, String url, String title, String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        new ShareAction((Activity) context).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }

    private final UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.show(context, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(context, "分享已取消");
        }
    };
}
