/*
 * Feeds a ListView with rows that describe CloudDetails entries and reports taps on each row's set
 * icon. setWorks supplies the list by reference, and getCount reads its size. getView reuses
 * recycled rows through a tagged ViewHolder, fills the label, icon, name, work count and time, and
 * routes icon taps to the OnSetClickListener. The listener must be set before any icon is tapped.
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

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.util.List;

public class WorksAdapter extends BaseAdapter {
    Context context;
    List<CloudDetails> works;
    OnSetClickListener clickListener;

    public interface OnSetClickListener{
        void onSetClick(int position);
    }

    public WorksAdapter(Context context) {
        this.context = context;
    }

    public void setWorks(List<CloudDetails> works) {
        this.works = works;
    }

    public void setClickListener(OnSetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero rows, so the ListView shows nothing instead of
        // failing.
        return works == null ?0:works.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this needs setWorks to have been called with a list.
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag so that later calls can skip the id lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_works,null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility, because a recycled row may still be hidden or shown
        // from the item it displayed before.
        if(StringUtil.isEmpty(works.get(position).typename)){
            mHolder.mLabelTv.setVisibility(View.GONE);
        }else{
            mHolder.mLabelTv.setVisibility(View.VISIBLE);
            mHolder.mLabelTv.setText(works.get(position).typename);
        }
        ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity)context);
        // default_face is shown until iconurl loads, or if it fails to load.
        builder.loadWithPlaceholder(R.mipmap.default_face);
        builder.setModel(works.get(position).iconurl);
        builder.intoView(mHolder.mPicIv);
        mHolder.mNameTv.setText(works.get(position).title);
        mHolder.mNumTv.setText("作品数量："+works.get(position).worknum);
        mHolder.mTimeTv.setText(works.get(position).time);
        // A new listener is attached on every call so that the captured position matches this row.
        // For example, a view first used at position 0 and recycled for position 5 then reports 5.
        mHolder.mSetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSetClick(position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_label_tv)
        GradientView mLabelTv;
        @BindView(R.id.m_pic_iv)
        RoundImageView mPicIv;
        @BindView(R.id.m_set_iv)
        ImageView mSetIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_num_tv)
        TextView mNumTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
