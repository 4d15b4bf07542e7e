/*
 * Lists the current user's works from TtsDbHelper and routes each row action. Play and pause go to
 * PlayerService as RxBus "music" events, opening a row hands the whole list to PlayActivity2, and
 * the "more" dialog leads to the collection, rename, edit and delete flows. The items list is
 * shared with the adapter and refilled by load, which runs at creation, after a local delete and
 * on the refresh tags checked in onRefresh. Bus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.my.peiyinapp.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.CloudUploader;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.bizinterface.model.Data;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.rxbus.PlayMusicEvent;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.ui.adapter.MyRecordAdapter;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.play.PlayActivity2;
import com.my.peiyinapp.ui.tts.TTsSettingsActivity2;
import com.my.peiyinapp.ui.works.RemarkActivity;
import com.my.peiyinapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved works (the local database): play a row through PlayerService, open it in the
 * works player, export it, and the "more" options: add to a collection (share cmd 3004), share,
 * rename, make again, delete. Reloads on the "refresh" events that change the list.
 */
public class MyRecordFragment extends Fragment {
    ListView mWorkLv;
    MyRecordAdapter adapter;
    /**
     * The same list object is handed to the adapter, so load refills it in place and then
     * notifies.
     */
    ArrayList<TTSData> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_record, container, false);
        mWorkLv = view.findViewById(R.id.m_work_lv);
        // The empty layout shows in place of the list while items is empty.
        mWorkLv.setEmptyView(view.findViewById(R.id.m_empty_ll));
        adapter = new MyRecordAdapter(getActivity());
        adapter.setItems(items);
        adapter.setListener(new MyRecordAdapter.OnItemActionListener() {
            @Override
            public void onPlay(TTSData data, boolean isNew, boolean pause) {
                // The adapter's pause argument arrives here as the play flag.
                play(data, pause);
            }

            @Override
            public void onShare(TTSData data, int position) {
                // Share opens the player for the row rather than sharing directly.
                openPlayer(position);
            }

            @Override
            public void onExport(TTSData data) {
                // Exports started here always begin with MP3 selected.
                ExportActivity.start(getActivity(), "work", data);
            }

            @Override
            public void onMore(TTSData data, int position) {
                showMore(data, position);
            }
        });
        mWorkLv.setAdapter(adapter);
        mWorkLv.setOnItemClickListener((parent, v, position, id) -> openPlayer(position));
        // Registered here and removed in onDestroyView, so refresh events reload the list only
        // while its view exists.
        RxBus.get().register(this);
        load();
        return view;
    }

    /** Started whenever the list shows, before any row can post a play (a closing player may stop it). */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().startService(new Intent(getActivity(), PlayerService.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void load() {
        // Initialised before UserManager.userId is read, since that id selects whose works are
        // loaded.
        UserManager.init(getActivity());
        items.clear();
        items.addAll(TtsDbHelper.getInstance(getActivity()).queryByUser(UserManager.userId));
        adapter.notifyDataSetChanged();
    }

    /** pause true plays the row (the adapter's playing state), false pauses it. */
    private void play(TTSData data, boolean play) {
        if (play) {
            PlayMusicEvent event = new PlayMusicEvent("play_music_pcm");
            event.mixPcmPath = data.mixPcmFileName;
            event.rawPcmPath = data.rawPcmFileName;
            event.playType = 1;
            event.remoteUrl = data.ossMp3Url;
            // The row's index in the current list, or -1 if the work is no longer in it.
            event.position = items.indexOf(data);
            event.uploadId = data.uploadId + "";
            // Posted through the list's message queue, so the event goes out after the current
            // click has been handled.
            mWorkLv.post(() -> RxBus.get().post("music", event));
        } else {
            RxBus.get().post("music", new PlayMusicEvent("pause_music_pcm"));
        }
    }

    private void openPlayer(int position) {
        // Posts the "stop_play" refresh event before the player screen opens.
        RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
        Intent intent = new Intent(getActivity(), PlayActivity2.class);
        // A copy of the list, so the player gets the works as they are now, together with the
        // tapped index.
        intent.putExtra("data", new ArrayList<>(items));
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    private void showMore(TTSData data, int position) {
        MoreDialog dialog = new MoreDialog(getActivity());
        dialog.setCategory("work");
        dialog.setPosition(position);
        // pos is the position given to the dialog above; unknown options do nothing.
        dialog.setListener((option, pos) -> {
            switch (option) {
                case "add":
                    chooseAlbum(data);
                    break;
                case "share":
                    openPlayer(pos);
                    break;
                case "revise": {
                    Intent intent = new Intent(getActivity(), RemarkActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                    break;
                }
                case "edit":
                    TTsSettingsActivity2.openEditor(getActivity(), data);
                    break;
                case "del":
                    confirmDelete(data);
                    break;
            }
        });
        dialog.show();
    }

    /** Lists the user's collections (share cmd 1006) and adds the work to the chosen one. */
    private void chooseAlbum(TTSData data) {
        // Only works with a cloud id can join a collection, because uploadId is the id sent to the
        // server.
        if (data.uploadId <= 0) {
            ToastUtil.show(getActivity(), "作品尚未保存到云端，无法添加到作品集");
            return;
        }
        new ShareLoader(getActivity()).getTypes(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                Data reply = new Gson().fromJson(result, Data.class);
                // A reply that does not parse, or has no data, becomes an empty list, which
                // showAlbums reports as having no collections.
                List<CloudDetails> albums = reply == null || reply.data == null ? new ArrayList<>() : reply.data;
                // Network callbacks are moved onto the list's thread before any dialog or toast is
                // shown.
                mWorkLv.post(() -> showAlbums(data, albums));
            }

            @Override
            public void onFailed(String msg) {
                mWorkLv.post(() -> ToastUtil.show(getActivity(), msg));
            }
        });
    }

    private void showAlbums(TTSData data, List<CloudDetails> albums) {
        // The fragment may have left its activity while the request ran; in that case nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }
        if (albums.isEmpty()) {
            ToastUtil.show(getActivity(), "暂无作品集，请先新建作品集");
            return;
        }
        // Titles keep the order of albums, so the chosen index also picks the album's id.
        String[] titles = new String[albums.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = albums.get(i).title;
        }
        new AlertDialog.Builder(getActivity()).setTitle("添加到作品集")
                .setItems(titles, (d, which) -> new ShareLoader(getActivity()).addWorkToAlbum(albums.get(which).id,
                        data.uploadId + "", new ResultCallback() {
                            @Override
                            public void onSuccess(String result) {
                                mWorkLv.post(() -> {
                                    ToastUtil.show(getActivity(), "已添加到作品集");
                                    // After a successful add, the export data is reloaded and
                                    // refresh_work is posted, which also makes this fragment
                                    // reload.
                                    ExportDataManager.getInstance(getActivity()).reload();
                                    RxBus.get().post("refresh", new RefreshEvent<>("refresh_work"));
                                });
                            }

                            @Override
                            public void onFailed(String msg) {
                                mWorkLv.post(() -> ToastUtil.show(getActivity(), msg));
                            }
                        }))
                .show();
    }

    private void confirmDelete(TTSData data) {
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setMessage("确定删除该作品？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", R.drawable.bg_tip_left, R.color.white, v -> {
            dialog.dismiss();
            // The local row is deleted first, and load below refreshes the list at once; the cloud
            // copy is deleted only for works that were uploaded.
            TtsDbHelper.getInstance(getActivity()).delete(data);
            if (data.uploadId > 0) {
                new CloudUploader(getActivity()).delete(data.uploadId + "", new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A successful cloud delete posts refresh_work, which reloads this list
                        // again through onRefresh.
                        RxBus.get().post("refresh", new RefreshEvent<>("refresh_work"));
                    }
                });
            }
            load();
        });
        dialog.show();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        String tag = event.tag;
        // Only these four tags reload; other refresh events, such as "stop_play" or "export", are
        // ignored here.
        if ("save_file".equals(tag) || "login".equals(tag) || "work_refresh".equals(tag) || "refresh_work".equals(tag)) {
            load();
        }
    }
}
