/*
 * Puts the one picture view of a PreviewAdapter.ViewHolder into its field by id from the row view,
 * and unbind clears that field again.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;

public class PreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
	private PreviewAdapter.ViewHolder target;

	public PreviewAdapter$ViewHolder_ViewBinding(
			PreviewAdapter.ViewHolder target, View source) {
		this.target = target;

		target.mPicIv = Utils.findRequiredViewAsType(
				source, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
	}

	@Override
	public void unbind() {
		PreviewAdapter.ViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the field means a second unbind call hits the exception above.
		this.target = null;

		target.mPicIv = null;
	}
}
