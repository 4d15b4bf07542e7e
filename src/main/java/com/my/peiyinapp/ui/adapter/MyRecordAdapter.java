/*
 * Shows a list of TTSData records and tracks which single row is selected for playback and whether
 * it is playing. getView reuses row views through ViewHolder and sets each record's title, avatar,
 * time, play icon and share button. It also installs click handlers that report play, export, more
 * and share taps to the listener. Play taps update selectedPosition and playStates and then call
 * onPlay. Tapping a different row resets all states and redraws the list, so only the new row can
 * show the pause icon. setItems and setListener should be called before the list is shown or
 * tapped.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRecordAdapter extends BaseAdapter{
    //当前选中item
    public int selectedPosition = -1;
    OnItemActionListener listener;
    /**
     * The caller's list is stored as given; getCount treats null as empty, but getItem and getView
     * need it set.
     */
    ArrayList<TTSData> items;
    Context context;
    //播放状态
    HashMap<Integer,Boolean> playStates = new HashMap<>();
    /**
     * The context must be an Activity, because getView casts it to one when it loads an avatar
     * image.
     */
    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<TTSData> items) {
        this.items = items;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this throws if setItems has not been called.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps one row's views so a recycled row skips the lookups; the constructor binds the
     * annotated fields by id.
     */
    static class ViewHolder{
        @BindView(R.id.m_title_tv)TextView mTitleTv;
        @BindView(R.id.m_head_iv)CircleImageView mHeadIv;
        @BindView(R.id.m_play_ll)LinearLayout mPlayLl;
        @BindView(R.id.m_share_ll)LinearLayout mShareLl;
        @BindView(R.id.m_play_iv)ImageView mPlayIv;
        @BindView(R.id.m_more_ll)LinearLayout mMoreLl;
        @BindView(R.id.m_time_tv)TextView mTimeTv;
        @BindView(R.id.m_export_ll)LinearLayout mExportLl;
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when there is no view to recycle. Otherwise the holder in the tag
        // is reused, so every view state below is set on every path to overwrite the previous
        // record's.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_record,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TTSData item = items.get(position);
        // The title falls back to desc, then to the raw text, whenever the earlier field is empty.
        if (StringUtil.isEmpty(item.title)){
            if (StringUtil.isEmpty(item.desc)){
                holder.mTitleTv.setText(item.text);
            }else {
                holder.mTitleTv.setText(item.desc);
            }
        }else {
            holder.mTitleTv.setText(item.title);
        }
        // Avatar order: the record's own image URL, else the icon of the anchor found by
        // voiceName, else a built-in face.
        if (!StringUtil.isEmpty(item.anchorImgUrl)){
            ImageLoaderBuilder loader = ImageLoaderBuilder.of((Activity) context);
            loader.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
            loader.setModel(item.anchorImgUrl);
            loader.intoView(holder.mHeadIv);
        }else {
            Anchor anchor = AnchorManager.instance().getAnchorByName(item.voiceName);
            if (anchor != null){
                ImageLoaderBuilder loader = ImageLoaderBuilder.of((Activity) context);
                loader.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);
                loader.setModel(anchor.getDetail().getAnchor().getIcon());
                loader.intoView(holder.mHeadIv);
            }else {
                holder.mHeadIv.setImageResource(R.mipmap.default_face);
            }
        }
        // Keeps the first 16 characters, so a value laid out as yyyy-MM-dd HH:mm:ss loses its
        // seconds; a shorter string throws.
        holder.mTimeTv.setText(item.time.substring(0,16));
        // The selected row counts as playing when it has no state yet, and shows the icon for its state.
        if (selectedPosition == position){
            if (playStates.get(position) == null){
                playStates.put(selectedPosition,true);
            }
            holder.mPlayIv.setImageResource(playStates.get(position) ? R.mipmap.icon_loop_pause : R.mipmap.icon_loop_play);
        }else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
        }
        // Sharing is offered only when uploadId is nonzero.
        if (item.uploadId == 0){
            holder.mShareLl.setVisibility(View.GONE);
        }else {
            holder.mShareLl.setVisibility(View.VISIBLE);
        }
        // Handlers are set anew on each bind so they capture this row's position, item and holder,
        // not those of the record the view showed before.
        holder.mPlayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the selected row a tap toggles its state: playing becomes paused, and
                // anything else becomes playing. onPlay gets isNew false and the new playing
                // state.
                if (selectedPosition == position){
                    //当前选中
                    if (playStates.get(position) != null && playStates.get(position)){
                        //当前在播放
                        if (playStates.get(position)){
                            //当前在播放
                            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_play);
                            playStates.put(selectedPosition,false);
                            listener.onPlay(item,false,false);
                        }else {
                            //当前不在播放
                            holder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
                            playStates.put(selectedPosition,true);
                            listener.onPlay(item,false,true);
                        }
                    }else {
                        //当前未在播放
                        holder.mPlayIv.setImageResource(R.mipmap.icon_loop_pause);
                        listener.onPlay(item,false,true);
                        playStates.put(selectedPosition,true);
                    }
                }else {
                    //当前未选中，将选中item改为当前item
                    selectedPosition = position;
                    // Clearing drops the previous row's state so only the new row is marked
                    // playing. The full redraw then resets the old row's icon to play.
                    playStates.clear();
                    playStates.put(selectedPosition,true);
                    listener.onPlay(item,true,true);
                    notifyDataSetChanged();
                }
            }
        });
        holder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must have been called; with a null listener any tap throws.
                listener.onExport(item);
            }
        });
        holder.mMoreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMore(item,position);
            }
        });
        holder.mShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare(item,position);
            }
        });
        return convertView;
    }
    public interface OnItemActionListener{
        /**
         * The last argument is the state the row switches to: true when it starts or resumes
         * playing, false when paused.
         */
        void onPlay(TTSData data, boolean isNew, boolean pause);
        void onShare(TTSData data, int position);
        void onExport(TTSData data);
        void onMore(TTSData data, int position);
    }
}
