/*
 * Shows a list of real-voice samples filtered by a type string taken from the fragment arguments.
 * When the view is built, it uses anchor details already held by RealAnchorManager, or requests
 * them, saves them as JSON and stores them in the manager. Either way it then posts message 1001
 * so the handler hands the list to the adapter. Adapter callbacks play or stop a sample through
 * the shared PlayerManager or open MakeActivity. Tapping a row opens the anchor detail screen.
 * Playback is stopped when the view is destroyed, when resetSelection is called and when a clip
 * completes.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.bean.ErrorInfo;
import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.AudioPlayer;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.SampleRequest;
import com.my.peiyinapp.ui.adapter.RealSampleAdapter;
import com.my.peiyinapp.ui.real.MakeActivity;
import com.my.peiyinapp.ui.real.RealAnchorDetailActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RealSampleFragment extends Fragment implements AdapterView.OnItemClickListener, PlayerManager.PlayerCallback {

    ListView listView;
    RealSampleAdapter adapter;
    String sampleType;
    /**
     * Replaced wholesale, never mutated in place; the adapter and both click handlers index into
     * whichever list is current.
     */
    private List<RealSampleInfo> samples = new ArrayList<>();

    // Message 1001: the sample list is ready to be shown
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                adapter.setSamples(samples);
                adapter.notifyDataSetChanged();
            }
            // Returning false lets Handler fall through to its own handleMessage.
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_real_sample, null);

        listView = rootView.findViewById(R.id.m_real_lv);

        initView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1001 so that a response arriving late does not update an adapter after
        // the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the shared player so audio does not keep going after the list is torn down.
        PlayerManager.getInstance().stop();
    }

    private void loadSampleDetails() {
        new SampleRequest(getActivity()).requestSample("1", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The JSON is parsed with Gson but saved with fastjson, so the saved text comes
                // from fastjson's serialization of the parsed object.
                AnchorDetails details = new Gson().fromJson(result, AnchorDetails.class);
                RealAnchorManager.instance().setSampleDetails(details);
                FileUtils.writeFile(StoragePaths.getRealAnchorSamplesPath(), JSON.toJSONString(details), false);

                // The type filter is applied after the manager has been updated, so
                // getSamplesByType reads the details just stored.
                samples = RealAnchorManager.instance().getSamplesByType(sampleType);
                handler.sendEmptyMessage(1001);

            }
            // A failed request leaves samples as they were, empty on first load, and sends no
            // 1001.
            @Override public void onFailed(String message) { }
            @Override public void onFailed(String type, String message) { ResultCallback.super.onFailed(type, message); }
        });
    }

    private void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            sampleType = arguments.getString("type");
        }

        AnchorDetails anchorDetails = RealAnchorManager.instance().getSample();
        // Only a null details object or a null sample list triggers a request; an empty list
        // counts as cached.
        if (anchorDetails != null && anchorDetails.getSamples() != null) {
            samples = RealAnchorManager.instance().getSamplesByType(sampleType);
            handler.sendEmptyMessage(1001);
        } else {
            loadSampleDetails();
        }

        adapter = new RealSampleAdapter(getActivity());
        adapter.setPlayer(new AudioPlayer() {
            @Override
            public void play(String url, boolean playing) {
                if (playing) {
                    // A start request with an empty URL is ignored.
                    if (!StringUtil.isEmpty(url)) playSample(url);
                } else {
                    PlayerManager.getInstance().stop();
                }
            }

            @Override
            public void onItemClick(int pos) {
                PlayerManager.getInstance().stop();
                Intent intent = new Intent(getActivity(), MakeActivity.class);
                // pos indexes samples, the list given to the adapter, so adapter positions must
                // match that list's order.
                RealSampleInfo sampleInfo = samples.get(pos);
                RealInfo realInfo = new RealInfo();
                realInfo.anchorid = sampleInfo.id;
                realInfo.anchorname = sampleInfo.anchorname;
                realInfo.anchorprice = sampleInfo.price;
                realInfo.anchorPic = sampleInfo.icon;
                realInfo.sampleurl = sampleInfo.sampleurl;
                realInfo.samplename = sampleInfo.name;
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
            }

            @Override
            public void play(String act, int pos) {
                AudioPlayer.super.play(act, pos);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void playSample(String url) {
        PlayerManager.getInstance().play(url, this);
    }

    /**
     * The type saved under "type" is read back by initView; with no arguments, sampleType stays
     * null.
     */
    public static RealSampleFragment newInstance(String type) {
        RealSampleFragment fragment = new RealSampleFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        RealSampleInfo sampleInfo = samples.get(i);
        intent.putExtra("id", sampleInfo.id);
        startActivity(intent);
    }

    public void resetSelection() {
        PlayerManager.getInstance().stop();
        // Guarded because this may be called before onCreateView has created the adapter.
        if (adapter != null) {
            adapter.playingPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCompletion() {
        // When a clip finishes, the shared player is stopped explicitly.
        PlayerManager.getInstance().stop();
        return false;
    }

    @Override
    public void onError(ErrorInfo errorInfo) { PlayerManager.PlayerCallback.super.onError(errorInfo); }

    @Override public void onPrepared() { PlayerManager.PlayerCallback.super.onPrepared(); }
    @Override public void onProgress(long position) { PlayerManager.PlayerCallback.super.onProgress(position); }
}
