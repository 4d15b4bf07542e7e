/*
 * Renders a ListView of merge entries, each row showing either a dubbed-audio card (icon, title,
 * anchor, background music) or a delay row with a seek bar in whole seconds. Both kinds share one
 * inflated layout and switch sections by visibility, with views cached in a holder kept in the
 * row's tag. Every click or drag goes to one OnItemActionListener: the up, down and close icons
 * report actions 1, 2 and 3 with the row position. A delay drag writes the new duration straight
 * into the AudioInfo and calls onStateChanged. The list comes from setAudioList, and the adapter
 * does not refresh itself on that call.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AudioInfo;
import com.my.peiyinapp.bl.common.ImageUtils;
import com.my.peiyinapp.bl.tts.AnchorManager;

import java.util.List;

public class AudioMergeAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows and to load anchor icons.
     */
    Context context;
    /**
     * Held by reference, so delay drags that write into its AudioInfo objects are seen by whoever
     * supplied the list.
     */
    List<AudioInfo> audioList;

    public AudioMergeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be set before any row is touched, because every row callback calls it directly.
     */
    OnItemActionListener listener;

    @Override
    public int getCount() {
        // Returns 0 until a list is set, so an adapter without a list shows no rows.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than items when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioMergeViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh layout is inflated and
        // its views are looked up once into a holder; recycled rows take the holder back from the
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio_merge, null);
            holder = new AudioMergeViewHolder();

            holder.musicLl = convertView.findViewById(R.id.m_music_ll);
            holder.headIcon = convertView.findViewById(R.id.m_head_iv);
            holder.titleTv = convertView.findViewById(R.id.m_title_tv);
            holder.anchorTv = convertView.findViewById(R.id.m_anchor_tv);
            holder.musicTv = convertView.findViewById(R.id.m_music_tv);
            holder.upMusicIcon = convertView.findViewById(R.id.m_up_music_iv);
            holder.downMusicIcon = convertView.findViewById(R.id.m_down_music_iv);
            holder.closeMusicIcon = convertView.findViewById(R.id.m_close_music_iv);

            holder.delayRl = convertView.findViewById(R.id.m_delay_rl);
            holder.delayBar = convertView.findViewById(R.id.m_delay_bar);
            holder.secondsTv = convertView.findViewById(R.id.m_seconds_tv);
            holder.upDelayIcon = convertView.findViewById(R.id.m_up_delay_iv);
            holder.downDelayIcon = convertView.findViewById(R.id.m_down_delay_iv);
            holder.closeDelayIcon = convertView.findViewById(R.id.m_close_delay_iv);

            convertView.setTag(holder);
        } else {
            holder = (AudioMergeViewHolder) convertView.getTag();
        }

        // type 1 is a dubbed audio item, anything else is a delay item
        if (audioList.get(position).type != 1) {
            holder.musicLl.setVisibility(View.GONE);
            holder.delayRl.setVisibility(View.VISIBLE);

            // The bar and text show this row's seconds; the old listener is dropped first so
            // setting them does not write into the row this view showed before.
            holder.delayBar.setOnSeekBarChangeListener(null);
            // Duration is stored in milliseconds and shown in seconds, e.g. 3000 gives progress 3
            // and the text "3秒".
            holder.delayBar.setProgress((int) (audioList.get(position).duration / 1000));
            holder.secondsTv.setText(audioList.get(position).duration / 1000 + "秒");
            // Attached after setProgress, so only later changes reach it; fromUser is not checked,
            // and dragging to 5 stores 5000 ms in this row's AudioInfo and tells the listener the
            // state changed.
            holder.delayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    holder.secondsTv.setText(progress + "秒");
                    audioList.get(position).duration = progress * 1000;
                    listener.onStateChanged();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Click listeners are replaced on every bind so they carry the position of the row now
            // shown, not the one the recycled view held before.
            holder.upDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);
                }
            });
            holder.downDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);
                }
            });
            holder.closeDelayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);
                }
            });

        } else {
            // The delay section is hidden here so a recycled delay row never shows both sections
            // at once.
            holder.musicLl.setVisibility(View.VISIBLE);
            holder.delayRl.setVisibility(View.GONE);

            // The anchor is looked up by its stored name to pick the icon.
            ImageUtils.loadAnchorIcon(context, holder.headIcon, AnchorManager.instance().getAnchorByName(audioList.get(position).anchorname));
            holder.titleTv.setText(audioList.get(position).title);
            holder.anchorTv.setText("主播：" + audioList.get(position).anchorname);
            holder.musicTv.setText("背景音乐：" + audioList.get(position).bgmname);
            // Uses the same action codes as the delay row, so the listener sees 1, 2 and 3
            // whichever kind of row was tapped.
            holder.upMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 1);
                }
            });
            holder.downMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 2);
                }
            });
            holder.closeMusicIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(position, 3);
                }
            });
        }
        return convertView;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * onAction gets the row position and 1, 2 or 3 from the up, down or close icon; onStateChanged
     * follows each delay change.
     */
    public interface OnItemActionListener {
        void onAction(int position, int action);
        void onStateChanged();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that after setting or changing the
     * list.
     */
    public void setAudioList(List<AudioInfo> audioList) {
        this.audioList = audioList;
    }

    /**
     * Caches the views of both sections so findViewById runs once per inflated row.
     */
    private static class AudioMergeViewHolder {

        ImageView headIcon;
        TextView titleTv;
        TextView anchorTv;
        TextView musicTv;
        ImageView upMusicIcon;
        ImageView downMusicIcon;
        ImageView closeMusicIcon;

        SeekBar delayBar;
        TextView secondsTv;
        ImageView upDelayIcon;
        ImageView downDelayIcon;
        ImageView closeDelayIcon;

        LinearLayout musicLl;
        RelativeLayout delayRl;
    }
}
