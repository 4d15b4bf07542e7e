/*
 * Shows voice samples as rows with a name, a description and a play area, and plays a sample's url
 * through the adapter's own PlayManager when its play area is tapped. Before playing, a tap clears
 * the stored "loop_index" preference, posts a "stop_play" refresh event and stops PlayerService.
 * The adapter is the PlayManager's listener, so its callbacks redraw the play button and progress
 * wheel inside playingView, the play area last tapped. The playing flag is set and cleared by
 * those callbacks and read by the click handler. onStart is also forwarded to the outer
 * PlayListener, and stopPlaying lets the host pause from outside.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.PlayManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.PrefUtil;

import java.util.List;

public class AnchorSampleAdapter extends BaseAdapter implements
        PlayManager.PlayListener {


    /**
     * Used to stop PlayerService; rows are inflated from the application instance instead.
     */
    Context context;
    private List<AnchorDetail.SampleBean> samples;
    /**
     * The play_layout of the row last tapped; play_btn and progress_wheel are looked up inside it,
     * and it stays null until the first tap.
     */
    private View playingView;
    /**
     * True between onStart and the next onPause or onStop; the click handler only pauses when it
     * is set.
     */
    private boolean playing = false;

    private PlayManager player;

    public AnchorSampleAdapter(Context context,
                               List<AnchorDetail.SampleBean> sampleBeans, PlayListener listener) {
        this.context = context;
        this.samples = sampleBeans;
        this.listener = listener;
        player = new PlayManager();
        player.setListener(this);
    }


    @Override
    public int getCount() {

        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SampleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance())
                    .inflate(R.layout.anchor_sample_item, null);
            holder = new SampleViewHolder();
            holder.nameTv = convertView.findViewById(R.id.name);
            holder.playLayout = convertView.findViewById(R.id.play_layout);
            holder.descTv = convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (SampleViewHolder) convertView.getTag();
        }
        // Tapping a play area needs a later getView to have bound a matching bean, since the
        // handler indexes samples by the tag.
        AnchorDetail.SampleBean bean = samples.get(position);
        // An empty name or desc clears whatever text the recycled view already shows.
        if (StringUtil.isNotEmpty(bean.getName())) {
            holder.nameTv.setText(bean.getName());
        } else {
            holder.nameTv.setText("");
        }
        if (StringUtil.isNotEmpty(bean.getDesc())) {
            holder.descTv.setText(bean.getDesc());
        } else {
            holder.descTv.setText("");
        }
        // The position is stored on the play area so the click handler can find the bean and tell
        // whether the tapped row is the one playing, even after the view is recycled for another
        // position.
        holder.playLayout.setTag(position);
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtil.remove(MyApplication.getInstance(), "loop_index");
                RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));

                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);
                // The previous row is reset to a visible pause icon before anything else, whether
                // or not it will be played again.
                if (playingView != null) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
                }
                if (playing && playingView != null) {
                    if (player != null) {
                        player.pause();
                    }
                    // a second click on the sample that is playing only pauses it
                    if (view.getTag().equals(playingView.getTag())) {
                        return;
                    }
                }
                playingView = view;
                String url = samples.get(Integer.parseInt(view.getTag().toString()))
                        .getUrl();
                player.play(url);
            }
        });

        return convertView;

    }


    /**
     * Optional; onStart skips it when null.
     */
    private PlayListener listener;

    /**
     * Assumes a tap has already set playingView.
     */
    @Override
    public void onPrepared() {
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
    }

    @Override
    public void onStart() {
        playing = true;
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    @Override
    public void onStop() {
        // Only the flag changes; the row's views are left as they are.
        playing = false;

    }

    @Override
    public void onPause() {
        playing = false;
        if (playingView != null) {
            playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }

    public void stopPlaying() {
        // Does nothing unless the player reports that it is playing.
        if (player.isPlaying()) {
            player.pause();
            if (playingView != null) {
                playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
            }
        }
    }


    private static class SampleViewHolder {
        TextView nameTv;
        RelativeLayout playLayout;
        TextView descTv;
    }

    public interface PlayListener {
        void onPlayStart();
    }
}
