/*
 * Builds editable rows for a multi-voice list, where each VoicePerson row shows its text, its
 * anchor's avatar and name, a play control and, from the third row on, a delete control. Taps are
 * not handled here; they are forwarded with the row position to the OnVoiceActionListener. The
 * adapter reads the caller's list in place and, depending on the isShowYZS preference, may rewrite
 * an item's id while drawing it.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.bl.tts.VoicePerson;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.GradientView;

import com.my.peiyinapp.util.PrefUtil;

import java.util.List;

public class MultiVoiceAdapter extends BaseAdapter {
    List<VoicePerson> voicePersons;
    Context context;

    /**
     * Receives every row action. The click handlers in getView call it without a null check, so it
     * has to be set before any row is tapped.
     */
    OnVoiceActionListener listener;

    public MultiVoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return voicePersons == null ? 0 : voicePersons.size();
    }

    @Override
    public Object getItem(int position) {
        return voicePersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MultiVoiceViewHolder holder = null;
        // Only new rows are inflated and searched for their views; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_multi_voice, null);
            holder = new MultiVoiceViewHolder();
            holder.inputTv = convertView.findViewById(R.id.m_input_tv);
            holder.anchorLayout = convertView.findViewById(R.id.m_anchor_ll);
            holder.anchorImage = convertView.findViewById(R.id.m_anchor_iv);
            holder.anchorTv = convertView.findViewById(R.id.m_anchor_tv);
            holder.playView = convertView.findViewById(R.id.m_play_tv);
            holder.delTv = convertView.findViewById(R.id.m_del_tv);
            convertView.setTag(holder);
        } else {
            holder = (MultiVoiceViewHolder) convertView.getTag();
        }

        // The first two rows never show a delete control, so onDelete can only be reached from
        // position 2 onward.
        if (position == 0 || position == 1) {
            holder.delTv.setVisibility(View.GONE);
        } else {
            holder.delTv.setVisibility(View.VISIBLE);
            holder.delTv.setText("删除");
        }

        // The avatar has three cases. A known anchor with an icon gets the loaded icon, with
        // woman_1 as the placeholder. A known anchor with an empty icon gets woman_1. An id with
        // no anchor gets the default avatar. Loading needs the context to be an Activity.
        if (AnchorManager.instance().getAnchorById(voicePersons.get(position).id) != null) {
            String icon = AnchorManager.instance().getAnchorById(voicePersons.get(position).id)
                    .getDetail().getAnchor().getIcon();
            if (!StringUtil.isEmpty(icon)) {
                ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of((Activity) context);
                imageLoaderBuilder.loadWithPlaceholder(R.mipmap.woman_1);
                imageLoaderBuilder.setModel(icon);
                imageLoaderBuilder.intoView(holder.anchorImage);
            } else {
                holder.anchorImage.setImageResource(R.mipmap.woman_1);
            }
        } else {
            holder.anchorImage.setImageResource(R.drawable.avatar_default);
        }


        // The preference is read on every bind and counts as false when it is unset.
        boolean isShowYZS = (Boolean) PrefUtil.get(context, "isShowYZS", Boolean.FALSE);
        if (!isShowYZS) {
            // With the preference off, an id containing "yzs" or "xzs" is replaced by "al_sijia"
            // in the list item itself and shown under a fixed name. The change stays after the row
            // scrolls away, while the avatar above was already chosen from the old id.
            if (voicePersons.get(position).id.contains("yzs") || voicePersons.get(position).id.contains("xzs")) {
                voicePersons.get(position).id = "al_sijia";
                holder.anchorTv.setText("思佳");
            } else {
                holder.anchorTv.setText(voicePersons.get(position).name);
            }
        } else {
            holder.anchorTv.setText(voicePersons.get(position).name);
        }


        // An empty input shows blank text, which clears any text left over from a recycled row.
        if (StringUtil.isEmpty(voicePersons.get(position).input)) {
            holder.inputTv.setText("");
        } else {
            holder.inputTv.setText(voicePersons.get(position).input);
        }

        // Handlers are attached again on every bind; otherwise a recycled view would keep the
        // handlers, and the captured position, of the row it last showed.
        holder.inputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditText(position, voicePersons.get(position).input);
            }
        });

        holder.anchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnchorSelect(position);
            }
        });

        holder.playView.setStrokeColor(ContextCompat.getColor(context, R.color.tab_selected_color));

        holder.playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(position);
            }
        });
        holder.delTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without calling onDelete when isRapidClick(600) reports a rapid repeat
                // tap.
                if (CommonUtils2.isRapidClick(600)) return;
                listener.onDelete(position);
            }
        });

        return convertView;
    }

    public void setListener(OnVoiceActionListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference without copying it or refreshing the widget.
     */
    public void setVoicePersons(List<VoicePerson> voicePersons) {
        this.voicePersons = voicePersons;
    }

    private static class MultiVoiceViewHolder {
        TextView inputTv;
        LinearLayout anchorLayout;
        CircleImageView anchorImage;
        TextView anchorTv;
        GradientView playView;
        TextView delTv;


    }

    /**
     * Every callback receives the adapter position. onEditText also gets the row's current input,
     * which may be null or empty.
     */
    public interface OnVoiceActionListener {
        void onAnchorSelect(int position);

        void onPlay(int position);

        void onEditText(int position, String text);

        void onDelete(int position);
    }
}
