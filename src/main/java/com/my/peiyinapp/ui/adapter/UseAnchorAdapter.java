/*
 * Supplies list rows for voice anchors, followed by one extra trailing row that shows an add icon.
 * For each anchor row it looks up the matching Anchor through AnchorManager, first by name and
 * then by id. That Anchor supplies the row's icon and, on the selected row only, a short emotion
 * label. setAnchors and setSelectedPosition only store their values and never call
 * notifyDataSetChanged. getSelectedItem reads back the bean at the selected index.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.ImageUtils;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.RoundImageView;

import java.util.List;

public class UseAnchorAdapter extends BaseAdapter {
    Context context;
    private List<AnchorDetail.AnchorBean> anchors;
    /**
     * Index into anchors of the highlighted row. It starts at 0 and is not range-checked when set,
     * which is why getSelectedItem guards it.
     */
    int selectedPosition = 0;

    public UseAnchorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The +1 is the trailing add row, so a null list still yields one row. Example: three
        // anchors give four rows, with positions 0 to 2 for anchors and 3 for the add row.
        return anchors != null ?  1+ anchors.size() : 1;
    }

    @Override
    public AnchorDetail.AnchorBean getItem(int position) {
        // Returns the bean at that list index, or null when no list has been set.
        return anchors != null ?  anchors.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only through the holder stored as its tag, so every row
        // inflated here must set that tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_use_anchor,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        // The last position is the add row. Every field an earlier anchor row may have set is
        // reset here, including the icon tag, so a recycled view shows no stale name, highlight or
        // emotion.
        if(position == getCount() - 1){
            holder.mAnchorIv.setImageResource(R.mipmap.icon_more_add2);
            holder.mAnchorIv.setTag(R.id.m_anchor_iv, null);
            holder.mNameTv.setText("");
            holder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.mAnchorSelectedIv.setVisibility(View.INVISIBLE);
            holder.mEmotionTv.setVisibility(View.GONE);

        }else{
            // The name lookup comes first and the id is the fallback. If neither matches, anchor
            // stays null, and the row later gets the default avatar unless the bean's type is
            // "100".
            Anchor anchor = AnchorManager.instance().getAnchorByName(anchors.get(position).getName());
            if(null == anchor){
                anchor = AnchorManager.instance().getAnchorById(anchors.get(position).getId());
            }
            AnchorDetail.AnchorBean anchorBean= anchors.get(position);
            holder.mNameTv.setText(anchors.get(position).getName());
            if(selectedPosition == position){//选中
                holder.mAnchorSelectedIv.setVisibility(View.VISIBLE);
                holder.mNameTv.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
                if(anchor != null && anchor.isEmotion()){//显示情感
                    int index = anchorBean.getSelectEmotionIndex();//-1 这个角色是没有情感
                    if(index != -1){
                        // The index picks an entry from the anchor's sample list, and that entry's
                        // name is cut to its first two characters for the badge. Example: a
                        // four-character name shows only its first two. An empty name hides the
                        // badge instead.
                        String anchor_emotionBean = anchor.getDetail().getSample().get(index).getName();
                        if (!StringUtil.isEmpty(anchor_emotionBean)) {
                            if (anchor_emotionBean.length() > 2) {
                                anchor_emotionBean = anchor_emotionBean.substring(0, 2);
                            }
                            holder.mEmotionTv.setText(anchor_emotionBean);
                            holder.mEmotionTv.setVisibility(View.VISIBLE);
                        } else {
                            holder.mEmotionTv.setVisibility(View.GONE);
                        }
                    }else{
                        holder.mEmotionTv.setVisibility(View.GONE);
                    }
                }else{
                    holder.mEmotionTv.setVisibility(View.GONE);
                }
            }else{//不选中
                holder.mAnchorSelectedIv.setVisibility(View.INVISIBLE);
                holder.mNameTv.setTextColor((ContextCompat.getColor(context, R.color.title_txt)));
                holder.mEmotionTv.setVisibility(View.GONE);
            }
            // Type "100" rows load the bean's own icon through ImageLoaderBuilder, which casts the
            // context to Activity, so such rows need an Activity context. The icon tag is cleared
            // so that a later anchor row on this view reloads its icon.
            if(TextUtils.equals(anchors.get(position).getType(),"100")) {
                ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) context);
                builder.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                builder.setModel(anchors.get(position).getIcon());
                builder.intoView(holder.mAnchorIv);
                holder.mAnchorIv.setTag(R.id.m_anchor_iv, null);
            } else if (anchor != null) {
                // The last loaded icon string is kept in the view tag under m_anchor_iv. Rebinding
                // the same anchor to a recycled view then skips the reload, while a cleared tag
                // forces the next load.
                if (!anchor.getDetail().getAnchor().getIcon().equals(holder.mAnchorIv.getTag(R.id.m_anchor_iv))) {
                    ImageUtils.loadAnchorIcon(context, holder.mAnchorIv, anchor);
                    holder.mAnchorIv.setTag(R.id.m_anchor_iv, anchor.getDetail().getAnchor().getIcon());
                }
            } else {
                holder.mAnchorIv.setImageResource(R.mipmap.ic_user_def);
                holder.mAnchorIv.setTag(R.id.m_anchor_iv, null);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views, which ButterKnife fills through the binding class when the holder is
     * constructed.
     */
    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.anchor_selected_iv)
        ImageView mAnchorSelectedIv;
        @BindView(R.id.m_anchor_iv)
        RoundImageView mAnchorIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.emotion_tv)
        GradientView mEmotionTv;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
    public void setAnchors(List<AnchorDetail.AnchorBean> anchors) {
        this.anchors = anchors;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Returns null when no list is set or the selected index is past the end. Example: with three
     * anchors, index 3 is the add row and gives null.
     */
    public AnchorDetail.AnchorBean getSelectedItem() {
        if(null != this.anchors && selectedPosition<this.anchors.size()) {
            return this.anchors.get( selectedPosition);
        }
        return  null;
    }
    public int getSelectedPosition(){
        return selectedPosition;
    }
}
