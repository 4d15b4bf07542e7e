/*
 * Shows the text samples of one type in a ListView and hands a chosen sample on to the home
 * screen. newInstance stores the type in the arguments, onCreate reads it back, and onCreateView
 * inflates the list and starts loadTextSamples. The SamplesManager success callback stores the
 * samples and posts message 0. The Handler then builds the adapter on its own thread. A make click
 * posts refresh events on RxBus, saves the text in preferences and starts HomeActivity. A back
 * click returns result code 1000 and finishes the activity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.adapter.VoiceSamplesAdapter;
import com.my.peiyinapp.ui.main.HomeActivity;

import com.my.peiyinapp.util.PrefUtil;

public class TextSamplesFragment2 extends Fragment implements View.OnClickListener {
    ListView listView;
    VoiceSamplesAdapter adapter;
    TextSamples textSamples;
    String textType;


    /**
     * Requires textSamples to be set, which the success callback does before posting message 0.
     */
    private void initAdapter() {
        adapter = new VoiceSamplesAdapter(getActivity());
        adapter.setItems(textSamples.getItems());
        adapter.setOnMakeClickListener(new VoiceSamplesAdapter.OnMakeClickListener() {
            @Override
            public void onMakeClick(String text, String name, String voiceId) {
                // Two refresh events go out, tagged "home_index" and "tts_index", each with
                // position 0.
                RefreshEvent event = new RefreshEvent<>("home_index");
                event.position = 0;
                RxBus.get().post("refresh", event);
                RefreshEvent event2 = new RefreshEvent<>("tts_index");
                event2.position = 0;
                RxBus.get().post("refresh", event2);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // The text is saved under "cache" before the "txtInput" event is posted and before
                // HomeActivity starts, so anything reading that key on either signal finds it.
                PrefUtil.save(getActivity(), "cache", text);
                RxBus.get().post("refresh", new RefreshEvent<>("txtInput"));
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initAdapter();
                    break;
            }
            // Runs for every message once an adapter exists, including message 0 just after the
            // adapter is built.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        ;
    };


    /**
     * The type travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static TextSamplesFragment2 newInstance(String textType) {
        TextSamplesFragment2 fragment = new TextSamplesFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("text_type", textType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            Intent intent = new Intent();
            // The result intent is empty; callers can only tell the return apart by code 1000.
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, so a fragment not made through newInstance throws
        // NullPointerException here.
        textType = getArguments().getString("text_type");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the type from the arguments, not from this bundle.
        outState.putString("text_type", textType);
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_samples_tab, null);
        listView = (ListView) rootView.findViewById(R.id.text_samples_list);
        loadTextSamples();
        return rootView;
    }

    void loadTextSamples() {
        // Samples are requested only when getTextSamples() returns true; otherwise no adapter is
        // set and the list stays empty.
        if (SamplesManager.instance().getTextSamples()) {
            SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
                @Override
                public void onFail() {
                }

                @Override
                public void onSuccess(TextSamples samples) {
                    textSamples = samples;
                    handler.sendEmptyMessage(0);
                }
            },textType);
        }
    }

    public void release() {
    }


}
