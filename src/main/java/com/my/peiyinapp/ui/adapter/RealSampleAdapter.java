/*
 * Shows a list of RealSampleInfo samples; each row has an avatar, anchor name, title, a play
 * toggle and a make button. At most one row is marked as playing through playingPosition. Play
 * clicks flip that mark, tell the AudioPlayer to start or stop, and redraw the whole list so the
 * row that was playing before loses its icon. Both setSamples and setPlayer must be called first,
 * since getView reads samples and the click handlers call player directly.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class RealSampleAdapter extends BaseAdapter {
	Context context;
	FfmpegCallbacks.ApiCallback.AudioPlayer player;
	private List<RealSampleInfo> samples;
	/**
	 * Index of the row whose sample is playing, or -1 when none; only that row shows the
	 * anchor_play icon.
	 */
	public int playingPosition = -1;

	public RealSampleAdapter(Context context) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_real_sample, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final RealSampleInfo realSampleInfo = samples.get(position);
		final ViewHolder finalViewHolder = viewHolder;

		// Rows with an empty icon get the default avatar instead of a loader request. Because rows
		// are reused, this also replaces a picture left from an earlier sample.
		if (StringUtil.isEmpty(realSampleInfo.icon)) {
			viewHolder.mHeadIv.setImageResource(R.drawable.avatar_default);
		} else {
			ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of((Activity) context);
			imageLoaderBuilder.loadDefault();
			imageLoaderBuilder.setModel(realSampleInfo.icon);
			imageLoaderBuilder.intoView(viewHolder.mHeadIv);
		}

		viewHolder.mNameTv.setText(realSampleInfo.anchorname);
		viewHolder.mTitleTv.setText(realSampleInfo.name);
		// The icon is set on every bind, since a reused row may still show another row's state.
		if (playingPosition == position)
			viewHolder.mPlayIv.setImageResource(R.drawable.anchor_play);
		else
			viewHolder.mPlayIv.setImageResource(R.drawable.anchor_pause);

		// A new listener is set on each bind and captures this position and sample, so a reused
		// row never acts for its former item.
		viewHolder.mPlayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with row 2 playing, a click on row 2 sets -1 and calls play with an
				// empty url and false. A click on row 5 instead sets 5 and plays row 5's
				// sampleurl.
				if (playingPosition == position) {
					playingPosition = -1;
					finalViewHolder.mPlayIv.setImageResource(R.drawable.anchor_pause);
					player.play("", false);
				} else {
					finalViewHolder.mPlayIv.setImageResource(R.drawable.anchor_play);
					playingPosition = position;
					player.play(realSampleInfo.sampleurl, true);
				}
				// Redrawing all rows moves the pause icon onto the row that was playing before.
				notifyDataSetChanged();
			}
		});

		viewHolder.mMakeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The make button only hands this row's position to the player's onItemClick.
				player.onItemClick(position);
			}
		});

		return convertView;
	}

	public void setPlayer(FfmpegCallbacks.ApiCallback.AudioPlayer player) {
		this.player = player;
	}

	public void setSamples(List<RealSampleInfo> samples) {
		this.samples = samples;
	}

	static class ViewHolder {
		@BindView(R.id.m_title_tv)
		TextView mTitleTv;
		@BindView(R.id.m_head_iv)
		ImageView mHeadIv;
		@BindView(R.id.m_name_tv)
		TextView mNameTv;
		@BindView(R.id.m_make_iv)
		ImageView mMakeIv;
		@BindView(R.id.m_play_iv)
		ImageView mPlayIv;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
