/*
 * Lists an anchor's sample clips as rows, each with a name and a play button that streams the
 * clip's URL through the shared PlayerManager. Two markers, playingPosition and playingLevel,
 * track the playing row. A row counts as playing only when its position matches playingPosition
 * and this adapter's pageIndex matches playingLevel, so the same position on another page is not
 * marked. Clicks and player callbacks report changes to the EmotionPlayback listener and redraw
 * with notifyDataSetChanged, so setItems and setPlayback must be called before rows are drawn or
 * clicked.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.widget.ProgressWheel;

import java.util.List;

public class EmotionAdapter extends BaseAdapter {
    Context context;
    List<AnchorDetail.SampleBean> items;

    int playingPosition = -1;//记录哪个表情在播放中
    int playingLevel = -1;//记录哪一页的表情在播放中
    FfmpegCallbacks.ApiCallback.EmotionPlayback playback;
    /**
     * The page this adapter shows, compared with playingLevel. It defaults to 1.
     */
    int pageIndex = 1;

    public EmotionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, but getItem and getView assume items is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final EmotionAdapter.ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout root's params are not applied. Storing
            // the holder as the tag lets recycled views skip the view lookups.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_emotion, null);
            holder = new EmotionAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (EmotionAdapter.ViewHolder) view.getTag();
        }

        holder.mEmotionTv.setText(items.get(position).getName());
        if (playingPosition == position && playingLevel == pageIndex) {//说明是组件中正在播放的
            // The markers stay set while the player is playing; completion or a stop clears them.
            if(PlayerManager.getInstance().isPlaying()){
                holder.mPlayIv.setImageResource(R.drawable.anchor_play);
            }else{
                holder.mPlayIv.setImageResource(R.drawable.anchor_play);
            }
        } else {
            holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
        }


        // A new listener is made on every bind and captures this call's position and holder, so a
        // recycled view always acts on the row it currently shows.
        holder.mPlayRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is playing on this page stops it. The markers are reset to
                // -1 first, so the listener receives level -1.
                if (playingPosition !=-1 && playingPosition == position && playingLevel == pageIndex) {//说明是正在播放的
                    playingPosition = -1;//重置
                    playingLevel = -1;
                    holder.mPlayIv.setImageResource(R.drawable.anchor_pause);
                    playback.updatePlayingState(position, playingLevel);
                    PlayerManager.getInstance().stop();
                } else {
                    // Any other click takes over the markers before playback starts, so a row that
                    // was playing before loses its playing image on the next redraw.
                    playingPosition = position;//记录哪个表情正在播放
                    playingLevel = pageIndex;

                    PlayerManager.getInstance().playUrl(items.get(position).getUrl(), new PlayerManager.PlayerCallback() {
                        @Override
                        public boolean onCompletion() {
                            playingPosition = -1;
                            playingLevel = -1;

                            playback.updatePlayingState(position, playingLevel);
                            notifyDataSetChanged();
                            return false;
                        }

                        @Override
                        public void onPrepared() {
                            // playingLevel is read at this moment. After the click it holds this
                            // adapter's pageIndex unless another click has changed it, and the
                            // redraw shows the row's anchor_play image.
                            playback.updatePlayingState(position, playingLevel);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // Errors and position updates only defer to the interface defaults,
                            // and this method does not clear the markers.
                            PlayerManager.PlayerCallback.super.onError(errorInfo);
                        }

                        @Override
                        public void onPositionChanged(long l) {
                            PlayerManager.PlayerCallback.super.onPositionChanged(l);
                        }
                    });
                }
            }
        });
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position and pageIndex to the listener and leaves the playback state
                // unchanged.
                playback.onItemClick(position, pageIndex);
            }
        });

        return view;
    }

    public void setItems(List<AnchorDetail.SampleBean> items) {
        this.items = items;
    }

    /**
     * Sets both markers from outside. For example, (2, 1) marks row 2 as playing when pageIndex is
     * 1. There is no redraw here, so the change shows only after notifyDataSetChanged.
     */
    public void setPlayingState(int position, int pageIndex) {
        this.playingPosition = position;
        this.playingLevel = pageIndex;
    }

    public void setPlayback(FfmpegCallbacks.ApiCallback.EmotionPlayback playback) {
        this.playback = playback;
    }


    /**
     * Changing the page does not redraw, so rows re-check the markers only after
     * notifyDataSetChanged.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Holds one row's views, which ButterKnife fills from the row through the matching binding
     * class.
     */
    static class ViewHolder {
        @BindView(R.id.m_emotion_tv)
        TextView mEmotionTv;
        @BindView(R.id.progress_wheel)
        ProgressWheel progressWheel;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_play_rl)
        RelativeLayout mPlayRl;
        @BindView(R.id.m_make_tv)
        TextView mMakeTv;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
