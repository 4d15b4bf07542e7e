/*
 * Connects views from the activity layout to the activity's fields and sends their clicks to
 * onViewClicked. The constructor looks up each required view by id, casts it to its field type,
 * and keeps every view that gets a click listener. unbind then nulls the fields, detaches those
 * listeners and clears the target, so it can run only once per binding.
 */
package com.my.peiyinapp.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class WeChatServiceActivity_ViewBinding implements Unbinder {
    private WeChatServiceActivity target;

    /**
     * Kept only so unbind can detach the listeners set on these views.
     */
    private View rightTvClickListenerView;
    private View wxTvView;
    private View saveTvView;
    private View contactTvView;
    private View backView;

    public WeChatServiceActivity_ViewBinding(WeChatServiceActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the id is absent from the layout,
        // so a layout change surfaces at bind time.
        view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onViewClicked'");
        target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
        rightTvClickListenerView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks across all bound views before
        // forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Title and QR image are bound only as fields and get no click listener.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.wx_tv, "field 'mWxTv' and method 'onViewClicked'");
        target.mWxTv = Utils.castView(view, R.id.wx_tv, "field 'mWxTv'", TextView.class);
        wxTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_tv, "field 'mSaveTv' and method 'onViewClicked'");
        target.mSaveTv = Utils.castView(view, R.id.save_tv, "field 'mSaveTv'", TextView.class);
        saveTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_contact_tv, "field 'mContactTv' and method 'onViewClicked'");
        target.mContactTv = Utils.castView(view, R.id.m_contact_tv, "field 'mContactTv'", TextView.class);
        contactTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qr_iv, "field 'mQrIv'", ImageView.class);
        // The back view has no field; it is bound only for its click handler.
        view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WeChatServiceActivity target = this.target;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRightTv = null;
        target.mTitleTv = null;
        target.mWxTv = null;
        target.mSaveTv = null;
        target.mContactTv = null;
        target.mQrIv = null;

        // Removing the listeners stops these views from holding the activity through the anonymous
        // callbacks after unbinding.
        rightTvClickListenerView.setOnClickListener(null);
        rightTvClickListenerView = null;
        wxTvView.setOnClickListener(null);
        wxTvView = null;
        saveTvView.setOnClickListener(null);
        saveTvView = null;
        contactTvView.setOnClickListener(null);
        contactTvView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
