/*
 * Looks up the five views of a RealSampleAdapter row (title, head picture, name, make and play
 * buttons) by id and stores them in the holder's fields; unbind nulls them all again.
 * findRequiredViewAsType fails when an id is missing from the row or its view has another type.
 * The quoted field name is passed for that error message.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class RealSampleAdapter$ViewHolder_ViewBinding implements Unbinder {
	private RealSampleAdapter.ViewHolder target;

	public RealSampleAdapter$ViewHolder_ViewBinding(
			RealSampleAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mTitleTv = Utils.findRequiredViewAsType(
				source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
		target.mHeadIv = Utils.findRequiredViewAsType(
				source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
		target.mNameTv = Utils.findRequiredViewAsType(
				source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
		target.mMakeIv = Utils.findRequiredViewAsType(
				source, R.id.m_make_iv, "field 'mMakeIv'", ImageView.class);
		target.mPlayIv = Utils.findRequiredViewAsType(
				source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
	}

	@Override
	public void unbind() {
		RealSampleAdapter.ViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulling target before the fields means a repeated unbind throws instead of clearing
		// twice.
		this.target = null;

		target.mTitleTv = null;
		target.mHeadIv = null;
		target.mNameTv = null;
		target.mMakeIv = null;
		target.mPlayIv = null;
	}
}
