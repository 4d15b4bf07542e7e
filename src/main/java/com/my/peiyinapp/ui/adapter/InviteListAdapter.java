/*
 * Lists invite entries with an avatar, name and user id, and lets one row be chosen.
 * selectedPosition holds the chosen row, -1 meaning none; tapping a row stores its position and
 * redraws the list so the chosen row is drawn blue with a check icon and white text while the
 * others return to white with grey text. setInvites supplies the data.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.widget.CircleImageView;

import java.util.List;

public class InviteListAdapter extends BaseAdapter {

    /**
     * Public so the host can read the choice or preselect a row; it is a list position, not an id.
     */
    public int selectedPosition = -1;
    List<InviteInfo> invites;
    Context context;

    public InviteListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        return invites == null ? 0 : invites.size();
    }

    @Override
    public Object getItem(int position) {
        return invites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_invite, null);
            holder = new InviteViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.headIv = convertView.findViewById(R.id.m_head_iv);
            holder.nameTv = convertView.findViewById(R.id.m_name_tv);
            holder.choiceIv = convertView.findViewById(R.id.m_choice_iv);
            holder.inviteCodeTv = convertView.findViewById(R.id.m_invite_code_tv);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }

        // Both branches set every styled property, because recycled views may carry the other
        // state's colours.
        if (selectedPosition == position) {
            holder.layout.setBackgroundColor(Color.parseColor("#4F61F6"));
            holder.choiceIv.setVisibility(View.VISIBLE);
            holder.nameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.inviteCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.layout.setBackgroundResource(R.color.white);
            holder.choiceIv.setVisibility(View.GONE);
            holder.nameTv.setTextColor(Color.parseColor("#666666"));
            holder.inviteCodeTv.setTextColor(Color.parseColor("#666666"));
        }

        holder.nameTv.setText(invites.get(position).authName);
        holder.inviteCodeTv.setText(invites.get(position).userid);

        // The context must be an Activity, or this cast throws.
        ImageLoaderBuilder imgLoader = ImageLoaderBuilder.of((Activity) context);
        imgLoader.setModel(invites.get(position).photo);
        imgLoader.intoView(holder.headIv);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one bound when this listener was set, and each rebind replaces
                // the listener, so a recycled view reports its current row.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only stores the list; rows change on the next notifyDataSetChanged, and null shows no rows.
     */
    public void setInvites(List<InviteInfo> invites) {
        this.invites = invites;
    }

    private static class InviteViewHolder {
        LinearLayout layout;
        CircleImageView headIv;
        TextView nameTv;
        ImageView choiceIv;
        TextView inviteCodeTv;
    }
}
