/*
 * Shows anchor categories in a grid and opens RealAnchorActivity with the tapped position. On view
 * creation it binds views, registers with RxBus and sets a new TypeAdapter, then takes the types
 * cached by RealAnchorManager or, if none, requests them through VersionChecker2 and parses the
 * JSON with Gson. Both paths store the list in items and send message 1000 to handler, which
 * pushes items into the adapter. onDestroyView removes pending messages from the handler.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.VersionChecker2;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.ui.adapter.TypeAdapter;
import com.my.peiyinapp.ui.real.RealAnchorActivity;

import java.util.ArrayList;
import java.util.List;

public class RealTypeFragment extends Fragment {
    @BindView(R.id.m_type_lv)
    GridView mTypeLv;

    TypeAdapter adapter;

    List<AnchorTypes.ItemsBean> items = new ArrayList<>();
    /**
     * Built with the looper of the thread creating the fragment, so adapter updates run there
     * whichever thread sends message 1000.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1000 is the only what value sent here; any other message is ignored, and returning
            // false leaves it unhandled.
            if(msg.what == 1000) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @OnItemClick(R.id.m_type_lv)
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(), RealAnchorActivity.class);
        // Only the grid position is passed, under the key index, not the item itself.
        intent.putExtra("index", position);
        startActivity(intent);
    }

    private void setupAdapter() {
        // A new adapter is made for each view, so items must be sent to it again; the else branch
        // does this even when cached types exist.
        adapter = new TypeAdapter(getActivity());
        mTypeLv.setAdapter(adapter);

        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        // A non-null cache skips the request; null triggers loadTypes, which fills items later.
        if (anchorTypes == null) {
            loadTypes();
        }else {
            // Uses the list returned by getItems directly, whereas loadTypes stores a copy.
            items = anchorTypes.getItems();
            // Posting rather than calling setItems directly fills the adapter on the handler's
            // next pass.
            handler.sendEmptyMessage(1000);
        }
    }

    private void loadTypes() {
        VersionChecker2 versionChecker2 = new VersionChecker2(getActivity());
        versionChecker2.checkVersion(new ResultCallback() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                AnchorTypes anchorTypes = gson.fromJson(data, AnchorTypes.class);
                // The fetched items replace any kept from an earlier view.
                items = new ArrayList<>(anchorTypes.getItems());
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String error_code) {

            }

            @Override
            public void onFailed(String error_code, String error_info) {
                // The two-argument failure goes to ErrorHandler with this callback; the
                // one-argument overload leaves items and the grid unchanged.
                ErrorHandler.handle(this, error_code, error_info);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_type, null);
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        setupAdapter();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending callback and message, including a queued 1000 that
        // would otherwise update the adapter after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
