/*
 * Shows one list row per recording sample, with its title, formatted size, an export button and a
 * play button. Row clicks go to the ItemActionListener supplied by the caller. The adapter
 * remembers which row is playing, and recycled rows show the playing indicator and hint only for
 * that row. It also receives PlayManager callbacks and swaps the progress wheel and play button
 * inside hintView.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.PlayManager;
import com.my.peiyinapp.bl.bizinterface.model.RecordSamples;
import com.my.utils.strings.StringUtil;
import com.zyao89.view.zloading.ZLoadingView;

import java.util.List;

public class RecordSamplesAdapter extends BaseAdapter implements PlayManager.PlayListener {
    /**
     * A null list gives zero rows. Rows are read by index, so any position from getCount must be
     * valid in this list.
     */
    private List<RecordSamples.ItemsBean> items;
    private ItemActionListener listener;
    private PlayManager player;
    private View hintView;
    /**
     * -1 means no row is marked as playing.
     */
    private int playingPosition = -1;

    public RecordSamplesAdapter(List<RecordSamples.ItemsBean> items, ItemActionListener listener, int width) {
        this.items = items;
        this.listener = listener;
        com.my.peiyinapp.bl.common.DisplayHelper.getScreenWidth(MyApplication.getInstance());
        // The adapter registers itself as the player's listener, so playback state changes arrive
        // in onStart, onPrepared, onPaused and onStop.
        this.player = new PlayManager();
        this.player.setListener(this);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the sample bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RecordViewHolder holder = null;
        // A freshly inflated row keeps the visibilities set in its layout. Only recycled rows are
        // switched according to playingPosition.
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.record_samples_tab_adapter, null);
            holder = new RecordViewHolder();
            holder.titleView = view.findViewById(R.id.title);
            holder.sizeView = view.findViewById(R.id.size);
            holder.soundLineView = view.findViewById(R.id.sound_line);
            holder.hintLayout = view.findViewById(R.id.hint);
            holder.exportLayout = view.findViewById(R.id.export_layout);
            holder.soundPlayView = view.findViewById(R.id.sound_play);
            holder.playLayout = view.findViewById(R.id.play_layout);
            holder.adContent = view.findViewById(R.id.ad_content);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) view.getTag();
            // The playing row shows the animated loading view and the hint in place of the static
            // sound line.
            if (playingPosition == i) {
                holder.soundLineView.setVisibility(View.GONE);
                holder.soundPlayView.setVisibility(View.VISIBLE);
                holder.hintLayout.setVisibility(View.VISIBLE);
            } else {
                holder.soundLineView.setVisibility(View.VISIBLE);
                holder.soundPlayView.setVisibility(View.GONE);
                holder.hintLayout.setVisibility(View.GONE);
                // The ad container is hidden for non-playing rows but never shown here.
                holder.adContent.setVisibility(View.GONE);
            }
        }
        final RecordSamples.ItemsBean item = items.get(i);
        holder.titleView.setText(item.getTitle());
        // The size must be a decimal string of a long value, or Long.parseLong throws
        // NumberFormatException. The parsed value is formatted by StringUtil.formatSize and
        // inserted into the record_size string resource.
        holder.sizeView.setText(String.format(MyApplication.getInstance().getString(R.string.record_size), StringUtil.formatSize(Long.parseLong(item.getSize()))));
        holder.exportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExportClick(item);
            }
        });
        // Click listeners are replaced on every bind, so a recycled row always reports its current
        // position and item.
        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPlayClick(view, i);
                // Only the field is updated here. The rows change their look the next time getView
                // runs for them.
                setPlayingPosition(i);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // Swaps the play button for the progress wheel while playback is starting.
        hintView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        hintView.findViewById(R.id.play_btn).setVisibility(View.GONE);
    }

    @Override
    public void onPrepared() {
        // Once prepared, the wheel is hidden and the button shows the play drawable.
        hintView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        hintView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) hintView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
    }

    @Override
    public void onPaused() {
        // The button switches to the pause drawable, but only when a hint view is set.
        if (hintView != null) {
            hintView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) hintView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Takes -1 to clear the playing row.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    private static class RecordViewHolder {
        TextView titleView;
        TextView sizeView;
        ImageView soundLineView;
        LinearLayout hintLayout;
        ZLoadingView soundPlayView;
        LinearLayout exportLayout;
        LinearLayout playLayout;
        FrameLayout adContent;
    }

    /**
     * Export receives the bean itself, while play receives the clicked view and the row position.
     */
    public interface ItemActionListener {
        void onExportClick(RecordSamples.ItemsBean item);

        void onPlayClick(View view, int position);
    }
}
