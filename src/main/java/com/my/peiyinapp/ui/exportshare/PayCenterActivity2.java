/*
 * Shows the title and coin fee of one work against the stored balance, with a button to the charge
 * page. It registers on RxBus only when the work extra is present, and onDestroy checks the same
 * extra so it unregisters only what was registered.
 */
package com.my.peiyinapp.ui.exportshare;

import android.os.Bundle;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.SettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;

/**
 * The fee of one work (extra "data") when the coin balance does not cover it, with the way to the
 * charge page. A successful payment closes it.
 */
public class PayCenterActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_center);
        TTSData data = (TTSData) getIntent().getSerializableExtra("data");
        if (data == null) {
            // Without a work there is no fee to show; finishing here also skips the bus
            // registration below.
            finish();
            return;
        }
        RxBus.get().register(this);
        int balance = SettingsStore.getInstance(this).getVoicePurchaseBit();
        ((TextView) findViewById(R.id.m_desc_tv)).setText(String.format("《%s》需要%d金币，当前余额%d金币", data.title, data.fee, balance));
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_pay_tv).setOnClickListener(v -> CommonUtils2.openChargePageFree(this, 0));
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // As on the coin screen, a tag starting with "pay_" and ending with "_success" closes it.
        if (event.tag != null && event.tag.startsWith("pay_") && event.tag.endsWith("_success")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The extra is read again because a screen that finished early never registered.
        if (getIntent().getSerializableExtra("data") != null) {
            RxBus.get().unregister(this);
        }
    }
}
