/*
 * Declares a BaseAdapter for comment rows, together with a ViewHolder whose views are resolved by
 * id through CommentAdapter$ViewHolder_ViewBinding. As written, getCount returns 0, so an attached
 * list shows no rows, and getView is never asked for one. refreshItem redraws by notifying the
 * adapter's observers.
 */
package com.my.peiyinapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    public void setCommentList(List<CloudDetails> commentList) {
        throw null;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the row index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void removeComment(int position) {
        throw null;
    }

    /** Redraws the list after one comment changed (its reply count). */
    public void refreshItem(int position) {
        // The position is not used; notifyDataSetChanged makes every visible row rebind.
        notifyDataSetChanged();
    }

    /**
     * No constructor here calls ButterKnife.bind, so the fields stay null unless the generated
     * binding is created for this holder with a row view.
     */
    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        //添加评论
        @BindView(R.id.m_more_iv)
        ImageView mMoreIv;
        @BindView(R.id.m_reply_ll)
        LinearLayout mReplyLl;
        @BindView(R.id.m_del_ll)
        LinearLayout mDelLl;

        //评论文字
        @BindView(R.id.m_comment_tv)
        TextView mCommentTv;

        //显示评论
        @BindView(R.id.m_show_ll)
        LinearLayout mShowLl;
        @BindView(R.id.m_show_tv)
        TextView mShowTv;
        @BindView(R.id.m_show_iv)
        ImageView mShowIv;

        //显示主评论更多操作
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;

        //显示回复数量
        @BindView(R.id.m_reply_num_ll)
        LinearLayout mReplyNumLl;
        @BindView(R.id.m_reply_num_tv)
        TextView mReplyNumTv;
        @BindView(R.id.m_reply_num_iv)
        ImageView mReplyNumIv;

        /**
         * Nested list that holds a comment's replies inside its row.
         */
        @BindView(R.id.m_reply_lv)
        ListViewForScrollView mReplylv;

        /**
         * Outer layout of the row, found by the id root rather than an m_ id.
         */
        @BindView(R.id.root)
        LinearLayout root;
    }
}
