/*
 * Shows video samples in rows built from adapter_video_samples, each filled from a
 * VideoSamples.ItemsBean with a cover thumbnail, an anchor avatar, a title and a name. Images load
 * through Glide with the adapter's context. The holder keeps prepareView and playerContainer
 * public, so code that has the holder, found through the row view's tag, can reach them.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.VideoSamples;

import xyz.doikki.videocontroller.component.PrepareView;

 public class VideoSamplesAdapter extends BaseListAdapter<VideoSamples.ItemsBean> {


    public VideoSamplesAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolderAdapter<?>.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoSampleViewHolder();
    }

    public final class VideoSampleViewHolder extends BaseViewHolder2 {


        private final ImageView headImage = (ImageView) findView(R.id.head_iv);


        private final TextView titleView = (TextView) findView(R.id.title_tv);

        private final TextView nameView = (TextView) findView(R.id.name_tv);

        public final PrepareView prepareView = (PrepareView) findView(R.id.prepare_view);

        /**
         * Looked up inside prepareView rather than the row, so prepareView must be initialized
         * first; field initializers run in declaration order, which ensures this.
         */
        private final ImageView thumbView = prepareView.findViewById(R.id.thumb);
        public final FrameLayout playerContainer = (FrameLayout) findView(R.id.player_container);


        public VideoSampleViewHolder() {
            super(R.layout.adapter_video_samples);
            itemView.setTag(this);
        }

        @Override
        public void bind(int position) {

            VideoSamples.ItemsBean item = VideoSamplesAdapter.this.getItem(position);

            // The cover gets a gray placeholder while it loads, and the avatar below has none.
            Glide.with(VideoSamplesAdapter.this.getContext()).load(item.getCorverurl())
                    .placeholder(android.R.color.darker_gray)
                    .into(thumbView);

            Glide.with(VideoSamplesAdapter.this.getContext()).load(item.getIconurl())
                    .into(headImage);

            titleView.setText(item.getTitle());
            nameView.setText(item.getAnchorname());

        }

    }


}
