/*
 * Shows an ordered list of picked media items, each with a lazily set-up video player, its name,
 * and move up, move down and delete buttons. The constructor registers those three buttons for
 * child-click callbacks. moveUp and moveDown swap neighbouring entries in the backing list and
 * notify a move. Binding caches the video path, sets the cover, and prepares the player with this
 * adapter's play tag and the item's position.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dmcbig.mediapicker.entity.Media;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.video.SampleCoverVideo;

import java.util.List;

import com.my.peiyinapp.util.CacheStore;

public class VideoStitchingRVAdapter extends BaseQuickAdapter<Media, VideoStitchingRVAdapter.ViewHolder> {


    public VideoStitchingRVAdapter(List<Media> data) {
        super(R.layout.item_video_stitching, data);
       addChildClickViewIds(R.id.move_up_tv,R.id.move_down_tv,R.id.delete_tv);
    }
    /**
     * Does nothing for the first row. Otherwise the item swaps with the one before it: for
     * example, position 2 trades places with 1, and the view moves 2 to 1.
     */
    public void moveUp(int position){
        if(position<1)
            return;
        Media media = getData().get(position);
        Media media1 = getData().get(position - 1);
        getData().set(position,media1);
        getData().set(position - 1,media);
       notifyItemMoved(position,position - 1);
    }
    public void moveDown(int position){
        // The last row, or any index at or past it, is ignored, so an empty or one-item list never
        // swaps.
        if (position >= getData().size() -1)
            return;
        Media media = getData().get(position);
        Media media1 = getData().get(position + 1);
        getData().set(position,media1);
        getData().set(position + 1,media);
        notifyItemMoved(position,position + 1);
    }
    @Override
    protected void convert(ViewHolder helper, final Media media) {
        CacheStore.cacheVideo(media.path);
        // The position is looked up from the media object rather than taken from the holder, and
        // it is passed to setPlayPosition together with the play tag below.
        final int position = getItemPosition(media);
        ((TextView) helper.findView(R.id.name_tv)).setText(media.name);
        helper.video.setCover(media.path, android.R.color.darker_gray);
        helper.video.setUpLazy(media.path, true, null, null, media.name);
        helper.video.getTitleTextView().setVisibility(View.GONE);
        helper.video.getBackButton().setVisibility(View.GONE);
        //增加全屏按钮点击事件
        helper.video.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.video.startWindowFullscreen(getContext(), false, true);
            }
        });
        helper.video.setPlayTag("VideoStitchingRVAdapter");
        helper.video.setPlayPosition(position);
        // Automatic fullscreen, orientation handling, touch gestures and the fullscreen animation
        // are all switched off. The player is also not released when audio focus is lost.
        helper.video.setAutoFullWithSize(false);
        helper.video.setReleaseWhenLossAudio(false);
        helper.video.setShowFullAnimation(false);
        helper.video.setIsTouchWiget(false);
        helper.video.setNeedOrientationUtils(false);
    }
    /**
     * The player field is resolved in its initializer, which runs after the BaseViewHolder
     * constructor has stored itemView. The three buttons are resolved in the constructor, and the
     * holder stores itself as the item view's tag.
     */
    public static class ViewHolder extends BaseViewHolder {
        public SampleCoverVideo video = (SampleCoverVideo) findView(R.id.video_item_player);
        public final TextView moveUpTv;
        public final TextView moveDownTv;
        public final TextView deleteTv;
        public ViewHolder(View itemView) {
            super(itemView);
            FrameLayout player_container = (FrameLayout)findView(R.id.player_container);
            moveUpTv = (TextView)findView(R.id.move_up_tv);
            moveDownTv = (TextView)findView(R.id.move_down_tv);
            deleteTv = (TextView)findView(R.id.delete_tv);
            itemView.setTag(this);
        }
    }
}
