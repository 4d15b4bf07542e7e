/*
 * Builds a multiple-choice list from the current user's local works that have an upload id. Works
 * marked true in the "map" extra are ticked, and re-ticked on every click so they cannot be
 * unticked. On confirm, only works that are ticked and not already in the collection are sent,
 * with one ShareLoader request each. A counter of outstanding replies closes the screen once every
 * request has answered, whether it succeeded or failed.
 */
package com.my.peiyinapp.ui.works;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks works to add to the collection "worksId": the user's cloud-saved works, those already in
 * it ("map": local ID to true) ticked and fixed. "确定" adds each newly ticked work (share cmd
 * 3004), then posts "refresh_work" and closes.
 */
public class ChoiceWorkActivity extends BaseActivity2 {
    TextView mTitleTv;
    LinearLayout mRootLl;
    ListView mWorkLv;

    String worksId;
    /**
     * Maps a local TTSData.ID to true for works already in the collection; a missing or false
     * entry means not in it.
     */
    Map<Integer, Boolean> inAlbum = new HashMap<>();
    /**
     * Kept in the same order as the list rows, so row position i maps to works.get(i).
     */
    List<TTSData> works = new ArrayList<>();
    /**
     * Number of add requests still waiting for a reply; onAdded counts it down.
     */
    int pending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choice_work;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        ButterKnife.bind(this);
        CommonUtils2.setStatusBarPadding(this, mRootLl);
        mTitleTv.setText("选择作品");
        worksId = getIntent().getStringExtra("worksId");
        HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("map");
        if (map != null) {
            inAlbum.putAll(map);
        }
        // userId must be loaded before the works are queried by it.
        UserManager.init(this);
        for (TTSData data : TtsDbHelper.getInstance(this).queryByUser(UserManager.userId)) {
            // Only works with a positive uploadId exist on the server and can be added by that id.
            if (data.uploadId > 0) {
                works.add(data);
            }
        }
        List<String> titles = new ArrayList<>();
        for (TTSData data : works) {
            titles.add(data.title);
        }
        mWorkLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mWorkLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        for (int i = 0; i < works.size(); i++) {
            if (Boolean.TRUE.equals(inAlbum.get(works.get(i).ID))) {
                mWorkLv.setItemChecked(i, true);
            }
        }
        // ListView toggles a row's check before calling this listener, so a fixed row is checked
        // again right away.
        mWorkLv.setOnItemClickListener((parent, view, position, id) -> {
            if (Boolean.TRUE.equals(inAlbum.get(works.get(position).ID))) {
                mWorkLv.setItemChecked(position, true);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_sure_tv:
                addChecked();
                break;
        }
    }

    private void addChecked() {
        List<TTSData> chosen = new ArrayList<>();
        for (int i = 0; i < works.size(); i++) {
            // Fixed rows are always checked, so they are filtered out here to avoid adding them
            // twice. For example, with row A in the map and row B newly ticked, only B is sent.
            if (mWorkLv.isItemChecked(i) && !Boolean.TRUE.equals(inAlbum.get(works.get(i).ID))) {
                chosen.add(works.get(i));
            }
        }
        if (chosen.isEmpty()) {
            ToastUtil.show(this, "请选择要添加的作品");
            return;
        }
        // The counter is set before any request starts, so it covers every reply.
        pending = chosen.size();
        for (TTSData data : chosen) {
            new ShareLoader(this).addWorkToAlbum(worksId, data.uploadId + "", new ResultCallback() {
                @Override
                public void onSuccess(String result) {
                    post(() -> onAdded());
                }

                @Override
                public void onFailed(String msg) {
                    // A failure still counts as a reply, so one failed add does not block closing;
                    // the other adds are kept.
                    post(() -> {
                        ToastUtil.show(ChoiceWorkActivity.this, msg);
                        onAdded();
                    });
                }
            });
        }
    }

    private void onAdded() {
        // The reload, the "refresh_work" event and finish run once, on the last reply. For
        // example, with 3 chosen the counter goes 2, 1, 0, and the screen finishes on the third
        // reply.
        if (--pending == 0) {
            ExportDataManager.getInstance(this).reload();
            RxBus.get().post("refresh", new RefreshEvent<>("refresh_work"));
            finish();
        }
    }
}
