/*
 * Lets the user choose a text-to-speech voice, either a preset anchor filtered by category label
 * and search text or one of their cloned voices, and saves the choice in VoiceSettingsStore before
 * closing. onCreate binds the views and registers on RxBus, then initView reads the anchor types
 * from AnchorManager and setupLabels builds the label grid, the clone panel and the anchor list.
 * If the types are not available yet, setupLabels retries once per second through the handler.
 * Label taps and search input both rebuild the list shown by anchorListAdapter. A pick posts a
 * "refresh" event and finishes the activity.
 */
package com.my.peiyinapp.ui.tts;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.media3.common.PlaybackException;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.AudioPlayer;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.CollectionDao;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.adapter.LabelAdapter;
import com.my.peiyinapp.ui.adapter.AnchorAdapter;
import com.my.peiyinapp.ui.adapter.CloneAdapter;
import com.my.peiyinapp.ui.tools.clone.MyVoiceActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;

/**
 * The screen has two panels: the clone panel and the anchor list. Exactly one is made visible by
 * search input, label taps and showCloneView.
 */
public class AnchorActivity extends BaseActivity {

    @BindView(R.id.m_input_et)
    EditText mInputEt;

    @BindView(R.id.rl_sound_clone)
    RelativeLayout rlSoundCloneView;
    @BindView(R.id.m_label_gv)
    GridView mLabelGv;
    @BindView(R.id.m_anchor_lv)
    ListView mAnchorLv;
    @BindView(R.id.m_clone_lv)
    ListView mCloneLv;
    //标签列表
    List<String> labelNames = new ArrayList<>();
    /**
     * Parallel to labelNames. Each category contributes one name, one tag and one type at the same
     * index.
     */
    List<String> labelTags;
    /**
     * Sized to the number of types plus one. The spare last slot receives "99", the collection
     * type, only when addCollectionLabel runs with hasCollection set.
     */
    String[] labelTypes;

    //主播标签
    private AnchorTypes anchorTypes;
    private AnchorManager anchorManager;

    //主播列表
    List<Anchor> showAnchors = new ArrayList<>();
    /**
     * The list bound to the anchor adapter for the current label, after loadAnchorList has
     * filtered it. The search path restores it when the input is cleared.
     */
    List<Anchor> displayAnchors = new ArrayList<>();
    //标签适配器
    LabelAdapter labelAdapter;
    //主播列表适配器
    AnchorAdapter anchorListAdapter;
    CloneAdapter cloneListAdapter;
    List<CloneInfo> cloneInfos = new ArrayList<>();

    /**
     * Passed as the second argument of AnchorAdapter.setData on label taps. The search path always
     * passes 0.
     */
    int selectedIndex = 0;
    /**
     * True while the collection table holds at least one row. It decides whether a "收藏" label with
     * type "99" is present.
     */
    public boolean hasCollection;

