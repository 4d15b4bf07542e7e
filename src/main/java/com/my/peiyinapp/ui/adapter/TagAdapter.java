/*
 * Shows string tags as a RecyclerView of selectable rows. The row at selectedIndex is drawn with
 * the theme colour, a red check and a blue-bordered background, and the others are drawn grey.
 * Tapping a row hands its position to the CloseListener given to setSampleAdapter, and
 * selectedIndex does not change here, so the highlight moves only if the caller updates it and
 * rebinds.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    /**
     * Starts at 1, so the second tag is highlighted until the caller sets another index.
     */
    public int selectedIndex = 1;
    ApiCallback.CloseListener sampleAdapter;
    String[] tags;
    Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return tags == null ? 0 : tags.length;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {

        if (selectedIndex == position) {

            holder.choiceTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            holder.choiceIv.setImageResource(R.mipmap.icon_choice_red);
            holder.layout.setBackgroundResource(R.drawable.rect_blue_white_5);
        } else {
            holder.choiceTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.choiceIv.setImageResource(R.mipmap.icon_unchoose_gray);
            holder.layout.setBackgroundResource(R.drawable.rect_gray_white_5);
        }
        holder.choiceTv.setText(tags[position]);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setSampleAdapter must be called before any row is tapped, since the listener is
                // used without a null check.
                sampleAdapter.onClose(position);
            }
        });
    }

    public void setSampleAdapter(ApiCallback.CloseListener sampleAdapter) {
        this.sampleAdapter = sampleAdapter;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params while
        // leaving attachment to the RecyclerView.
        return new TagViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tag, parent, false));
    }

    /**
     * Only stores the array; the list changes once the caller notifies the adapter.
     */
    public void setTags(String[] tags) {
        this.tags = tags;

    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;

        ImageView choiceIv;

        TextView choiceTv;

        public TagViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.m_choice_ll);
            choiceIv = itemView.findViewById(R.id.m_choice_iv);
            choiceTv = itemView.findViewById(R.id.m_choice_tv);
        }
    }

}
