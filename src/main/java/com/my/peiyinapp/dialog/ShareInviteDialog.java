/*
 * Shows a dialog of four share targets (WeChat, QQ, WeChat Moments, QZone) and a cancel button,
 * and hands the stored title, description and URL to ShareHelper for whichever target is tapped.
 * setShareInfo stores the values. onCreate inflates the layout, sizes the window and wires clicks
 * through initViews. It also fills a default title and description when both are empty. onClick
 * picks the share call, and only the cancel button dismisses the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.R;
import com.my.peiyinapp.WxPayManager.RxBusHelper.ShareHelper;
import com.my.utils.strings.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareInviteDialog extends Dialog implements View.OnClickListener {
    Context       context;
    LinearLayout  wechatLayout;
    LinearLayout  circleLayout;
    LinearLayout  qzoneLayout;
    LinearLayout  qqLayout;
    TextView      cancelText;
    /**
     * Optional; called with the cancel view just before the dialog dismisses itself.
     */
    private View.OnClickListener cancelListener;


    String title;
    String desc;
    String url;

    public ShareInviteDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    /**
     * Must run after setContentView in onCreate, because findViewById only finds these ids once
     * the layout is inflated; all five views route their taps to this dialog's onClick.
     */
    private void initViews() {
        wechatLayout = findViewById(R.id.m_wechat_ll);
        qqLayout = findViewById(R.id.m_qq_ll);
        circleLayout = findViewById(R.id.m_circle_ll);
        qzoneLayout = findViewById(R.id.m_qzone_ll);
        cancelText = findViewById(R.id.m_cancle_tv);
        wechatLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share branch picks the ShareHelper call by whether url is non-empty. With a url,
        // shareUrlWithTitle gets the url and the title with StringUtil.getSuffix() appended;
        // otherwise shareUrl gets the target, url, title and desc. The dialog stays open after any
        // share tap.
        switch (v.getId()) {
            case  R.id.m_wechat_ll:
                if (StringUtil.isNotEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrlWithTitle(url, SHARE_MEDIA.WEIXIN, title + StringUtil.getSuffix());
                } else {
                    ShareHelper.getInstance(context).shareUrl(SHARE_MEDIA.WEIXIN, url, title, desc);
                }
            break;
            case  R.id.m_qq_ll:
                if (StringUtil.isNotEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrlWithTitle(url, SHARE_MEDIA.QQ, title + StringUtil.getSuffix());
                } else {
                    ShareHelper.getInstance(context).shareUrl(SHARE_MEDIA.QQ, url, title, desc);
                }
                break;
            case  R.id.m_circle_ll:
                if (StringUtil.isNotEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrlWithTitle(url, SHARE_MEDIA.WEIXIN_CIRCLE, title + StringUtil.getSuffix());
                } else {
                    ShareHelper.getInstance(context).shareUrl(SHARE_MEDIA.WEIXIN_CIRCLE, url, title, desc);
                }
                break;
            case  R.id.m_qzone_ll:

                if (StringUtil.isNotEmpty(url)) {
                    ShareHelper.getInstance(context).shareUrlWithTitle(url, SHARE_MEDIA.QZONE, title + StringUtil.getSuffix());
                } else {
                    ShareHelper.getInstance(context).shareUrl(SHARE_MEDIA.QZONE, url, title, desc);
                }

                break;
            // The caller's listener runs before dismiss, so it is told of the cancel while the
            // dialog is still showing.
            case R.id.m_cancle_tv:
                if(null != cancelListener) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_invite);
        Window window = this.getWindow();
        // Width is the screen width minus DisplayHelper.dp2px(30, context); height wraps the
        // content.
        window.setLayout(DisplayHelper.getScreenWidth(context) - DisplayHelper.dp2px(30,context), ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        // Defaults apply only when both title and desc are null or empty at first creation, so a
        // caller that sets just one keeps it and the other stays empty. onCreate runs once, so
        // share info set after the first show is used as given, without this fallback.
        if ((title == null || title.isEmpty()) && (desc == null || desc.isEmpty())) {
            title = context.getString(R.string.app_name);
            desc = context.getString(R.string.share_desc);
        }
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Fields are read at click time, so values set here before or after show both reach the share
     * calls.
     */
    public void setShareInfo(String title, String desc, String url, String imageUrl) {
        this.title = title;
        this.desc = desc;
        this.url = url;
    }
}
