/*
 * Shows an anchor's audio samples as rows with name, description, a play/pause icon and a make
 * button, and remembers at most one row as the one playing. Clicks are passed to an AudioPlayer
 * callback supplied from outside. The play icon sends the sample's url with true to start, or an
 * empty string with false to stop. The make button reports the row's position through onItemClick.
 * Rows appear only after samples are supplied, and the callback must be set before any row is
 * clicked.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;

import java.util.List;

public class AnchorSampleAdapter2 extends BaseAdapter {
    Context context;
    List<AnchorDetails.AnchorsBean.SampleBean> samples;
    /**
     * Index of the row shown as playing; -1 means none, since no list position is negative.
     */
    int playingPosition=-1;
    FfmpegCallbacks.ApiCallback.AudioPlayer playCallback;

    public AnchorSampleAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return samples == null ? 0 : samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SampleViewHolder holder;
        if (convertView == null) {
            // Inflating and looking up the child views happens only for a new row; a recycled row
            // reuses the holder stored in its tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sample, null);
            holder = new SampleViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.tagView = (TextView) convertView.findViewById(R.id.m_tag_tv);
            holder.playView = (ImageView) convertView.findViewById(R.id.m_play_iv);
            holder.makeView = (TextView) convertView.findViewById(R.id.m_make_tv);
            convertView.setTag(holder);
        } else {
            holder = (SampleViewHolder) convertView.getTag();
        }
        holder.titleView.setText(samples.get(position).getName());
        holder.tagView.setText(samples.get(position).getDesc());
        // The row at playingPosition gets the anchor_play icon and every other row gets
        // anchor_pause, so a recycled view never keeps a stale icon.
        if (playingPosition == position) {
            holder.playView.setImageResource(R.drawable.anchor_play);
        } else {
            holder.playView.setImageResource(R.drawable.anchor_pause);
        }
        // Listeners are bound again on every getView so a recycled row reports its current
        // position, not the one it was first built for.
        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle playback: stop if this sample is playing, otherwise start it
                if (playingPosition == position){
                    playingPosition=-1;
                    holder.playView.setImageResource(R.drawable.anchor_pause);
                    playCallback.play("",false);
                }else {
                    holder.playView.setImageResource(R.drawable.anchor_play);
                    playingPosition=position;
                    playCallback.play(samples.get(playingPosition).getUrl(),true);
                }
                // The redraw resets the previously playing row, which the direct icon change above
                // does not touch. For example, with row 2 playing, clicking row 5 sets
                // playingPosition to 5, and after the refresh row 2 shows anchor_pause.
                notifyDataSetChanged();
            }
        });
        holder.makeView.setBackgroundResource(R.drawable.rect_theme_5);
        holder.makeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row index, not the sample, so the receiver must read the same list to
                // resolve it.
                playCallback.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Only replaces the reference; rows change on the next notifyDataSetChanged or layout pass.
     */
    public void setSamples(List<AnchorDetails.AnchorsBean.SampleBean> samples) {
        this.samples = samples;
    }

    public void setPlayCallback(FfmpegCallbacks.ApiCallback.AudioPlayer callback){
        this.playCallback = callback;
    }

    /**
     * Like setSamples, this does not redraw; passing -1 clears the playing state.
     */
    public void setPlayingPosition(int position){
        this.playingPosition = position;
    }

    private static class SampleViewHolder{
        TextView titleView;
        TextView tagView;
        ImageView playView;
        TextView makeView;
    }
}
