/*
 * Shows TTSData items in a list and lets the user pick at most one of them, reporting each pick or
 * unpick to an AudioChoiceListener. The single selection lives in selectedPosition. Both click
 * handlers toggle it and then call notifyDataSetChanged, so every visible row redraws its choose
 * and play/pause icons. getView and the handlers read items and listener directly, so setAudios
 * and setListener come before rows are drawn or clicked.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.widget.CircleImageView;

import java.util.List;

import com.my.peiyinapp.util.DurationFormatter;

/**
 * 选择音频适配器
 */

public class SeleteAudioAdapter extends BaseAdapter {

    Context                context;
     List<TTSData> items;
    /**
     * -1 means nothing is selected; any other value is the list position of the chosen row.
     */
    int                    selectedPosition = -1;

    AudioChoiceListener listener;

    public SeleteAudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setAudios is called.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Clicking the cover toggles the row. For example, with row 2 selected, clicking row 2
        // reports it with isDeselected true and resets the selection to -1, while clicking row 5
        // selects 5 and reports it with false.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the deselect branch the listener runs before selectedPosition is reset, so
                // getSelectedPosition still returns this row during that callback. In the select
                // branch it already returns the new row.
                if (selectedPosition == position) {
                    listener.onChoiceChanged(items.get(position), true);
                    selectedPosition = -1;
                } else {
                    selectedPosition = position;
                    listener.onChoiceChanged(items.get(position), false);
                }

                notifyDataSetChanged();
            }
        });

        holder.mTitleTv.setText(items.get(position).title);
        // Only the text before the first ';' of voiceName is shown as the artist; a voiceName
        // without ';' is shown whole.
        holder.mArtistTv.setText(items.get(position).voiceName.split(";")[0]);
        holder.mDurationTv.setText(DurationFormatter.format((long) items.get(position).duration));

        // Recycled rows keep their old icons, so both icons are set on every bind. When nothing is
        // selected, every row gets the unchosen and play icons.
        if (selectedPosition != -1) {
            if (position == selectedPosition) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }
        } else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);

        }

        // A click anywhere on the row follows the same toggle rules as a click on the cover.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedPosition = position;
                    listener.onChoiceChanged(items.get(position), false);
                } else {
                    listener.onChoiceChanged(items.get(position), true);
                    selectedPosition = -1;
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Keeps the list by reference and neither redraws nor resets selectedPosition, so an index
     * chosen in an old list carries over to the new one.
     */
    public void setAudios(List<TTSData> audios) {
        this.items = audios;
    }

    public void setListener(AudioChoiceListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface AudioChoiceListener {
        /**
         * isDeselected is true when the already selected item was clicked again, and false when
         * the item has just become the selection.
         */
        void onChoiceChanged(TTSData item, boolean isDeselected);
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView        mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView        mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView        mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView       mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout    mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout    mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
