/*
 * Adapter for a ListView of cloned voices, where each row shows a name, an introduction, a head
 * image, a fixed settings entry and a play/pause control. Views are recycled through a holder kept
 * in each row's tag. A play tap sends a "stop_play" refresh event, stops PlayerService and hands
 * the demo URL and position to the AudioPlayer callback. A row tap clears the stored voice emotion
 * settings before calling onItemClick. The playing row is the one whose index equals the public
 * playingPosition, which the adapter never changes itself. Both setPlayCallback and
 * setHeadClickListener must be called before the matching taps happen.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.AudioPlayer;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.List;

public class CloneAdapter extends BaseAdapter {
    Context context;
    private List<CloneInfo> clones;
    AudioPlayer playCallback;
    ActionListener headClickListener;

    /**
     * -1 matches no row, so every row then shows the "播放" label.
     */
    public int playingPosition = -1;

    public CloneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return clones == null ? 0 : clones.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the CloneInfo; callers read the data through getClones.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        CloneViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new CloneViewHolder();
            // Inflated with no parent, so the row's root layout parameters from the XML are not
            // applied.
            v = (View) LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_clone_item, null);
            viewHolder.headIv = (CircleImageView) v.findViewById(R.id.m_head_iv);
            viewHolder.name = (TextView) v.findViewById(R.id.name);
            viewHolder.desc = (TextView) v.findViewById(R.id.desc);
            viewHolder.collectLayout = (LinearLayout) v.findViewById(R.id.m_collect_ll);
            viewHolder.collectIcon = (ImageView) v.findViewById(R.id.m_collect_iv);
            viewHolder.collectText = (TextView) v.findViewById(R.id.m_collect_tv);
            viewHolder.playLayout = (LinearLayout) v.findViewById(R.id.play_layout);
            viewHolder.playBtn = (ImageView) v.findViewById(R.id.play_btn);
            viewHolder.playText = (TextView) v.findViewById(R.id.m_play_tv);
            viewHolder.root = (RelativeLayout) v.findViewById(R.id.m_root_ll);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            // A recycled view carries the holder set by the branch above, so no lookups repeat.
            viewHolder = (CloneViewHolder) v.getTag();
        }

        CloneInfo cloneInfo = clones.get(position);
        if (StringUtil.isNotEmpty(cloneInfo.name))
            viewHolder.name.setText(cloneInfo.name);
        else
            viewHolder.name.setText("");

        if (StringUtil.isNotEmpty(cloneInfo.introduction))
            viewHolder.desc.setText(cloneInfo.introduction);
        else
            viewHolder.desc.setText("");

        // The cast means the context given to the constructor must be an Activity.
        ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) context);
        builder.loadWithPlaceholder(R.drawable.woman_1);
        builder.setModel(clones.get(position).headShot);
        builder.intoView(viewHolder.headIv);

        // Every row shows the same settings icon and text whatever its data.
        viewHolder.collectIcon.setImageResource(R.drawable.icon_sc_setting);
        viewHolder.collectText.setText("设置");


        // The row equal to playingPosition gets the anchor_play image with "暂停", and all other
        // rows get anchor_pause with "播放".
        if (playingPosition == position) {
            viewHolder.playBtn.setImageResource(R.drawable.anchor_play);
            viewHolder.playText.setText("暂停");
        } else {
            viewHolder.playBtn.setImageResource(R.drawable.anchor_pause);
            viewHolder.playText.setText("播放");

        }
        viewHolder.playLayout.setClickable(true);
        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap within 500 ms is ignored, so one burst of taps starts playback only
                // once.
                if (CommonUtils2.isRapidClick(500)) {
                    return;
                }
                //预览
                RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));

                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);

                String url = clones.get(position).demoUrl;
                playCallback.play(url, position);
                Log.e("TAG", "onClick: " + url);
                // Redraws every row so the play/pause state follows whatever the callback did to
                // playingPosition.
                notifyDataSetChanged();
            }
        });

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceSettingsStore.getInstance(context).setVoiceEmotionEnabled(false);


                // The stored emotion is read before it is cleared below, so the temp directory is
                // only ensured when an emotion was set.
                if (!StringUtil.isEmpty(VoiceSettingsStore.getInstance(context).getVoiceEmotion())) {
                    FileUtils.ensureDir(StoragePaths.getTmpDir());
                }
                VoiceSettingsStore.getInstance(context).setVoiceEmotion("");
                VoiceSettingsStore.getInstance(context).setVoiceDegree("");
                playCallback.onItemClick(position);
            }
        });

        viewHolder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings entry reports through onCancel of the listener set by
                // setHeadClickListener.
                headClickListener.onCancel();
            }
        });
        return v;
    }

    public void setPlayCallback(AudioPlayer playCallback) {
        this.playCallback = playCallback;
    }

    public List<CloneInfo> getClones() {
        return clones;
    }

    private static class CloneViewHolder {
        CircleImageView headIv;//头像
        TextView name;
        TextView desc;
        LinearLayout collectLayout;
        ImageView collectIcon;
        TextView collectText;

        LinearLayout playLayout;
        ImageView playBtn;

        TextView playText;
        RelativeLayout root;

    }

    public void setClones(List<CloneInfo> clones) {
        this.clones = clones;
        // Unlike ChargeInfoAdapter.setCharges, this refreshes the list at once.
        notifyDataSetChanged();
    }

    public void setHeadClickListener(ActionListener callback) {
        this.headClickListener = callback;
    }
}
