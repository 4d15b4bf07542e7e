/*
 * Lists music items stored under one database category and lets the user search them, preview them
 * with a MediaPlayer, delete them in an edit mode and import one as background music. onCreateView
 * binds the views and calls setupList, which loads the list and builds a position-keyed selection
 * map shared with the adapter. The adapter calls back into importLocalMusic and playMusic.
 * Importing resolves a DownloadTask by file MD5, reusing an existing task or building one in
 * startLocalDownload, then posts message 1000 to the handler. Depending on musicType, the handler
 * either shows a cut dialog or writes the background-music settings directly, and then posts a
 * "refresh" RxBus event.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ConfirmCallback;
import com.my.peiyinapp.bl.bizinterface.model.MusicItem;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.BaseLoader;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.MusicCutDialog;
import com.my.peiyinapp.ui.adapter.MusicListAdapter;
import com.my.peiyinapp.ui.bgmusic.LocalMusicActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.my.peiyinapp.bl.common.Md5Util;
import com.my.peiyinapp.util.ToastUtil;
import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.FileHelper;

public class LocalMusicFragment extends Fragment implements MusicListAdapter.OnMusicClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Category key passed to every BaseLoader query, search and delete in this fragment.
     */
    String category = "ChoiceMusic";

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    /**
     * Positions in this list are the keys of selectedMap, so the two must be rebuilt together
     * whenever the list is reloaded for deletion.
     */
    List<MusicItem> musicList;
    private MusicListAdapter adapter;
    MediaPlayer mediaPlayer;
    /**
     * Index of the row most recently asked to play; the adapter only receives it in onPrepared,
     * once playback actually starts.
     */
    private int playingIndex;

    @BindView(R.id.m_empty_ll)
    LinearLayout mEmptyLl;

    /**
     * Read from the "type" argument. A value of 0 routes an import through MusicCutDialog; any
     * other value stores the music settings directly. It is also forwarded to LocalMusicActivity.
     */
    int musicType;

    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_left_tv)
    TextView mLeftTv;

    boolean isEditMode = false;
    /**
     * Maps list position to checked state for edit-mode deletion; it is passed by reference to the
     * adapter.
     */
    HashMap<Integer, Boolean> selectedMap = new HashMap<>();

    /**
     * Stores the type in the arguments bundle so setupList can read it back as musicType.
     */
    public static LocalMusicFragment newInstance(int type) {
        LocalMusicFragment localMusicFragment = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        localMusicFragment.setArguments(bundle);
        return localMusicFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, null);
        // Binding must run before setupList, which touches the bound list, input and header views.
        ButterKnife.bind(this, view);
        setupList();
        return view;
    }

    /**
     * Handles only messages with what == 1000, whose obj is the DownloadTask produced by
     * importLocalMusic or startLocalDownload.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1000) {
                final DownloadTask task = (DownloadTask) message.obj;
                if (musicType == 0) {
                    // Stops and releases any preview and clears the row highlight before the
                    // dialog opens, so the preview does not keep playing under it.
                    if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        adapter.setPlayingIndex(-1);
                        adapter.notifyDataSetChanged();
                    }
                    downloadDialog = new MusicCutDialog(getActivity());
                    downloadDialog.setTask(task);
                    downloadDialog.setCutter(new ConfirmCallback() {
                        // On confirm, only the enabled flag and the local path are stored; the
                        // name and the combined path are not written on this branch.
                        @Override
                        public void onConfirm(boolean p1) {
                            VoiceSettingsStore
                                    .getInstance(getActivity())
                                    .setBackgroundMusic(true);
                            VoiceSettingsStore
                                    .getInstance(getActivity())
                                    .setBackgroundMusicUrl(task.localPath);
                            RxBus.get().post("refresh", new RefreshEvent<>("music"));
                        }
                    });
                    downloadDialog.show();
                } else {
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusicUrl(task.localPath);
                    VoiceSettingsStore
                            .getInstance(getActivity())
                            .setBackgroundMusicName(task.name);
                    // Stored as name and local path joined by ';', e.g. "song;<musicDir>song.mp3".
                    VoiceSettingsStore
                            .getInstance(getActivity())
                            .setBackgroundMusicPath(task.name + ";" + task.localPath);
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(true);
                    RxBus.get().post("refresh", new RefreshEvent<>("music"));
                }
            }
        }
    };

    DownloadTask currentTask;
    MusicCutDialog downloadDialog;

    /**
     * musicType is read here, so it stays 0 if the fragment was created without arguments.
     */
    void setupList() {
        if (getArguments() != null) {
            musicType = getArguments().getInt("type", 0);
        }
        // Without the all-files permission the list starts empty and selectedMap gets no entries.
        if (!CommonUtils2.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            musicList = new ArrayList<>();
        } else {
            musicList = BaseLoader
                    .getInstance(getActivity())
                    .queryByCategory(category);
            // Every position starts unchecked.
            for (int i = 0; i < musicList.size(); i++) {
                selectedMap.put(i, false);
            }
        }
        adapter = new MusicListAdapter(getActivity(), this);
        adapter.setData(musicList);
        adapter.setSelectedMap(selectedMap);
        mMusicLv.setAdapter(adapter);
        mMusicLv.setEmptyView(mEmptyLl);
        mInputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Clearing the input restores the full category list. Non-empty text does nothing
                // here; a search runs only when m_search_ll is clicked.
                if (mInputEt.getText().toString().length() == 0) {
                    musicList = com.my.peiyinapp.bl.db.BaseLoader
                            .getInstance(getActivity())
                            .queryByCategory(category);
                    adapter.setData(musicList);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateHeaderText();
    }

    /**
     * The left label is hidden when no background-music name is stored. The right label is set
     * only when a name exists, so otherwise it keeps its current text.
     */
    private void updateHeaderText() {
        if (StringUtil.isEmpty(VoiceSettingsStore
                .getInstance(getActivity())
                .getBackgroundMusicName())) {
            mLeftTv.setVisibility(View.GONE);
        } else {
            mLeftTv.setVisibility(View.VISIBLE);
            mLeftTv.setText("取消背景音乐");
            mRightTv.setText("选择本地音乐");
        }
    }

    @OnClick({R.id.m_right_tv, R.id.m_left_tv, R.id.m_search_ll,
            R.id.m_delete_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_left_tv:
                // In edit mode the left label cancels editing. Otherwise it clears the stored
                // name, turns background music off and broadcasts a refresh.
                if (isEditMode) {
                    isEditMode = false;
                    updateHeaderText();
                    adapter.setEditMode(isEditMode);
                    adapter.notifyDataSetChanged();
                } else {
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusicName("");
                    VoiceSettingsStore.getInstance(getActivity()).setBackgroundMusic(false);
                    RxBus.get().post("refresh", new RefreshEvent<>("music"));
                }
                break;
            case R.id.m_right_tv:
                if (isEditMode) {
                    // For each checked position, the item's mp3 and its ".mp3.pcm" companion are
                    // removed from the music directory, and then its database row. For example, a
                    // name "song" targets "<musicDir>song.mp3" and "<musicDir>song.mp3.pcm".
                    Iterator<Map.Entry<Integer, Boolean>> it = selectedMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<Integer, Boolean> entry = it.next();
                        if (entry.getValue()) {
                            int position = entry.getKey();
                            MusicItem item = musicList.get(position);
                            File file = new File(StoragePaths.getMusicDirPath() + item.name + ".mp3");
                            if (file.exists()) file.delete();
                            File pcmFile = new File(StoragePaths.getMusicDirPath() + item.name + ".mp3.pcm");
                            if (pcmFile.exists()) pcmFile.delete();
                            BaseLoader
                                    .getInstance(getActivity())
                                    .deleteMusic(item, category);
                        }
                    }
                    isEditMode = false;
                    // After deleting, the list is reloaded and the map is reset to one unchecked
                    // entry per new position, so stale keys cannot point past the shorter list.
                    musicList = BaseLoader
                            .getInstance(getActivity())
                            .queryByCategory(category);
                    selectedMap.clear();
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, false);
                    }
                    adapter.setData(musicList);
                    adapter.setEditMode(isEditMode);
                    adapter.setSelectedMap(selectedMap);
                    adapter.notifyDataSetChanged();
                    updateHeaderText();
                } else {
                    // Outside edit mode the right label opens LocalMusicActivity with the same
                    // type.
                    Intent intent = new Intent(getActivity(), LocalMusicActivity.class);
                    intent.putExtra("type", musicType);
                    startActivity(intent);
                }
                break;
            case R.id.m_search_ll:
                String str = mInputEt.getText().toString();
                // Replaces the shown list with the search results but leaves selectedMap keyed to
                // the previous list.
                musicList = BaseLoader.getInstance(getActivity()).searchByName(category, str);
                adapter.setData(musicList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.m_delete_ll:
                // This select-all check runs before the enter-edit check, so the first tap only
                // enters edit mode and a second tap checks every row. An empty list does neither.
                if (isEditMode && musicList.size() > 0) {
                    for (int i = 0; i < musicList.size(); i++) {
                        selectedMap.put(i, true);
                    }
                    adapter.setSelectedMap(selectedMap);
                    adapter.notifyDataSetChanged();
                }
                if (!isEditMode && musicList.size() > 0) {
                    isEditMode = true;
                    mLeftTv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("取消删除");
                    mRightTv.setText("确认删除");
                    adapter.setEditMode(isEditMode);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void importLocalMusic(int index, final MusicItem item) {
        // Import stops with a toast when the source file is missing.
        if (!new File(item.path).exists()) {
            Toast.makeText(getActivity(), getString(R.string.file_not_exist), Toast.LENGTH_LONG).show();
            return;
        }

        // The file's MD5 identifies an existing task for the same content, so re-importing
        // identical audio reuses that task.
        String md5 = Md5Util.md5OfFile(item.path);
        DownloadTask task = DownloadManage.getInstance(getActivity()).findTaskByMd5(md5);
        if (task != null) {
            // A task still pointing at the temporary mp3 path, or carrying the placeholder name,
            // is renamed to this item and re-pointed into the music directory, and the temporary
            // file is deleted.
            if (task.localPath.equals(StoragePaths.getTmpMp3Path()) || task
                    .name
                    .equals("免费音乐")) {
                task.name = item.name;
                task.localPath = StoragePaths.getMusicDirPath() + task.name + ".mp3";
                new File(StoragePaths.getTmpMp3Path()).delete();
            }
            // The source is copied to the task's path only if nothing exists there yet.
            if (!FileUtils.exists(task.localPath)) {
                FileUtils.copy(item.path, task.localPath);
            }
            Message msg = new android.os.Message();
            msg.what = 1000;
            msg.obj = task;
            handler.sendMessage(msg);
        } else {
            final String filePath;
            // Any path containing "mp3" anywhere gets a ".mp3" target; others keep just the item
            // name. If the source already sits at that target, copying is skipped.
            if (item.path.contains("mp3")) {
                filePath = StoragePaths.getMusicDirPath() + item.name + ".mp3";
                if (filePath.equals(item.path)) {
                    startLocalDownload(item, filePath, md5);
                    return;
                }
            } else {
                filePath = StoragePaths.getMusicDirPath() + item.name;
            }
            // A failed copy shows a toast and creates no task.
            if (FileHelper.copyFile(item.path, filePath)) {
                startLocalDownload(item, filePath, md5);
            } else {
                Toast.makeText(getActivity(), "无法导入，请检查是否内存不足", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Registers a locally sourced task whose id equals its MD5 and whose price comes from
     * RemoteConfig, persists it with flush, then hands it to the handler like a reused task.
     */
    private void startLocalDownload(MusicItem item, String filePath, String md5) {
        currentTask = new DownloadTask();
        currentTask.md5 = md5;
        currentTask.id = md5;
        currentTask.score = com.my.peiyinapp.payment.analytics.RemoteConfig
                .getInstance()
                .getLocalMusicPrice();
        currentTask.localPath = filePath;
        currentTask.name = item.name;
        currentTask.extension = "mp3";
        currentTask.taskFrom = DownloadTask.TaskFrom.Local;
        currentTask.url = "";
        // Size in MB to one decimal place, e.g. 5242880 bytes → 5242880 / 1024 / 1024 = 5.0 →
        // "5.0". The separator follows the default locale.
        currentTask.size = String.format("%.1f", item.size / 1024d / 1024d);
        DownloadManage.getInstance(getActivity()).addTask(currentTask);
        DownloadManage.getInstance(getActivity()).flush();
        Message msg = new android.os.Message();
        msg.what = 1000;
        msg.obj = currentTask;
        handler.sendMessage(msg);
    }

    @Override
    public void playMusic(int index, MusicItem item) {
        // Before previewing, other playback is stopped: the loop index preference is cleared,
        // "stop_play" is broadcast and PlayerService is stopped.
        PrefUtil.remove(MyApplication.getInstance(), "loop_index");
        RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
        Intent intent1 = new Intent(getActivity(), PlayerService.class);
        getActivity().stopService(intent1);

        // Tapping the row that is already playing acts as a toggle: the player is released and
        // nothing new starts.
        if (index == playingIndex && mediaPlayer != null && mediaPlayer.isPlaying()) {
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        // One player is reused across rows. reset() returns it to the idle state, which
        // setDataSource requires.
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        playingIndex = index;
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(item.path);
            // Playback begins in onPrepared. If setup throws, the exception is only printed and
            // the highlight is left unchanged.
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so it does not outlive the fragment.
        if (downloadDialog != null) downloadDialog.dismiss();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (adapter != null) {
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a playing player is released here; an idle or preparing one is kept until
        // onDestroy.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int i, int i1) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            ToastUtil.showToast(getActivity(), getString(R.string.play_error));
            adapter.setPlayingIndex(-1);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Highlights playingIndex only once audio is actually starting.
        mediaPlayer.start();
        adapter.setPlayingIndex(playingIndex);
        adapter.notifyDataSetChanged();
    }
}
