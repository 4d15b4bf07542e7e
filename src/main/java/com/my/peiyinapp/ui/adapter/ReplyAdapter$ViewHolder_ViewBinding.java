/*
 * Binds a ReplyAdapter$ViewHolder to a reply row. The constructor finds the root layout, round
 * head picture, name, reply and time views by id and writes them into the holder's fields; unbind
 * nulls them again. The binding keeps its holder until unbind, which may run only once; a second
 * call throws IllegalStateException.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

public class ReplyAdapter$ViewHolder_ViewBinding implements Unbinder {
	private com.my.peiyinapp.ui.adapter.ReplyAdapter$ViewHolder target;

	public ReplyAdapter$ViewHolder_ViewBinding(com.my.peiyinapp.ui.adapter.ReplyAdapter$ViewHolder target, View source) {
		this.target = target;

		target.mRootLl = Utils.findRequiredViewAsType(
				source, R.id.root_view, "field 'mRootLl'", LinearLayout.class);
		// The head view in the layout must be a CircleImageView, or this typed lookup fails.
		target.mHeadIv = Utils.findRequiredViewAsType(
				source, R.id.m_head_iv, "field 'mHeadIv'", CircleImageView.class);
		target.mNameTv = Utils.findRequiredViewAsType(
				source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
		target.mReplyTv = Utils.findRequiredViewAsType(
				source, R.id.m_reply_tv, "field 'mReplyTv'", TextView.class);
		target.mTimeTv = Utils.findRequiredViewAsType(
				source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
	}

	@Override
	public void unbind() {
		com.my.peiyinapp.ui.adapter.ReplyAdapter$ViewHolder target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first is what makes a repeated unbind throw.
		this.target = null;

		target.mRootLl = null;
		target.mHeadIv = null;
		target.mNameTv = null;
		target.mReplyTv = null;
		target.mTimeTv = null;
	}
}
