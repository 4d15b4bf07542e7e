/*
 * Shows a work's title and share link after setData, and offers copying the link or sharing it
 * through ShareHelper to WeChat chat or Moments. setData must run before any button is used,
 * because every action reads the stored work.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.WxPayManager.RxBusHelper.ShareHelper;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shows the share link of a work: copy it, or send it to WeChat or Moments.
 */
public class ShareResultDialog extends Dialog {
    private TTSData data;

    public ShareResultDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_share_result);
        findViewById(R.id.copy_link_tv).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the link on the system clipboard as plain text labelled "share"; the dialog
            // stays open so the user can still share.
            clipboard.setPrimaryClip(ClipData.newPlainText("share", data.shareUrl));
            ToastUtil.show(getContext(), "链接已复制");
        });
        findViewById(R.id.share_wx_tv).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.share_circle_tv).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
    }

    public void setData(TTSData data) {
        this.data = data;
        ((TextView) findViewById(R.id.title)).setText(data.title);
        ((TextView) findViewById(R.id.content_tv)).setText(data.shareUrl);
    }

    private void share(SHARE_MEDIA platform) {
        // Sharing closes the dialog, unlike copying, which leaves it open.
        dismiss();
        // The helper gets the base context unwrapped from the dialog's context, plus the link,
        // title and description of the stored work.
        ShareHelper.getInstance(((android.content.ContextWrapper) getContext()).getBaseContext()).shareUrl(platform, data.shareUrl, data.title, data.desc);
    }
}
