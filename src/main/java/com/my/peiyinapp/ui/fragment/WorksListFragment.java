/*
 * Lists the user's works collections and lets the user open, create, edit, fill or delete them.
 * The list shows whatever ExportDataManager currently holds; calling reload only asks the manager
 * to refresh, and the list re-reads the data only in onCreateView or when a "loadworks" refresh
 * event arrives. A reload is requested when the view is built for a logged-in user, on "login" and
 * "refresh_work" events, and after a successful delete. A row's more button opens a dialog whose
 * chosen option starts the matching activity or the delete request.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.ShareLoader;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.exportshare.ExportDataManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.MoreDialog;
import com.my.peiyinapp.ui.adapter.WorksAdapter;
import com.my.peiyinapp.ui.works.AddWorksActivity;
import com.my.peiyinapp.ui.works.ChoiceWorkActivity;
import com.my.peiyinapp.ui.works.WorksDetailActivity;
import com.my.peiyinapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The works collections tab: the user's collections (share cmd 1006 through ExportDataManager),
 * opening one, creating one, and per collection edit, add works, delete (share cmd 3003).
 */
public class WorksListFragment extends Fragment {
    ListView mWorkLv;
    WorksAdapter adapter;
    /**
     * The adapter receives this list object itself, so showAlbums refills it in place and never
     * replaces it, keeping rows and click positions in step.
     */
    List<CloudDetails> albums = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_works_list, container, false);
        mWorkLv = view.findViewById(R.id.m_work_lv);
        mWorkLv.setEmptyView(view.findViewById(R.id.m_empty_ll));
        adapter = new WorksAdapter(getActivity());
        adapter.setWorks(albums);
        adapter.setClickListener(this::showMore);
        mWorkLv.setAdapter(adapter);
        mWorkLv.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(getActivity(), WorksDetailActivity.class);
            intent.putExtra("works", albums.get(position));
            startActivity(intent);
        });
        view.findViewById(R.id.m_add_tv).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddWorksActivity.class);
            intent.putExtra("type", "add");
            startActivity(intent);
        });
        RxBus.get().register(this);
        // The data already cached is shown at once, before any reload is done.
        showAlbums();
        if (UserManager.getInstance(getActivity()).isLogin()) {
            // Logged-out users see only the cached list, with no reload.
            ExportDataManager.getInstance(getActivity()).reload();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void showAlbums() {
        albums.clear();
        // The whole list is replaced by the manager's current cloud list; an empty list brings up
        // the empty view.
        albums.addAll(ExportDataManager.getInstance(getActivity()).getCloudList());
        adapter.notifyDataSetChanged();
    }

    private void showMore(int position) {
        // The collection is captured when the dialog opens, and the listener's pos argument is not
        // read.
        CloudDetails album = albums.get(position);
        MoreDialog dialog = new MoreDialog(getActivity());
        dialog.setCategory("works");
        dialog.setPosition(position);
        dialog.setListener((option, pos) -> {
            Intent intent = new Intent();
            switch (option) {
                case "edit":
                    intent.setClass(getActivity(), AddWorksActivity.class);
                    intent.putExtra("type", "change");
                    intent.putExtra("works", album);
                    startActivity(intent);
                    break;
                case "add":
                    intent.setClass(getActivity(), ChoiceWorkActivity.class);
                    intent.putExtra("worksId", album.id);
                    intent.putExtra("ischeck", album.ischeck);
                    intent.putExtra("checkstatus", album.checkstatus);
                    intent.putExtra("type", "add");
                    // The work-choice screen is given an empty map of selections.
                    intent.putExtra("map", new HashMap<Integer, Boolean>());
                    startActivity(intent);
                    break;
                case "del":
                    // After a successful delete, only a reload is requested; the row disappears
                    // when the next "loadworks" event refreshes the list.
                    new ShareLoader(getActivity()).deleteAlbum(album.id, new ResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            ExportDataManager.getInstance(getActivity()).reload();
                        }

                        @Override
                        public void onFailed(String msg) {
                            // The failure toast is posted through the list view so that it shows
                            // on the main thread.
                            mWorkLv.post(() -> ToastUtil.show(getActivity(), msg));
                        }
                    });
                    break;
            }
        });
        dialog.show();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = @Tag("refresh"))
    public void onRefresh(RefreshEvent event) {
        // This subscriber switches on event.tag; "loadworks" only redraws from the cached data,
        // while the other two tags fetch the data again.
        String tag = event.tag;
        if ("loadworks".equals(tag)) {
            showAlbums();
        } else if ("login".equals(tag) || "refresh_work".equals(tag)) {
            ExportDataManager.getInstance(getActivity()).reload();
        }
    }
}
