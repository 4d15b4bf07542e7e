/*
 * Tab fragment that lists sample videos of one type in a two-column grid and plays a tapped item
 * inline with one shared VideoView. Samples are fetched once through SamplesManager: at view
 * creation for the tab at position 0, or otherwise when the tab becomes visible. The success
 * callback stores them and messages the Handler, which builds the adapter. Tapping an item's
 * preview moves the VideoView into that row and starts it, and playingPosition records that row.
 * Tapping the same-voice button writes the item's anchor into VoiceSettingsStore, posts a refresh
 * event and finishes the activity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.bl.bizinterface.model.VideoSamples;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.bl.video.PortraitWhenFullScreenController;
import com.my.peiyinapp.bl.video.cache.VideoCacheHolder;
import com.my.peiyinapp.ui.adapter.VideoSamplesAdapter;
import com.my.peiyinapp.bl.common.ImageUtils;

import com.my.peiyinapp.util.CacheStore;

import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoSamplesFragment2 extends BaseLoadingFragment implements View.OnClickListener {

    View rootView;
    String videoType;
    RecyclerView recyclerView;
    VideoSamplesAdapter adapter;
    VideoSamples samples;
    protected GridLayoutManager layoutManager;
    protected VideoView videoView;
    protected PortraitWhenFullScreenController fullScreenController;
    protected ErrorView errorView;
    protected CompleteView completeView;
    protected TitleView titleView;
    /**
     * Adapter position of the row that now holds the VideoView, or -1 when none does; playItem and
     * releasePlayer use -1 as the idle marker.
     */
    protected int playingPosition = -1;
    /**
     * Row that was playing when the player last returned to the idle state.
     */
    protected int lastPlayedPosition;
    /**
     * Tab index from the arguments, or -1 if it is absent; only tab 0 loads its samples in
     * onCreateView.
     */
    private int position;

    /**
     * Both values go into the arguments so they survive fragment recreation; onCreate reads them
     * back.
     */
    public static VideoSamplesFragment2 newInstance(String videoType, int position) {
        VideoSamplesFragment2 fragment = new VideoSamplesFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("video_type", videoType);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoType = getArguments().getString("video_type");
        position = getArguments().getInt("position", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_samples_tab, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The first tab loads at once; other tabs wait for setUserVisibleHint(true).
        if (position == 0) {
            loadSamples();
        }
        // The player and its controller are built before any samples arrive, so playItem finds
        // them ready.
        initVideoView();

        return rootView;
    }

    private void setupAdapter() {
        // The Handler may run after the activity has begun finishing, or before any samples were
        // stored.
        if (getActivity() == null || getActivity().isFinishing() || samples == null) {
            return;
        }
        // The adapter and layout manager are built once; later messages only lead to
        // notifyDataSetChanged in the Handler.
        if (adapter == null) {
            adapter = new VideoSamplesAdapter(requireActivity());
            adapter.setOnItemClickListener(R.id.prepare_view, (RecyclerView recyclerView, View view, int position) -> onPrepareItemClick(recyclerView, view, position));
            adapter.setOnItemClickListener(R.id.tv_same_voice, (RecyclerView recyclerView, View view, int position) -> onSameVoiceItemClick(recyclerView, view, position));
            adapter.setItems(samples.getItems());
            layoutManager = new GridLayoutManager(requireContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    private void onPrepareItemClick(RecyclerView recyclerView, View view, int position) {
        playItem(position);
    }

    private void onSameVoiceItemClick(RecyclerView recyclerView, View view, int position) {
        // The cast requires the adapter's item list to hold VideoSamples.ItemsBean objects.
        VideoSamples.ItemsBean itemsBean = (VideoSamples.ItemsBean) adapter.getItems().get(position);
        Anchor anchor = AnchorManager.instance().getAnchorByName(itemsBean.getAnchorname());
        // An anchor name unknown to AnchorManager is reported and the tap is ignored, leaving the
        // activity open.
        if (anchor == null) {
            EventTracker.reportAnchorError(itemsBean.getAnchorname());
            return;
        }
        openAnchorAndFinish(-1, anchor);
    }

    /**
     * Copies the anchor's SVIP flag, id, name and language into VoiceSettingsStore and resets the
     * speed to 50. It stores the given position as the emotion position, which is -1 from the
     * same-voice tap. It then posts on the "refresh" tag before closing the activity.
     */
    private void openAnchorAndFinish(int position, Anchor anchor) {
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setSVipVoicePerson(anchor.getDetail().getAnchor().getIssvip());
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVoicePersonId(anchor.getDetail().getAnchor().getId());
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVoicePersonName(anchor.getDetail().getAnchor().getName());
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVoiceSpeed(50);
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVoiceLanguage(anchor.getDetail().getAnchor().getLg());
        VoiceSettingsStore.getInstance(MyApplication.getInstance()).setVoiceEmotionPosition(position);
        RxBus.get().post("refresh", new RefreshEvent<String>("anchor"));
        requireActivity().finish();
    }

    private void releasePlayer() {
        // When no row holds the player there is nothing to release.
        if (playingPosition != -1) {
            videoView.release();
            if (videoView.isFullScreen()) {
                videoView.stopFullScreen();
            }
            // Full-screen playback may have rotated the activity, so portrait is forced back.
            if (requireActivity().getRequestedOrientation() !=
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            playingPosition = -1;
        }

    }


    protected void playItem(int position) {
        // Tapping the row that is already playing does nothing.
        if (this.playingPosition == position) {
            return;
        }
        releasePlayer();

        VideoSamples.ItemsBean sample = (VideoSamples.ItemsBean) adapter.getItems().get(position);
        String json = new Gson().toJson(sample);
        CacheStore.activity(json);
        String currentVideoUrl = sample.getVideourl();
        // The player gets the cache proxy's URL, while CacheStore keeps the original video URL.
        String proxyUrl = VideoCacheHolder.getInstance(requireActivity()).getProxyUrl(sample.getVideourl());
        CacheStore.setCurrentUrl(currentVideoUrl);
        videoView.setUrl(proxyUrl);
        titleView.setTitle(sample.getTitle());
        // If the row is off screen there is no view to host the player. The URL and title are set
        // but playback does not start, and playingPosition stays -1.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        // The view holder is read from the item view's tag, so the adapter must set it there.
        VideoSamplesAdapter.VideoSampleViewHolder playingViewHolder = (VideoSamplesAdapter.VideoSampleViewHolder) itemView.getTag();
        fullScreenController.addControlComponent(playingViewHolder.prepareView, true);
        // The single VideoView is detached from its old row first. It is then inserted at index 0
        // of the new container, which draws it beneath the row's other children.
        ImageUtils.removeFromParent(videoView);
        playingViewHolder.playerContainer.addView(videoView, 0);
        VideoViewManager.instance().add(videoView, "list");
        videoView.start();
        playingPosition = position;
    }

    protected void initVideoView() {
        videoView = new VideoView(requireActivity());
        videoView.setOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On return to idle, for example after release, the view leaves its row. The row
                // is kept as lastPlayedPosition and playingPosition becomes -1, so a later tap on
                // the same row starts it again.
                if (playState == VideoView.STATE_IDLE) {
                    ImageUtils.removeFromParent(videoView);
                    lastPlayedPosition = playingPosition;
                    playingPosition = -1;
                }
            }
        });
        fullScreenController = new PortraitWhenFullScreenController(requireActivity());

        errorView = new ErrorView(requireActivity());
        fullScreenController.addControlComponent(errorView);
        completeView = new CompleteView(requireActivity());
        fullScreenController.addControlComponent(completeView);
        titleView = new TitleView(requireActivity());
        fullScreenController.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(requireActivity());
        fullScreenController.addControlComponent(vodControlView);
        GestureView gestureControlView = new GestureView(requireActivity());
        fullScreenController.addControlComponent(gestureControlView);
        // Lets the controller change orientation during full screen; releasePlayer forces portrait
        // back.
        fullScreenController.setEnableOrientation(true);
        videoView.setVideoController(fullScreenController);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadSamples();
        }
    }

    /**
     * Fetches only while samples is null and SamplesManager.getVideoSamples() returns true. A
     * false result, a failure or a null result leaves samples null, so a later visibility change
     * tries again.
     */
    void loadSamples() {
        if (samples != null) {
            return;
        }
        boolean videoSamples = SamplesManager.instance().getVideoSamples();
        if (videoSamples) {
            SamplesManager.instance().getVideoSamplesByType(new SamplesManager.SamplesListener<VideoSamples>() {
                @Override
                public void onSuccess(VideoSamples samples) {
                    // Stored even when null; setupAdapter then returns without building the grid.
                    VideoSamplesFragment2.this.samples = samples;
                    if (samples != null) {
                        CacheStore.setItemCount(samples.getItems().size());
                    }
                    // The adapter is built from the Handler rather than inside this listener
                    // callback.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail() {

                }
            }, videoType);
        }

    }

    /**
     * Message 0 builds the adapter if needed; any message then refreshes the list when an adapter
     * exists.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                setupAdapter();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * The player is released together with the view hierarchy; onViewDetached is an empty hook
     * that subclasses can override.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onViewDetached();
        if (videoView != null) {
            videoView.release();
        }
    }

    public void onViewDetached() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }


    @Override
    public void onClick(View v) {
        // The back button returns result code 1000 with an empty intent and closes the activity.
        if (v.getId() == R.id.back) {
            Intent intent = new Intent();
            requireActivity().setResult(1000, intent);
            requireActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the type is saved here; onCreate reads both values from the arguments, not from
        // this bundle.
        outState.putString("video_type", videoType);
    }
}
