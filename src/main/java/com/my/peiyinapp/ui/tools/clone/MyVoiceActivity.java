/*
 * Shows the user's cloned voices in a pull-to-refresh list, lets them preview, retrain or select
 * one, and keeps the list current. Each load goes through loadCloneList, which swaps in a freshly
 * parsed list and feeds both the adapter and the click handlers. When opened with type "clone",
 * the screen polls every three seconds until the number of voices changes. Selecting a voice
 * stores it as the current voice, broadcasts a "refresh" event and opens the home screen. RxBus
 * events on the "refresh" tag trigger reloads, and onDestroy unregisters from the bus and drops
 * any pending poll.
 */
package com.my.peiyinapp.ui.tools.clone;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.utils.strings.StringUtil;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ClickListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.AudioPlayer;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.ui.adapter.CloneVoiceAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVoiceActivity extends BaseActivity2 {

    ImageView backImageView;
    TextView titleTextView;
    LinearLayout rootLayout;
    SmartRefreshLayout refreshLayout;
    RecyclerView voiceRecyclerView;

    CloneVoiceAdapter voiceAdapter;
    /**
     * Replaced by a new list on every successful load; the adapter is handed the same instance
     * each time, so a click position always indexes the list the adapter is showing.
     */
    List<CloneInfo> cloneInfoList = new ArrayList<>();

    /**
     * Read from the "type" extra; only the value "clone" turns on polling.
     */
    String sourceType;

    /**
     * refreshCount counts scheduled polls and lastListSize keeps the size from the first load of a
     * polling run; together they decide whether another poll is scheduled.
     */
    int refreshCount = 0;
    int lastListSize = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_voice;
    }

    @Override
    protected void initView() {
        backImageView = findViewById(R.id.m_back_iv);
        titleTextView = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        refreshLayout = findViewById(R.id.refreshlayout);
        voiceRecyclerView = findViewById(R.id.m_voice_rv);
        sourceType = getIntent().getStringExtra("type");
        // Paired with the unregister in onDestroy, so this instance receives "refresh" events only
        // while it exists.
        RxBus.get().register(this);
        titleTextView.setText("我的声音");
        CommonUtils2.setStatusBarPadding(this, rootLayout);

        // A missing extra becomes "", so the equals check in loadCloneList never sees null.
        if (StringUtil.isEmpty(sourceType)) {
            sourceType = "";
        }

        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is offered, because the whole list comes back in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefreshRequest(refreshLayout));

        voiceAdapter = new CloneVoiceAdapter(this);
        voiceAdapter.setItems(cloneInfoList);
        voiceAdapter.setListener(new ClickListener() {
            @Override
            public void onPlay(int position) {
                // Clicks within 500 ms of the previous one are dropped, so a quick double tap
                // cannot start and then stop playback.
                if (CommonUtils2.isRapidClick(500)) {
                    return;
                }
                // playingPosition is -1 when nothing plays; a tap on another row starts that row,
                // and a tap on the row already playing stops it.
                if (position != voiceAdapter.playingPosition) {
                    if (AudioPlayer.isPlaying()) {
                        AudioPlayer.release();
                    }

                    AudioPlayer.play(MyVoiceActivity.this, cloneInfoList.get(position).demoUrl, new AudioPlayer.PlayerCallback() {
                        @Override
                        public void onPrepared() {
                            // The row is marked as playing only once the player is prepared, so a
                            // clip that fails to load never shows as playing.
                            voiceAdapter.playingPosition = position;
                            voiceAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(PlaybackException e) {

                        }

                        @Override
                        public boolean onCompletion() {
                            // Returning false here hands completion back to the player's default
                            // handling after the row is cleared.
                            voiceAdapter.playingPosition = -1;
                            voiceAdapter.notifyDataSetChanged();
                            return false;
                        }
                    });
                } else {
                    // Stopping resets playingPosition to -1, so the next tap on this row starts
                    // playback again.
                    AudioPlayer.release();
                    voiceAdapter.playingPosition = -1;
                    voiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTrain(int position) {
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.release();
                }
                Intent intent = new Intent(MyVoiceActivity.this, CloneVoiceActivity.class);
                // The whole CloneInfo is passed as JSON under "cloneinfo", and this screen closes,
                // so the clone screen starts from the chosen voice's state.
                intent.putExtra("cloneinfo", JsonUtil.toJson(cloneInfoList.get(position)));
                startActivity(intent);
                finish();
            }

            @Override
            public void onUse(int position) {
                if (AudioPlayer.isPlaying()) {
                    AudioPlayer.release();
                }

                // The clone's fields are copied into an anchor record with type "100" and the VIP
                // flag "0", the same flag stored in the voice settings below.
                CloneInfo cloneInfo = cloneInfoList.get(position);
                AnchorDetail anchorDetail = new AnchorDetail();
                AnchorDetail.AnchorBean anchorBean = new AnchorDetail.AnchorBean();
                anchorBean.setCharacter(cloneInfo.introduction);
                anchorBean.setDesc(cloneInfo.introduction);
                anchorBean.setIcon(cloneInfo.headShot);
                anchorBean.setId(cloneInfo.speakerId);
                anchorBean.setIssvip("0");
                anchorBean.setName(cloneInfo.name);
                anchorBean.setType("100");
                anchorBean.setUrl(cloneInfo.demoUrl);
                anchorDetail.setAnchor(anchorBean);

                // The new Anchor object is built from the record and not kept here.
                new Anchor(anchorDetail);
                // The id, name and icon saved here come from the same CloneInfo, so the stored
                // voice matches the broadcast anchor.
                VoiceSettingsStore.getInstance(MyVoiceActivity.this).setVoicePersonId(cloneInfo.speakerId);
                VoiceSettingsStore.getInstance(MyVoiceActivity.this).setVoicePersonName(cloneInfo.name);
                VoiceSettingsStore.getInstance(MyVoiceActivity.this).setVoiceIconUrl(cloneInfo.headShot);
                VoiceSettingsStore.getInstance(MyVoiceActivity.this).setSVipVoicePerson("0");

                // Sent on the "refresh" tag that this activity also listens to; onRefresh ignores
                // the "sound_clone_anchor" action, so this screen does not reload itself.
                RefreshEvent event = new RefreshEvent<>("sound_clone_anchor");
                RxBus.get().post("refresh", event);

                // The home screen is opened, but this activity is not finished.
                Intent intent = new Intent(MyVoiceActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        voiceRecyclerView.setAdapter(voiceAdapter);
        loadCloneList();

        backImageView.setOnClickListener(view -> onBackClick(view));
    }

    private void onRefreshRequest(RefreshLayout refreshLayout) {
        loadCloneList();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Runs on the thread that creates the activity, so delayed what=1000 messages reload the list
     * there without extra thread handling. A message that comes after destroy reloads nothing, so
     * a reply still on its way then schedules no further poll.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000 && !isDestroyed()) {
                loadCloneList();
            }
            return false;
        }
    });


    /**
     * Sends an empty JSON object under request code "1057"; the reply is a JSON array of
     * CloneInfo.
     */
    private void loadCloneList() {
        Map<String, Object> params = new HashMap<>();
        TtsApi.requestTts(this, "1057",
                new Gson().toJson(params), 0,
                new ResultCallback() {
            @Override
            public void onSuccess(String obj) {
                cloneInfoList = JsonUtil.fromJsonList(obj, CloneInfo.class);
                // The adapter gets the new list and a full redraw, since items may have been added
                // or removed.
                voiceAdapter.setItems(cloneInfoList);
                voiceAdapter.notifyDataSetChanged();
                // Ends the pull-down animation when the load came from a swipe; otherwise it has
                // no visible effect.
                refreshLayout.finishRefresh();

                if (sourceType.equals("clone")) {
                    // Example with polling on: the first load returns 2 voices, so lastListSize
                    // becomes 2 and a poll is set; the next load returns 2 again, so another poll
                    // is set; a load returning 3 sets none, and polling ends.
                    if(refreshCount==0) {
                        lastListSize = cloneInfoList.size();
                        //声音还在创建中，需要间隔3秒获取一次音频进行刷新
                        refreshCount++;
                        handler.sendEmptyMessageDelayed(1000, 3000);
                    }else{
                        // 列表数量未变化时，需要继续请求数据
                        if(lastListSize == cloneInfoList.size()){
                            refreshCount++;
                            handler.sendEmptyMessageDelayed(1000, 3000);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed load schedules no further poll, so polling stops on the first error.
                ErrorHandler.handleError(this, msg);
                // Passing false ends the refresh animation and marks the refresh as failed.
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handleError(this, code, msg);
                refreshLayout.finishRefresh(false);
            }
        });
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent type) {
        String action = type.action;
        // "refresh_clone" re-adds the anchors and reloads at once; any other action on this tag is
        // ignored here.
        if (action.equals("refresh_clone")) {
            AnchorManager.instance().addAnchor(this);
            loadCloneList();
        } else if (action.equals("pay_clone_success")) {
            // One second after the event, posted so the main thread is not held meanwhile, the
            // anchors are re-added and the list is reloaded.
            postDelayed(() -> {
                AnchorManager.instance().addAnchor(this);
                loadCloneList();
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RxBus from delivering events to this destroyed instance.
        RxBus.get().unregister(this);
        // The pending poll goes too, so the list is not requested again after the screen closed.
        handler.removeCallbacksAndMessages(null);
    }
}
