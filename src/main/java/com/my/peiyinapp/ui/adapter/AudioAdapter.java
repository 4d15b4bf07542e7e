/*
 * Fills a ListView with rows for a list of Mp3Info items and drives playback through an injected
 * ApiCallback.AudioPlayer. getView binds each row and attaches two click handlers. Each handler
 * updates the shared clickedPosition and chosenPosition fields, calls the player, and then calls
 * notifyDataSetChanged so that every visible row redraws its play/pause and chosen icons from
 * those fields. setPlayer must be called before any click, and rows appear only after
 * setAudioList, because getCount reports 0 while the list is null.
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
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import com.my.peiyinapp.util.DurationFormatter;

import java.util.List;

public class AudioAdapter extends BaseAdapter {

    Context context;//上下文环境
    List<Mp3Info> audioList;
    ApiCallback.AudioPlayer player;
    /**
     * -1 means no row; it is set while the clicked row is being drawn, or through
     * setPlayingPosition.
     */
    int playingPosition = -1;
    /**
     * Row whose cover shows the pause icon; -1 when nothing is playing.
     */
    int clickedPosition = -1;
    /**
     * Row that shows the chosen mark; once set, it is never reset to -1 here.
     */
    int chosenPosition = -1;

    public AudioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so getView never reads audioList before setAudioList has been
        // called.
        return audioList == null ? 0 : audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Recycled rows keep their holder in the view tag, so the lookups happen only once for
        // each inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_audio, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind, because a recycled view can now show a different
        // position, which the listener captures.
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the cover toggles. For example, tapping row 2 sets clicked and chosen to
                // 2 and calls play(url, false). Tapping row 2 again calls play(url, true) and
                // resets clicked to -1, while chosen stays 2.
                if (position == clickedPosition) {//正在播放时点击的初始化
                    player.play(audioList.get(position).getUrl(), true);

                    clickedPosition = -1;

                } else {
                    clickedPosition = position;
                    chosenPosition = position;
                    player.play(audioList.get(position).getUrl(), false);

                }

                // The whole list is redrawn because the row that was paused before, and the row
                // being tapped now, can both change icons.
                notifyDataSetChanged();

            }
        });


        holder.mTitleTv.setText(audioList.get(position).getFileName());
        // When the artist is empty, the creation time formatted as yyyy-MM-dd is shown in its
        // place.
        if (StringUtil.isEmpty(audioList.get(position).getArtist())) {
            holder.mArtistTv.setText(android.text.format.DateFormat.format("yyyy-MM-dd", audioList.get(position).getCreateTime()));
        } else {
            holder.mArtistTv.setText(audioList.get(position).getArtist());
        }
        holder.mDurationTv.setText(DurationFormatter.format(audioList.get(position).getDuration()));

        // Only the clicked row gets the pause cover, and drawing it also copies its index into
        // playingPosition. That value is not reset when clickedPosition returns to -1.
        if (clickedPosition != -1) {//如果有播放正在进行

            if (position == clickedPosition) {
                playingPosition = clickedPosition;
                holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
            } else {
                holder.mHeadIv.setImageResource(R.mipmap.cover_play);
            }

        } else {

            holder.mHeadIv.setImageResource(R.mipmap.cover_play);

        }

        // The chosen mark does not depend on playback, so it stays on a row after its cover is
        // toggled back to play.
        if (chosenPosition == position) {

            holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
        } else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        // Tapping the row itself always starts play(url, false) and never toggles, unlike tapping
        // the cover.
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                chosenPosition = position;
                player.play(audioList.get(position).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Only swaps the reference; rows show the new list the next time the list view redraws or
     * notifyDataSetChanged runs.
     */
    public void setAudioList(List<Mp3Info> audioList) {
        this.audioList = audioList;
    }

    public void setPlayer(ApiCallback.AudioPlayer player) {
        this.player = player;
    }

    /**
     * Only changes the stored value; the icons are drawn from clickedPosition, not from this
     * field.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_artist_tv)
        TextView mArtistTv;
        @BindView(R.id.m_duration_tv)
        TextView mDurationTv;
        @BindView(R.id.m_choice_iv)
        ImageView mChoiceIv;
        @BindView(R.id.m_choice_ll)
        LinearLayout mChoiceLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        /**
         * ButterKnife.bind fills the annotated fields through the generated binding for this
         * holder, before getView reads them.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
