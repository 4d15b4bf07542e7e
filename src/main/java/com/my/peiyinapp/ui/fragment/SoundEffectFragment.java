/*
 * Shows the sound effects of one category in a list and downloads the tapped one. SoundTypeLoader
 * fills a list that the adapter reads, and a click checks the storage permission before starting
 * or resuming the effect's download through DownloadManage. The fragment registers with RxBus and
 * as the download manager's listener in onCreateView, and onDestroyView undoes both. Progress
 * appears as loading text. When a download finishes, the fragment posts a "sound_effect"
 * RefreshEvent on the "refresh" tag and closes its activity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.SoundTypeLoader;
import com.my.peiyinapp.bl.common.StoragePermissionUtil;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.adapter.SoundEffectAdapter;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.LogUtil;

public class SoundEffectFragment extends BaseLoadingFragment implements DownloadManage.DownloadCallback {

    private View rootView;

    private RecyclerView recyclerView;

    SoundEffectAdapter adapter;

    List<SoundEffectBean> soundEffects = new ArrayList<>();

    /**
     * Set from the "type" argument; it selects what the loader fetches and filters incoming
     * refresh events.
     */
    String effectType; //音效分类

    /**
     * The category goes under the "type" key, which initViews reads back.
     */
    public static SoundEffectFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        SoundEffectFragment fragment = new SoundEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clicks within 1000 ms of the last one only show a toast. Otherwise a new task is built when
     * the manager has none for this bean. A finished task is treated as just completed, and any
     * other status is handed back to the manager via resolveTask. The row is redrawn in every
     * case.
     */
    private void startDownload(SoundEffectBean bean, int position) {

        if (!CommonUtils2.isRapidClick(1000)) {
            DownloadTask task = DownloadManage.getInstance(getActivity()).getSoundEffectTask(bean);
            if (task == null) {
                task = new DownloadTask();
                task.id = bean.getId() + "";
                // The file is saved in the music directory under the sound name, and the task's
                // size field carries the duration as text.
                task.localPath = StoragePaths.getMusicDirPath() + bean.getSoundname();
                task.url = bean.getUrlPath();
                task.name = bean.getSoundname();
                task.size = bean.getDuration() + "";

                DownloadManage.getInstance(getActivity()).startTask(task);
            } else {
                switch (task.status) {
                    case Finished:
                        onTaskFinished(task);
                        break;
                    default:
                        DownloadManage.getInstance(getActivity()).resolveTask(task);
                        break;
                }
            }
        } else {
            showToast("请不要快速点击");
        }
        adapter.notifyItemChanged(position);
    }

    private void loadSoundEffects(){
        // On success the fragment's list is cleared and refilled in place and the adapter is told
        // to redraw. A failed load leaves the current list untouched.
        SoundTypeLoader.getInstance().loadSoundTypes(effectType, new SoundTypeLoader.SoundTypeCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(List<SoundEffectBean> list) {
                soundEffects.clear();
                soundEffects.addAll(list);
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFail() {

            }
        });
    }


    private void onItemClick(RecyclerView parent, View view, int position) {
        SoundEffectBean bean = adapter.getItem(position);
        // Without the permission the permission page opens and the click ends there, so the user
        // must tap again after granting it.
        if(!StoragePermissionUtil.hasPermission(getActivity(),"android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> descriptions = new ArrayList<>();
            descriptions.add("存储权限用于保存用户下载音效");
            ArrayList<String> permissionList = new ArrayList<>();
            permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            CommonUtils2.openPermissionPage(getActivity(),descriptions,permissionList);
            return;
        }
        startDownload(bean,position);
    }

    private void initViews() {
        // This must run before loadSoundEffects, which passes effectType to the loader.
        effectType = getArguments().getString("type");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // 初始化适配器并设置数据
        adapter = new SoundEffectAdapter(requireContext());
        adapter.setItems(soundEffects);
        // 设置点击监听
        adapter.setOnItemClickListener((parent, view, position)->{
            onItemClick(parent,view,position);
        });
        // 将适配器设置给RecyclerView
        recyclerView.setAdapter(adapter);
        // Routes download callbacks to this fragment. onDestroyView clears it so no callback
        // reaches a destroyed view.
        DownloadManage.getInstance(getActivity()).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sound_effect, null);
        RxBus.get().register(this);
        // Creating the adapter first lets the load callback notify it. The null check there covers
        // a callback that arrives without an adapter.
        initViews();
        loadSoundEffects();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        // Detaches the download callbacks together with the RxBus subscription.
        DownloadManage.getInstance(getActivity()).setListener(null);
        if(adapter!= null){
            adapter.stopPlay();
        }
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event) {
        // The action is checked first. The data is then cast to String and compared with this
        // fragment's category.
        if(event.action.equals("refresh_effect") && ((String)event.getData()).equals(effectType)){
            refreshAdapter();
        }
    }

    @Override
    public void onUrlResolved(DownloadTask task, int resp_code, String eTag, String location) {

    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        hideLoading();
        RefreshEvent<DownloadTask> event = new RefreshEvent<>("sound_effect");
        event.setTask(task);
        // The event carries the finished task to subscribers before the activity closes.
        RxBus.get().post("refresh", event);
        if(getActivity()!= null) {
            // Finishing the activity also handles the case where startDownload finds an already
            // finished task.
            getActivity().finish();
        }
    }

    public  void refreshAdapter(){
        if(adapter != null){
            adapter.stopPlay();
        }
    }

    @Override
    public void onTaskPaused(DownloadTask task) {

    }

    @Override
    public void onError() {
        hideLoading();
        showToast("下载失败");
    }


    @Override
    public void onTaskWaiting(DownloadTask task) {

    }

    @Override
    public void onProgress(DownloadTask task, float percent) {
        LogUtil.log(new Gson().toJson(task)+"    ;"+ "percent = "+percent);

        // The shown percent is computed from the task's byte counts, not from the percent
        // argument. For example, 512 of 2048 bytes gives 25.0 and shows "已下载(25%)", since %.0f
        // rounds to a whole number.
        showLoading(String.format("已下载(%.0f%%)", task.downloadedLength * 100.0f / task.totalLength));
    }
}