    /**
     * Read from the "type" intent extra. It is forwarded to the adapter as a filter and compared
     * with "muilt" when an anchor is picked.
     */
    String entryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        entryType = getIntent().getStringExtra("type");
        // Registration lets onRefresh receive "refresh" events until onDestroy unregisters.
        RxBus.get().register(this);
        initView();
    }

    private void initView() {
        anchorManager = AnchorManager.instance();
        anchorTypes = anchorManager.getAnchorTypes();
        // Every edit reruns the search, so the list follows the text keystroke by keystroke.
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchInputChanged();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupLabels();
    }


    /**
     * Non-empty input replaces the list with AnchorManager name matches and hides the label grid.
     * Empty input leaves keyWords null, which restores displayAnchors and shows the grid again.
     * Either way the category becomes "99" and the anchor list replaces the clone panel.
     */
    private void onSearchInputChanged() {
        String inputStr = mInputEt.getText().toString();
        List<Anchor> keyWords = null;
        if (!StringUtil.isEmpty(inputStr)) {
            keyWords = AnchorManager.instance().searchByName(inputStr);
        }
        // The adapter is created only once setupLabels has found anchor types. Text typed before
        // that changes nothing.
        if (anchorListAdapter == null) {
            return;
        }
        anchorListAdapter.setCategory("99");
        if (keyWords == null) {
            mLabelGv.setVisibility(View.VISIBLE);
            anchorListAdapter.setData(displayAnchors,0);
            anchorListAdapter.notifyDataSetChanged();
        } else {
            mLabelGv.setVisibility(View.GONE);
            // Copying into a new list leaves displayAnchors untouched, so clearing the input can
            // bring the label view back.
            showAnchors = new ArrayList<>(keyWords);
            anchorListAdapter.setData(showAnchors,0);
            anchorListAdapter.notifyDataSetChanged();
        }
        rlSoundCloneView.setVisibility(View.GONE);
        mAnchorLv.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the clone panel in place of the anchor list and adds the my-voice label at position 0.
     * It then requests the user's clones and attaches a fresh CloneAdapter.
     */
    private void showCloneView() {
        mAnchorLv.setVisibility(View.GONE);
        rlSoundCloneView.setVisibility(View.VISIBLE);
        labelAdapter.addMyVoiceLabel(0);
        loadCloneInfos();
        cloneListAdapter = new CloneAdapter(this);
        mCloneLv.setAdapter(cloneListAdapter);

        cloneListAdapter.setHeadClickListener(new ActionListener() {
            @Override
            public void onAgree() {
            }

            // Stops any clone preview and clears the highlighted row before opening
            // MyVoiceActivity in "clone" mode.
            @Override
            public void onCancel() {
                if(AudioPlayer.isPlaying()){
                    AudioPlayer.release();
                }
                cloneListAdapter.playingPosition = -1;
                cloneListAdapter.notifyDataSetInvalidated();
                Intent intent = new Intent(AnchorActivity.this, MyVoiceActivity.class);
                intent.putExtra("type", "clone");
                startActivity(intent);
            }

            @Override
            public void onPermissionResult(int[] result) {
                CloneDialogHelper.handlePermissionResult(this, result);
            }
        });
        // playingPosition is the row whose preview is currently playing, with -1 meaning none.
        cloneListAdapter.setPlayCallback(new FfmpegCallbacks.ApiCallback.AudioPlayer() {
            @Override
            public void play(String url, int position) {
                if (TextUtils.isEmpty(url)) {
                    showToast("未找到音频资源~");
                    return;
                }
                // Tapping a different row releases the current player and starts the new url.
                // Tapping the playing row stops it. Example: row 2 is playing; tapping 2 releases
                // and resets to -1, while tapping 5 starts 5.
                if(position!= cloneListAdapter.playingPosition) {
                    if(AudioPlayer.isPlaying()){
                        AudioPlayer.release();
                    }
                    AudioPlayer.play(AnchorActivity.this, url, new AudioPlayer.PlayerCallback() {
                        @Override
                        public void onPrepared() {
                            // The highlight moves only once the player is prepared, so it follows
                            // what is actually audible.
                            cloneListAdapter.playingPosition = position;
                            cloneListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(PlaybackException error) {

                        }

                        @Override
                        public boolean onCompletion() {
                            // A finished preview clears the highlight.
                            cloneListAdapter.playingPosition = -1;
                            cloneListAdapter.notifyDataSetChanged();
                            return false;
                        }
                    });
                }else{
                    AudioPlayer.release();
                    cloneListAdapter.playingPosition = -1;
                    cloneListAdapter.notifyDataSetChanged();
                }
            }

            // Stores the clone's speaker id, name and head image as the current voice, with the
            // SVIP flag "0". It then posts "sound_clone_anchor" and closes.
            @Override
            public void onItemClick(int position) {
                CloneInfo cloneInfo = (CloneInfo) cloneListAdapter.getClones().get(position);
                RefreshEvent<String> anchor = new RefreshEvent<>("sound_clone_anchor");
                VoiceSettingsStore.getInstance(AnchorActivity.this).setVoicePersonId(cloneInfo.speakerId);
                VoiceSettingsStore.getInstance(AnchorActivity.this).setVoicePersonName(cloneInfo.name);
                VoiceSettingsStore.getInstance(AnchorActivity.this).setVoiceIconUrl(cloneInfo.headShot);
                VoiceSettingsStore.getInstance(AnchorActivity.this).setSVipVoicePerson("0");

                RxBus.get().post("refresh", anchor);
                finish();

            }

            @Override
            public void play(String msg, boolean isPlaying) {

            }
        });
    }
    /**
     * Type "99" loads the saved collection from the database. Any other type loads that category's
     * anchors and drops ids by prefix. "yzs_" anchors are kept only when the isShowYZS preference
     * is true (default false). "sbc_" anchors are kept only when RemoteConfig enables them.
     */
    private void loadAnchorList(String type) {
        if ("99".equals(type)) {
            displayAnchors.clear();
            displayAnchors.addAll(AnchorManager.instance().getAnchorCollectionsFromDbList());
            CollectionDao.getInstance().queryAll();
        } else {
            showAnchors = AnchorManager.instance().getShowAnchors(type);
            // 是否显示 yzs_ 主播，默认不显示
            boolean isShowTeen = (Boolean) PrefUtil.get(this, "isShowYZS", Boolean.FALSE);

            // 为 true 时保留 sbc_ 主播
            boolean needShowItem = RemoteConfig.getInstance().isSbcEnable();
            // Example with ids yzs_a, sbc_b and c. Preference true and sbc on keeps all three.
            // Preference true and sbc off keeps yzs_a and c. Preference false and sbc on keeps
            // sbc_b and c. Preference false and sbc off keeps only c.
            if (isShowTeen) {
                if(needShowItem) {
                    displayAnchors = showAnchors;
                }else{
                    displayAnchors.clear();
                    for (int j = 0; j < showAnchors.size(); j++) {
                        if (!showAnchors.get(j).getDetail().getAnchor().getId().startsWith("sbc_")) {
                            displayAnchors.add(showAnchors.get(j));
                        }
                    }
                }
            }else{
                displayAnchors.clear();
                for (int i = 0; i < showAnchors.size(); i++) {
                    if (!showAnchors.get(i).getDetail().getAnchor().getId().startsWith("yzs_")) {
                        if(needShowItem) {
                            displayAnchors.add(showAnchors.get(i));
                        }else{
                            if(!showAnchors.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                                displayAnchors.add(showAnchors.get(i));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the collection label at the end of names and tags and writes "99" into the spare
     * last slot of labelTypes. It does nothing when there is no collection.
     */
    private void addCollectionLabel() {
        if (hasCollection) {
            labelNames.add("收藏");
            labelTypes[anchorTypes.getItems().size()] = "99";
            labelTags.add("");
        }
    }

    /**
     * Rebuilds the label lists from scratch on each successful call. The order of steps matters:
     * labels first, then the clone panel, then the first category's anchors, then the anchor
     * adapter and its callbacks.
     */
    private void setupLabels() {
        // A null result means the anchor types are not loaded yet. The else branch schedules
        // message 1000, and the handler calls this method again a second later.
        if (anchorTypes != null) {
            List<AnchorCollectionBean> anchorCollectionsInDb = CollectionDao.getInstance().queryAll();
            if (anchorCollectionsInDb != null && anchorCollectionsInDb.size() > 0) {
                hasCollection = true;
            } else {
                hasCollection = false;
            }
            labelNames = new ArrayList<>();
            // One extra slot is reserved for the possible collection type.
            labelTypes = new String[anchorTypes.getItems().size() + 1];
            labelTags = new ArrayList<>();
            for (int i = 0; i < anchorTypes.getItems().size(); i++) {
                labelNames.add(((AnchorTypes.ItemsBean) anchorTypes.getItems().get(i)).getName());
                labelTags.add(((AnchorTypes.ItemsBean) anchorTypes.getItems().get(i)).getTag());
                labelTypes[i ] = ((AnchorTypes.ItemsBean) anchorTypes.getItems().get(i)).getType();
            }
            addCollectionLabel();
            labelAdapter = new LabelAdapter(this);
            labelAdapter.setItems(labelNames);
            labelAdapter.setTags(labelTags);
            mLabelGv.setAdapter(labelAdapter);
            showCloneView();
            // The first category is listed initially, and its type is also given to the adapter as
            // its category.
            loadAnchorList(labelTypes[0]);

            anchorListAdapter = new AnchorAdapter(this);
            anchorListAdapter.setData(displayAnchors,0);
            anchorListAdapter.setCategory(labelTypes[0]);
            anchorListAdapter.setFilter(entryType);
            // onAgree runs after collection data changes. It keeps the collection label in step
            // with the database.
            anchorListAdapter.setCallback(new ActionListener() {
                @Override
                public void onAgree() {
                    // 收藏数据变化后同步收藏标签
                    if (!StoragePermissionUtil.hasPermission(AnchorActivity.this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        ArrayList<String> permissionNameList = new ArrayList<>();
                        permissionNameList.add("存储权限用于存储用户收藏主播数据");
                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        CommonUtils2.openPermissionPage(AnchorActivity.this, permissionNameList, permissionList);
                    } else {//有权限
                        // When the adapter count equals the labelTypes length, the label can be
                        // removed as well as added. Otherwise only the re-add case is checked.
                        if (labelAdapter.getCount() == labelTypes.length) {
                            if (CollectionDao.getInstance().queryAll().size() == 0) {//收藏列表无数据
                                if (hasCollection) {
                                    hasCollection = false;
                                    // Removes the entries that addCollectionLabel appended last.
                                    // labelTypes keeps "99" in its final slot.
                                    labelNames.remove(labelNames.size() - 1);
                                    labelTags.remove(labelTags.size() - 1);
                                }
                                // 当前是收藏列表且收藏无数据
                                if (anchorListAdapter.getCategory().equals("99")
                                        && CollectionDao.getInstance().queryAll().size() == 0) {
                                    loadAnchorList(labelTypes[0]);
                                    PlayerManager.getInstance().stop();
                                    AudioPlayer.release();
                                    anchorListAdapter.setSelectedPosition(-1);
                                    anchorListAdapter.setPlayedPosition(-1);
                                    anchorListAdapter.setData(displayAnchors,0);
                                    anchorListAdapter.setCategory(labelTypes[0]);
                                    anchorListAdapter.notifyDataSetChanged();
                                    labelAdapter.selectedPosition = 0;
                                }
                                labelAdapter.notifyDataSetChanged();
                            }
                            // A first saved anchor brings the collection label back.
                            if (CollectionDao.getInstance().queryAll().size() > 0) {//收藏有数据
                                if (!hasCollection) {
                                    hasCollection = true;
                                    addCollectionLabel();
                                    labelAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (CollectionDao.getInstance().queryAll().size() > 0) {//收藏有数据
                                if (!hasCollection) {
                                    hasCollection = true;
                                    addCollectionLabel();
                                    labelAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPermissionResult(int[] resultCodes) {
                    CloneDialogHelper.handlePermissionResult(this, resultCodes);
                }

                @Override
                public void onCancel() {
                    CloneDialogHelper.showDialog(this);
                }
            });
            // Picking an anchor stores its SVIP flag, id, name, language and srt flag, resets
            // speed to 50 and posts an "anchor" refresh. When entryType is "muilt", a second
            // "anchor2" refresh follows before the activity closes.
            anchorListAdapter.setSampleListener(new CloseListener() {
                @Override
                public void onClose(int position) {
                    Anchor anchor = (Anchor) anchorListAdapter.getAnchors().get(position);
                    String anchorId = anchor.getDetail().getAnchor().getId();
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setVoicePersonId(anchorId);
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setVoicePersonName(anchor.getDetail().getAnchor().getName());
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setVoiceSpeed(50);
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setVoiceLanguage(anchor.getDetail().getAnchor().getLg());
                    VoiceSettingsStore.getInstance(AnchorActivity.this).setIsSrt(anchor.getDetail().getAnchor().getIssrt());
                    RxBus.get().post("refresh", new RefreshEvent<String>("anchor"));
                    if (entryType.equals("muilt")) {
                        RxBus.get().post("refresh", new RefreshEvent<String>("anchor2"));
                    }
                    finish();
                }
            });
            mAnchorLv.setAdapter(anchorListAdapter);
        } else {
            handler.sendEmptyMessageDelayed(1000, 1000L);
        }
    }


    /**
     * Message 1000 re-reads the anchor types and reruns setupLabels. This repeats every second
     * until the types are non-null.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {

                anchorTypes = anchorManager.getAnchorTypes();
                setupLabels();
            }
            return false;
        }
    });

    /**
     * Requests the clone list with code "1057" and an empty JSON object as parameter. Success
     * parses the response into CloneInfo items for the clone adapter. Both failure forms go to
     * ErrorHandler.
     */
    private void loadCloneInfos() {
        HashMap<String, Object> param = new HashMap<>();
        TtsApi.requestTts(this, "1057", new Gson().toJson(param), 0, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                cloneInfos = JsonUtil.fromJsonList(response, CloneInfo.class);
                cloneListAdapter.setClones(cloneInfos);
                cloneListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String reason) {
                ErrorHandler.handleError(this, reason);
            }

            @Override
            public void onFailed(String errCode, String errMessage) {
                ErrorHandler.handleError(this, errCode, errMessage);
            }
        });
    }

    /**
     * Tapping the label already selected does nothing. When the first label is "我的声音", position 0
     * opens the clone panel and every other position is shifted by one into labelTypes; for
     * example, position 3 loads labelTypes[2]. Without that label, positions map directly.
     */
    @OnItemClick(R.id.m_label_gv)
    public void OnLabelItemClick(int position) {
        if(labelAdapter.selectedPosition != position){
            if(labelNames.get(0).equals("我的声音")){
                if (position == 0) {
                    rlSoundCloneView.setVisibility(View.VISIBLE);
                    mAnchorLv.setVisibility(View.GONE);
                }else {
                    rlSoundCloneView.setVisibility(View.GONE);
                    mAnchorLv.setVisibility(View.VISIBLE);
                    selectedIndex = position;
                    mAnchorLv.setVisibility(View.VISIBLE);
                    loadAnchorList(labelTypes[position-1]);
                    anchorListAdapter.setCategory(labelTypes[position-1]);
                    anchorListAdapter.setData(displayAnchors,selectedIndex);
                    anchorListAdapter.notifyDataSetChanged();
                }
                labelAdapter.selectedPosition = position;
                labelAdapter.notifyDataSetChanged();
                return;
            }
            rlSoundCloneView.setVisibility(View.GONE);
            mAnchorLv.setVisibility(View.VISIBLE);
                selectedIndex = position;
                labelAdapter.selectedPosition = position;
            labelAdapter.notifyDataSetChanged();
            mAnchorLv.setVisibility(View.VISIBLE);
            loadAnchorList(labelTypes[position]);
            anchorListAdapter.setCategory(labelTypes[position]);
            anchorListAdapter.setData(displayAnchors,selectedIndex);
            anchorListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Leaving through the back icon stops both players and pauses the adapter before finishing.
     */
    @OnClick(R.id.m_back_iv)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_back_iv) {
            PlayerManager.getInstance().stop();
            if (anchorListAdapter != null) {
                anchorListAdapter.onPause();
            }
            AudioPlayer.release();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerManager.getInstance().stop();
        AudioPlayer.release();
        if (anchorListAdapter != null) {
            anchorListAdapter.onPause();
        }
        // Dropping a pending retry keeps setupLabels from running on a destroyed activity.
        handler.removeMessages(1000);
        RxBus.get().unregister(this);
    }

    /**
     * This activity also posts "refresh" events itself ("anchor", "anchor2",
     * "sound_clone_anchor"), but only "anchor_finish" makes it close.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.action.equals("anchor_finish")) {
            finish();
        }
    }
}
