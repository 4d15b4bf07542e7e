/*
 * Binds MuiltActivity's views and click handlers in the Butterknife style. The constructor looks
 * up each view in source by id, casts it, and stores it in a field of target. Views that take
 * clicks get a debouncing listener that forwards to target.onViewClicked. Each clickable view is
 * also kept in a private field so unbind can detach its listener. unbind clears the target's view
 * fields and all listeners, and it can run only once.
 */
package com.my.peiyinapp.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.DelayTimeView;

public class MuiltActivity_ViewBinding implements Unbinder {
    private MuiltActivity target;

    /**
     * Each of these fields holds a view that received a click listener. They are kept only so
     * unbind can remove that listener. They are set in the constructor and nulled in unbind.
     */
    private View viewBack;
    private View viewMusicLl;
    private View viewSpeed;
    private View viewPlay;
    private View viewAddAnchor;
    private View viewPlayBtn;
    private View viewCompose;
    private View viewInsert;

    /**
     * Every lookup here is required: if an id is missing from source, the Butterknife Utils call
     * throws, and the quoted description names the field or method in the error message.
     */
    public MuiltActivity_ViewBinding(final MuiltActivity target, View source) {
        this.target = target;

        View view;
        target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        target.mMultiLv = Utils.findRequiredViewAsType(source, R.id.m_multi_lv, "field 'mMultiLv'", ListView.class);
        // A view that is both a field and a click target is found once with findRequiredView and
        // then cast with castView, so the same object serves as the field value and the listener
        // host.
        view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
        target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
        viewMusicLl = view;
        // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All clickable views forward to the same onViewClicked, so the target must tell
                // them apart by v.getId().
                target.onViewClicked(v);
            }
        });
        target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
        target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
        target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
        viewPlayBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.delayView = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", DelayTimeView.class);
        target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
        target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
        target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
        // Back, play, insert, add-anchor, speed and compose are click-only: the target has no
        // field for them, and only the local reference kept here remembers them.
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.play, "method 'onViewClicked'");
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
        viewInsert = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_add_anchor_ll, "method 'onViewClicked'");
        viewAddAnchor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_speed_ll, "method 'onViewClicked'");
        viewSpeed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
        viewCompose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        MuiltActivity target = this.target;
        // Once target has been cleared, a second unbind throws here instead of failing on the
        // already-nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so any later call hits the guard above.
        this.target = null;

        // Nulling the target's view fields drops the activity's references to the view tree.
        target.mRootLl = null;
        target.mTitleTv = null;
        target.mMultiLv = null;
        target.mMusicLl = null;
        target.mMusicNameTv = null;
        target.mSpeedTv = null;
        target.mPlayBtn = null;
        target.delayView = null;
        target.mDelayPanel = null;
        target.mTTSPanel = null;
        target.mProgressTv = null;
        target.mRootView = null;

        // Removing each listener breaks the link from the view to the anonymous listener, which
        // captures target. The stored reference is then dropped.
        viewMusicLl.setOnClickListener(null);
        viewMusicLl = null;
        viewPlayBtn.setOnClickListener(null);
        viewPlayBtn = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewInsert.setOnClickListener(null);
        viewInsert = null;
        viewAddAnchor.setOnClickListener(null);
        viewAddAnchor = null;
        viewSpeed.setOnClickListener(null);
        viewSpeed = null;
        viewCompose.setOnClickListener(null);
        viewCompose = null;
    }
}
