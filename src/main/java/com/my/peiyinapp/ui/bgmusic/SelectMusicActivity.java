package com.my.peiyinapp.ui.bgmusic;

import android.os.Bundle;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.fragment.LocalMusicFragment;

/**
 * Background music choice: hosts the local music library. A chosen track is reported by the
 * library as RX "music", which closes this screen.
 */
public class SelectMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        RxBus.get().register(this);
        showLibrary();
    }

    /** The library reads its list when created, so it is created again after an import. */
    @Override
    protected void onRestart() {
        super.onRestart();
        showLibrary();
    }

    private void showLibrary() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fl, LocalMusicFragment.newInstance(getIntent().getIntExtra("type", 0)))
                .commitAllowingStateLoss();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if ("music".equals(event.type)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
