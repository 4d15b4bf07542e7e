/*
 * Holds the five views of a reply row (root layout, round head picture, name, reply text and
 * time), which ReplyAdapter$ViewHolder_ViewBinding fills in by view id.
 */
package com.my.peiyinapp.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.my.peiyinapp.R;
import com.my.widget.CircleImageView;

class ReplyAdapter$ViewHolder {
	@BindView(R.id.root_view)
	LinearLayout mRootLl;
	@BindView(R.id.m_head_iv)
	CircleImageView mHeadIv;
	@BindView(R.id.m_name_tv)
	TextView mNameTv;
	@BindView(R.id.m_reply_tv)
	TextView mReplyTv;
	@BindView(R.id.m_time_tv)
	TextView mTimeTv;
}
