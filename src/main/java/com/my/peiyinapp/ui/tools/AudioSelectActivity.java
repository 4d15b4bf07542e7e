/*
 * Hosts WorkSelectFragment in its container and opens the base class picker from the title bar's
 * right button. It listens on the refresh bus while alive and finishes when an "update_audio"
 * event arrives.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.view.View;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.fragment.WorkSelectFragment;

/**
 * Chooses an audio: one of the user's works (WorkSelectFragment posts "update_audio_work") or,
 * through the title bar's right button, a local audio (AddMediaActivity posts "update_audio").
 * Closes once either is chosen.
 */
public class AudioSelectActivity extends AudioBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_select);
        initTitleBar("选择音频");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        // Stays registered until onDestroy, so events posted while this screen is open reach
        // onRefresh.
        RxBus.get().register(this);
        findViewById(R.id.m_back_iv).setOnClickListener(this);
        findViewById(R.id.m_right_tv).setOnClickListener(this);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // created only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.m_container, new WorkSelectFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Only the "update_audio" action closes this screen here.
        if ("update_audio".equals(event.action)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                openAudioPicker();
                break;
        }
    }
}
