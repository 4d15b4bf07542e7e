/*
 * Shows one collection of works passed in through the intent: its header fields and review status,
 * plus the single works fetched from the server and merged with local TTS records. loadWorks
 * builds ttsDataList and posts message 1000, and the handler then refreshes the adapter. The same
 * handler also runs deferred share steps through messages 2000 and 3000. Sharing branches on the
 * login token, VIP state and the collection's ischeck/checkstatus strings. Uploads are counted in
 * pendingUploadCount and counted down by "updatacloud" events on the RxBus "refresh" tag; when the
 * count reaches zero, a reload runs three seconds later.
 */
package com.my.peiyinapp.ui.works;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.dialog.VipPromptDialog;
import com.my.peiyinapp.dialog.DialogHelper;
import com.my.peiyinapp.dialog.SetWorksPopup;
import com.my.peiyinapp.dialog.CloudActionDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.dialog.ItemActionPopup;
import com.my.peiyinapp.dialog.ExportShareDialog;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.api.request.WorkApi;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.analytics.RemoteConfig;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.ui.adapter.WorkListAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

/**
 * The bound view fields below can be used only after ButterKnife.bind in initView has run.
 */
public class WorksDetailActivity extends BaseActivity2 {

    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_time_tv)
    TextView mTimeTv;
    @BindView(R.id.m_desc_tv)
    TextView mDescTv;
    @BindView(R.id.m_desc2_tv)
    TextView mDesc2Tv;
    @BindView(R.id.m_status_tv)
    TextView mStatusTv;
    @BindView(R.id.m_work_lv)
    ListViewForScrollView mWorkLv;
    @BindView(R.id.m_right_iv)
    ImageView mRightIv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_share_iv)
    ImageView mShareIv;
    @BindView(R.id.m_cate_tv)
    GradientView mCateTv;
    @BindView(R.id.m_root_rl)
    LinearLayout mRootRl;
    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;
    @BindView(R.id.m_work_num_tv)
    TextView mWorkNumTv;
    WorkListAdapter adapter;
    /**
     * The collection being shown. It comes from the "works" extra and is replaced by a fresh copy
     * on a "loadworks" event.
     */
    CloudDetails cloudDetails;
    List<CloudDetails> cloudList = new ArrayList<>();
    /**
     * Row positions from the list, the popup and handler messages all index into this list. It is
     * only cleared and refilled, never reassigned.
     */
    List<TTSData> ttsDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_works_detail;
    }

    @Override
    protected void initView() {
        // Binding must come before the view setup that follows. Registration lets onRefresh
        // receive "refresh" events until onDestroy unregisters this activity.
        ButterKnife.bind(this);
        RxBus.get().register(this);
        mTitleTv.setText("作品集详情");
        mRightIv.setImageResource(R.mipmap.icon_works_set);
        mShareIv.setImageResource(R.mipmap.icon_share_black);
        CommonUtils2.setStatusBarPadding(this, mRootRl);
        // bindDetails and later code dereference this object without a null check, so the "works"
        // extra is required.
        cloudDetails = (CloudDetails) getIntent().getSerializableExtra("works");

        bindDetails();
        // This first count comes from the collection's worknum. Message 1000 later replaces it
        // with the size of the loaded list.
        mWorkNumTv.setText("单集作品(" + cloudDetails.worknum + ")");
        adapter = new WorkListAdapter(this);
        // Each row's "more" button opens a popup with three choices: 0 shares that work, 1 plays
        // it and 2 removes it from the collection. The row position is captured for the chosen
        // action.
        adapter.setOnItemMoreListener(new WorkListAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int position, View v) {
                ItemActionPopup popup = new ItemActionPopup(WorksDetailActivity.this);
                popup.setListener(new CloseListener() {
                    @Override
                    public void onClose(int pos) {
                        popup.dismiss();
                        switch (pos) {
                            case 0:
                                // A single work can be shared only when the collection is both
                                // submitted (ischeck "1") and approved (checkstatus "1").
                                // Otherwise a toast says whether it is unapproved or not yet
                                // submitted.
                                if (cloudDetails.ischeck.equals("1") && cloudDetails.checkstatus.equals("1")) {
                                    shareWork("cloud", position);
                                } else if (cloudDetails.ischeck.equals("1")) {
                                    ToastUtil.show(WorksDetailActivity.this, "作品集尚未审核通过!");
                                } else {
                                    ToastUtil.show(WorksDetailActivity.this, "作品集尚未审核!");
                                }
                                break;
                            case 1:
                                playWork(position);
                                break;
                            case 2:
                                confirmRemove(position);
                                break;
                        }
                    }
                });
                popup.showAsDropDown(v);
            }
        });
        mWorkLv.setAdapter(adapter);
        // The empty view is shown whenever the adapter has no rows.
        mWorkLv.setEmptyView(mEmptyLl);
        mWorkLv.setFocusable(false);
        loadWorks();
    }

    /**
     * The removal runs only from the positive button. The negative button has a null listener, so
     * it just closes the dialog.
     */
    private void confirmRemove(int position) {
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage("是否将该作品移出作品集？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteWork(position);
            }
        });
        dialog.show();
    }

    /**
     * An s of "works" shares the whole collection; any other value shares the work at pos. Without
     * a login token, CloudActionDialog is shown first, and on agreement the action is queued to
     * the handler: 2000 runs uploadWorks, and 3000 with arg1 = pos runs shareSingleWork.
     */
    private void shareWork(String s, int pos) {
        if (StringUtil.isEmpty(UserManager.getInstance(this).token)) {
            CloudActionDialog dialog = new CloudActionDialog(this);
            dialog.setActionListener(new ActionListener() {
                @Override
                public void onAgree() {
                    if (s.equals("works")) {
                        handler.sendEmptyMessage(2000);
                    } else {
                        // The upload counter is reset before a single-work share so the
                        // "updatacloud" countdown starts from zero.
                        pendingUploadCount = 0;
                        Message message = new Message();
                        message.what = 3000;
                        message.arg1 = pos;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onPermissionResult(int[] which) {
                    CloneDialogHelper.handleItems(this, which);
                }

                @Override
                public void onCancel() {
                    CloneDialogHelper.handleCancel(this);
                }
            });
            dialog.show();
        } else {
            if (s.equals("works")) {
                uploadWorks();
            } else {
                shareSingleWork(ttsDataList.get(pos));
            }
        }
    }

    private void loadWorks() {
        // When CommonUtils2.isRapidClick(500) returns true, nothing is fetched. A refresh that
        // arrives too soon after the previous call is therefore skipped.
        if (CommonUtils2.isRapidClick(500)) return;
        new WorkApi(this).fetchAlbumInfo(cloudDetails.id, new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                // The JSON is parsed into Data, whose data field holds the collection's works as
                // CloudDetails.
                Data data1 = gson.fromJson(data, Data.class);

                cloudList = data1.data;
                // The list is cleared before rebuilding so repeated loads do not duplicate rows.
                ttsDataList.clear();
                for (int i = 0; i < cloudList.size(); i++) {
                    // A local record found by the server work id is preferred. When there is none,
                    // a record is built from the cloud entry.
                    TTSData ttsData = TtsDbHelper.getInstance(WorksDetailActivity.this).findByWorkId(cloudList.get(i).id);
                    if (ttsData == null) {
                        ttsData = ExportDataManager.getInstance(WorksDetailActivity.this).fromCloud(cloudList.get(i));
                    }
                    // A null or empty flag string becomes 0. Any other value must parse as an int,
                    // or Integer.parseInt throws NumberFormatException.
                    ttsData.ischeck = StringUtil.isEmpty(cloudList.get(i).ischeck) ? 0 : Integer.parseInt(cloudList.get(i).ischeck);
                    // A local status of 2 is kept over the server value. For example, local 2 with
                    // server "1" stays 2, while local 0 with server "1" becomes 1.
                    if (ttsData.status != 2) {
                        ttsData.status = StringUtil.isEmpty(cloudList.get(i).status) ? 0 : Integer.parseInt(cloudList.get(i).status);
                    }
                    ttsData.checkstatus = StringUtil.isEmpty(cloudList.get(i).checkstatus) ? 0 : Integer.parseInt(cloudList.get(i).checkstatus);
                    ttsDataList.add(ttsData);
                    // Like the line above, a null ischeck is tolerated here. Works with ischeck "1"
                    // and checkstatus "2" are recorded by uploadId.
                    if ("1".equals(cloudList.get(i).ischeck) && !StringUtil.isEmpty(cloudList.get(i).checkstatus)
                            && cloudList.get(i).checkstatus.equals("2")) {
                        checkedUploadIds.put(ttsData.uploadId, true);
                    }
                }
                // The adapter is refreshed through message 1000 rather than directly from the
                // callback.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String e) {
            }

            @Override
            public void onFailed(String error, String code) {
                // Failures reported with a code go to the shared ErrorHandler.
                ErrorHandler.handleError(this, error, code);
            }
        });
    }

    private void bindDetails() {
        // The placeholder face is configured before the model is set and the image is loaded into
        // the view.
        ImageLoaderBuilder loader = ImageLoaderBuilder.of(this);
        loader.loadWithPlaceholder(R.mipmap.default_face);
        loader.setModel(cloudDetails.iconurl);
        loader.intoView(mPicIv);
        mNameTv.setText(cloudDetails.title);
        // This shows the first ten characters of time. A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        mTimeTv.setText(cloudDetails.time.substring(0, 10));
        // Only one of the two description views is visible. A 12-character descinfo goes to
        // mDescTv, and one of 10 characters or fewer goes to mDesc2Tv.
        if (cloudDetails.descinfo.length() > 10) {
            mDescTv.setVisibility(View.VISIBLE);
            mDesc2Tv.setVisibility(View.GONE);
            mDescTv.setText("简介:" + cloudDetails.descinfo);
        } else {
            mDesc2Tv.setVisibility(View.VISIBLE);
            mDescTv.setVisibility(View.GONE);
            mDesc2Tv.setText("简介:" + cloudDetails.descinfo);
        }
        // A null checkstatus hides the status view. Values other than "0", "1", "2" and "3" leave it
        // visible with its previous text.
        if (cloudDetails.checkstatus == null) {
            mStatusTv.setVisibility(View.GONE);
        } else {
            mStatusTv.setVisibility(View.VISIBLE);
            if (cloudDetails.checkstatus.equals("0")) {
                mStatusTv.setText("审核中");
            } else if (cloudDetails.checkstatus.equals("1")) {
                mStatusTv.setText("已审核");
            } else if (cloudDetails.checkstatus.equals("2")) {
                mStatusTv.setText("审核未通过");
            } else if (cloudDetails.checkstatus.equals("3")) {
                mStatusTv.setText("撤销审核");
            }
        }
        // The category badge is hidden when typename is null or empty.
        if (StringUtil.isEmpty(cloudDetails.typename)) {
            mCateTv.setVisibility(View.GONE);
        } else {
            mCateTv.setVisibility(View.VISIBLE);
            mCateTv.setText(cloudDetails.typename);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_iv, R.id.m_status_tv, R.id.m_share_iv})
    public void onClick(View v) {
        // One intent is shared by every branch and filled in only by the branch that starts an
        // activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_iv: {
                // This settings popup offers two choices: 0 edits the collection in
                // AddWorksActivity in "change" mode, and 1 opens ChoiceWorkActivity to pick works.
                SetWorksPopup popup = new SetWorksPopup(this);
                popup.setListener(new CloseListener() {
                    @Override
                    public void onClose(int pos) {
                        switch (pos) {
                            case 0:
                                intent.setClass(WorksDetailActivity.this, AddWorksActivity.class);
                                intent.putExtra("type", "change");
                                intent.putExtra("works", cloudDetails);
                                startActivity(intent);
                                break;
                            case 1:
                                // Maps the local ID of every work already in the collection to
                                // true, so the chooser receives the current members.
                                HashMap mapList = new HashMap<>();
                                for (int i = 0; i < ttsDataList.size(); i++) {
                                    mapList.put(ttsDataList.get(i).ID, true);
                                }
                                intent.setClass(WorksDetailActivity.this, ChoiceWorkActivity.class);
                                intent.putExtra("worksId", cloudDetails.id);
                                intent.putExtra("ischeck", cloudDetails.ischeck);
                                intent.putExtra("checkstatus", cloudDetails.checkstatus);
                                intent.putExtra("type", "details");
                                intent.putExtra("map", mapList);
                                startActivity(intent);
                                break;
                        }
                    }
                });
                popup.showAsDropDown(mRightIv);
                break;
            }
            case R.id.m_status_tv:
                // Tapping the status opens VerifyStatusActivity unless the collection is approved.
                // Both checkstatus and id must parse as ints. A null checkstatus leaves the view
                // GONE, so it cannot be tapped.
                if (!cloudDetails.checkstatus.equals("1")) {
                    intent.setClass(this, VerifyStatusActivity.class);
                    intent.putExtra("type", "作品集");
                    intent.putExtra("status", Integer.parseInt(cloudDetails.checkstatus));
                    intent.putExtra("title", cloudDetails.title);
                    intent.putExtra("id", Integer.parseInt(cloudDetails.id));
                    startActivity(intent);
                }
                break;
            case R.id.m_share_iv:
                // Shares the whole collection. The position argument is not used on the "works"
                // path.
                shareWork("works", 0);
                break;
        }
    }

    /**
     * Restores the chosen work into HomeActivity tab 0. It stores the work's cache key, applies
     * its voice and background music settings, and posts "txtInput" and then "reset_ttsdata"
     * (carrying the record) before starting the activity.
     */
    private void playWork(int position) {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("index", 0);
        PrefUtil.put(this, "cache", TtsDbHelper.getInstance(this).getCacheKey(ttsDataList.get(position).ID));
        //当前数据对应的声音
        Anchor anchor = AnchorManager.instance().getAnchorByName(ttsDataList.get(position).voiceName);
        // A voiceName with no matching Anchor leaves the current voice settings unchanged.
        if (anchor != null) {
            VoiceSettingsStore.getInstance(this).setVoicePersonId(anchor.getDetail().getAnchor().getId());
            VoiceSettingsStore.getInstance(this).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
            VoiceSettingsStore.getInstance(this).setIsSrt(anchor.getDetail().getAnchor().getIssrt());
        }
        VoiceSettingsStore.getInstance(this).setBackgroundMusicName(ttsDataList.get(position).bgMusicName);
        RxBus.get().post("refresh", new RefreshEvent("txtInput"));
        RefreshEvent event = new RefreshEvent("reset_ttsdata");
        event.setData(ttsDataList.get(position));
        RxBus.get().post("refresh", event);
        startActivity(intent);
    }

    private void deleteWork(int position) {
        // The server removes the work by collection id and the work's uploadId, sent as a string.
        // The position was captured when the confirmation dialog was shown.
        new ShareLoader(this).removeWorkFromAlbum(cloudDetails.id, ttsDataList.get(position).uploadId + "", new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // The row is removed only after the server succeeds. Then the list is redrawn, the
                // "works_time" preference is reset to 0 and ExportDataManager is reloaded.
                ttsDataList.remove(position);
                handler.sendEmptyMessage(1000);
                PrefUtil.put(WorksDetailActivity.this, "works_time", 0l);
                ExportDataManager.getInstance(WorksDetailActivity.this).reload();
            }

            @Override
            public void onFailed(String e) {
            }

            @Override
            public void onFailed(String error, String code) {
                ErrorHandler.handleError(this, error, code);
            }
        });
    }

    /**
     * The Handler is created with no Looper argument, so it uses the Looper of the thread that
     * constructs the activity. Returning false lets Handler's own handleMessage run after the
     * callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    adapter.setData(ttsDataList);
                    adapter.notifyDataSetChanged();
                    // With three works loaded, for example, the count line reads "所有作品（3集）".
                    mWorkNumTv.setText("所有作品（" + ttsDataList.size() + "集）");
                    break;
                case 2000:
                    uploadWorks();
                    break;
                case 3000:
                    int pos = msg.arg1;
                    shareSingleWork(ttsDataList.get(pos));
                    break;
            }
            return false;
        }
    });

    /**
     * Non-VIP users see only the VIP prompt. For a submitted collection, checkstatus "0", "1" or
     * "2" shares the mini-program link directly, "3" opens the export dialog, and any other value
     * does nothing. A collection that was never submitted always opens the export dialog.
     */
    private void uploadWorks() {
        if (!VipManager.getInstance().isVip()) {
            new VipPromptDialog(this).show();
        } else if ("1".equals(cloudDetails.ischeck)) {
            if ("1".equals(cloudDetails.checkstatus) || "2".equals(cloudDetails.checkstatus) || "0".equals(cloudDetails.checkstatus)) {
                // The link is the configured path plus the collection id and owner id. For
                // example, id "7" and userid "9" give the path followed by
                // "?ablumid=7&authorid=9".
                String shareUrl = RemoteConfig.getInstance().getShareWorksSmallPath() + "?ablumid=" + cloudDetails.id + "&authorid=" + cloudDetails.userid;
                CommonUtils2.shareMiniProgram(this, shareUrl, cloudDetails.title, cloudDetails.iconurl);
            } else if ("3".equals(cloudDetails.checkstatus)) {
                ExportShareDialog exportShareDialog = new ExportShareDialog(this);
                exportShareDialog.setType("works");
                exportShareDialog.setListener(new CloseListener() {
                    @Override
                    public void onClose(int position) {
                        // Choice 1 of the export dialog starts the upload. The progress dialog is
                        // kept in uploadDialog so onRefresh can dismiss it.
                        if (position == 1) {
                            uploadDialog = DialogHelper.showProgressDialog(WorksDetailActivity.this, getString(R.string.UploadDataToCloud));

                            ShareExportManager.getInstance(WorksDetailActivity.this).shareWithCredentials(WorksDetailActivity.this, cloudDetails.id, cloudDetails.iconurl);
                            // Only works with ischeck 0 are exported, each with its list index,
                            // and each export adds one to the counter. For example, 3 unchecked
                            // works out of 5 set the count to 3, which then needs three
                            // "updatacloud" events to reach zero.
                            pendingUploadCount = 0;
                            for (int i = 0; i < ttsDataList.size(); i++) {
                                if (ttsDataList.get(i).ischeck == 0) {
                                    pendingUploadCount++;
                                    ShareExportManager.getInstance(WorksDetailActivity.this).prepareAndExport(ttsDataList.get(i), "works", i, WorksDetailActivity.this);
                                }
                            }
                        }
                    }
                });

                exportShareDialog.show();
            }
        } else {
            // This branch follows the same upload flow as the checkstatus "3" branch, for a
            // collection that was never submitted.
            ExportShareDialog exportShareDialog = new ExportShareDialog(this);
            exportShareDialog.setType("works");
            exportShareDialog.setListener(new CloseListener() {
                @Override
                public void onClose(int position) {
                    if (position == 1) {
                        uploadDialog = DialogHelper.showProgressDialog(WorksDetailActivity.this, getString(R.string.UploadDataToCloud));

                        ShareExportManager.getInstance(WorksDetailActivity.this).shareWithCredentials(WorksDetailActivity.this, cloudDetails.id, cloudDetails.iconurl);
                        pendingUploadCount = 0;
                        for (int i = 0; i < ttsDataList.size(); i++) {
                            if (ttsDataList.get(i).ischeck == 0) {
                                pendingUploadCount++;
                                ShareExportManager.getInstance(WorksDetailActivity.this).prepareAndExport(ttsDataList.get(i), "works", i, WorksDetailActivity.this);
                            }
                        }
                    }
                }
            });

            exportShareDialog.show();
        }
    }

    /**
     * Set by the upload flows and dismissed from onRefresh once pendingUploadCount is zero.
     */
    AlertDialog uploadDialog;
    int pendingUploadCount = 0;
    /**
     * Remembered before a single-work export so a later "share_cloud" event can build that work's
     * link.
     */
    TTSData selectedData;
    /**
     * Filled in loadWorks with the uploadId of each work whose ischeck is "1" and checkstatus is
     * "2".
     */
    HashMap<Integer, Boolean> checkedUploadIds = new HashMap<>();

    @OnItemClick({R.id.m_work_lv})
    public void OnItemClick(int position) {
        RxBus.get().post("refresh", new RefreshEvent("stop_play"));
        stopService(new Intent(this, PlayerService.class));

        Intent intent = new Intent(this, PlayActivity2.class);
        intent.putExtra("data", (Serializable) ttsDataList);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    /**
     * Handles events on the "refresh" tag on the main thread, dispatching on the event's tag
     * string.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        if (tag.equals("loadworks")) {
            // A "loadworks" event dismisses the progress dialog only when no uploads are pending.
            // It then swaps in the collection with the same id from ExportDataManager and redraws
            // the header.
            if (pendingUploadCount == 0 && uploadDialog != null) {
                uploadDialog.dismiss();
            }

            List<CloudDetails> list = ExportDataManager.getInstance(WorksDetailActivity.this).getCloudList();
            for (int i = 0; i < list.size(); i++) {
                if (cloudDetails.id.equals(list.get(i).id)) {
                    cloudDetails = list.get(i);
                    bindDetails();
                    break;
                }
            }
        } else if (tag.equals("refresh_work")) {
            // Clearing first empties the rows even if loadWorks skips the fetch as a rapid call.
            ttsDataList.clear();
            loadWorks();
        } else if (tag.equals("updatacloud")) {
            // Only the decrement that lands exactly on zero schedules the reload three seconds
            // later and closes the progress dialog.
            pendingUploadCount--;
            if (pendingUploadCount == 0) {
                handler.postDelayed(refreshRunnable, 3000);
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                }
            }
        } else if (tag.equals("share_cloud")) {
            // Builds the work link from selectedData, which shareSingleWork sets before exporting.
            String shareUrl = RemoteConfig.getInstance().getShareWxSmallPath() + "?workid=" + selectedData.uploadId + "&authorid=" + selectedData.authorid + "&ablumid=" + cloudDetails.id;
            CommonUtils2.shareMiniProgram(this, shareUrl, selectedData.title, selectedData.iconurl);
        } else if (tag.equals("share_works")) {
            String shareUrl = RemoteConfig.getInstance().getShareWorksSmallPath() + "?ablumid=" + cloudDetails.id + "&authorid=" + cloudDetails.userid;
            CommonUtils2.shareMiniProgram(this, shareUrl, cloudDetails.title, cloudDetails.iconurl);
        }
    }

    /**
     * A work already checked (ischeck 1) is shared at once. Otherwise, choice 1 of the export
     * dialog exports it under "cloud" with index 0, and the link is shared later by the
     * "share_cloud" event.
     */
    private void shareSingleWork(TTSData data) {
        if (data.ischeck == 1) {
            String shareUrl = RemoteConfig.getInstance().getShareWxSmallPath() + "?workid=" + data.uploadId + "&authorid=" + data.authorid + "&ablumid=" + cloudDetails.id;
            CommonUtils2.shareMiniProgram(this, shareUrl, data.title, data.iconurl);
        } else {
            ExportShareDialog exportShareDialog = new ExportShareDialog(WorksDetailActivity.this);
            exportShareDialog.setType("works");
            exportShareDialog.setListener(new CloseListener() {
                @Override
                public void onClose(int position) {
                    if (position == 1) {
                        selectedData = data;
                        ShareExportManager.getInstance(WorksDetailActivity.this).prepareAndExport(data, "cloud", 0, WorksDetailActivity.this);
                    }
                }
            });
            exportShareDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every queued message and the delayed refreshRunnable, so no reload
        // runs after destroy. Unregistering ends RxBus delivery to this activity.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }

    /**
     * Posted with a 3000 ms delay when the upload countdown reaches zero, so the list is fetched
     * again.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadWorks();
        }
    };
}
