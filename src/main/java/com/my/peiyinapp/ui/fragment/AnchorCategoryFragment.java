/*
 * Shows one category of real-person anchors. It reads the anchor list cached in RealAnchorManager
 * and, when that is not loaded, requests it through SampleRequest and parses the reply with Gson.
 * showAnchors filters the list by the fragment's type argument into the anchors field behind the
 * adapter, and a tapped row opens RealAnchorDetailActivity with that anchor's id.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.R;
import com.my.peiyinapp.api.request.SampleRequest;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.ui.adapter.AnchorAdapter2;
import com.my.peiyinapp.ui.real.RealAnchorDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "real anchors" tab: the real-person anchors of one type ("0" for all) from
 * RealAnchorManager (fetched with cmd 1084 when not loaded yet); a row opens the anchor's details.
 */
public class AnchorCategoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView listView;
    AnchorAdapter2 adapter;
    /**
     * Reused across loads: showAnchors clears and refills it, and onItemClick indexes it by row
     * position.
     */
    List<AnchorDetails.AnchorsBean> anchors = new ArrayList<>();
    String type;

    /**
     * The type goes in the arguments so it survives the fragment being recreated.
     */
    public static AnchorCategoryFragment create(String type) {
        AnchorCategoryFragment fragment = new AnchorCategoryFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anchor_category, container, false);
        // A missing argument bundle or key means "0", which shows every type.
        type = getArguments() == null ? "0" : getArguments().getString("type", "0");
        listView = view.findViewById(R.id.m_anchor_lv);
        adapter = new AnchorAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        AnchorDetails details = RealAnchorManager.instance().getAnchors();
        if (details != null && details.getAnchors() != null) {
            showAnchors(details);
        } else {
            // A reply that fails to parse or has no anchor list leaves the list empty.
            new SampleRequest(getActivity()).requestSample("1", new ResultCallback() {
                @Override
                public void onSuccess(String data) {
                    final AnchorDetails loaded = new Gson().fromJson(data, AnchorDetails.class);
                    // getActivity() is null once the fragment has left its activity, and then the
                    // reply is dropped instead of touching views.
                    if (loaded != null && loaded.getAnchors() != null && getActivity() != null) {
                        // The reply may arrive off the main thread, so the adapter is updated on
                        // the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAnchors(loaded);
                            }
                        });
                    }
                }
            });
        }
        return view;
    }

    private void showAnchors(AnchorDetails details) {
        anchors.clear();
        for (AnchorDetails.AnchorsBean bean : details.getAnchors()) {
            // Beans without an anchor are skipped. Example: with type "2", only anchors whose type
            // is "2" stay; with "0", every bean that has an anchor stays.
            if (bean.getAnchor() != null && ("0".equals(type) || type.equals(bean.getAnchor().getType()))) {
                anchors.add(bean);
            }
        }
        adapter.setAnchors(anchors);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        intent.putExtra("id", anchors.get(position).getAnchor().getId());
        startActivity(intent);
    }
}
