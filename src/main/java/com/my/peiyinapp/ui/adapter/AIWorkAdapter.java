/*
 * Backs a ListView of saved AI texts from a list set by the caller. getView rebinds each recycled
 * row from works and, in mode 2, draws the row's check state from selectedMap. Tapping the check
 * icon toggles that entry and redraws the list. The caller reads selectedMap for the result and
 * must call notifyDataSetChanged itself after setData or setMode.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.WriteInfo;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Saved AI texts (time, title typed on saving or else question, answer). Mode 1 browses; mode 2 shows a check mark per row,
 * and the checked positions are kept in {@link #selectedMap}.
 */
public class AIWorkAdapter extends BaseAdapter {
    Activity activity;
    private List<WriteInfo> works;
    /**
     * Any value other than 2 acts as browse mode and hides the check icon.
     */
    private int mode = 1;
    /**
     * Keys are row positions, not items, and neither setData nor setMode clears them, so a new
     * list inherits the marks at the same positions.
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<>();

    public AIWorkAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<WriteInfo> works) {
        // Does not refresh the list; a null list makes getCount return 0.
        this.works = works;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return works == null ? 0 : works.size();
    }

    @Override
    public Object getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent so no layout params are applied from the ListView; an
            // existing convertView is reused as is.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_ai_work, null);
        }
        TextView timeTv = convertView.findViewById(R.id.m_time_tv);
        TextView titleTv = convertView.findViewById(R.id.m_title_tv);
        TextView contentTv = convertView.findViewById(R.id.m_content_tv);
        final ImageView choiceIv = convertView.findViewById(R.id.m_choice_iv);

        WriteInfo info = works.get(position);
        timeTv.setText(info.time);
        // An empty title falls back to the question, so rows saved without a title still show a
        // heading.
        titleTv.setText(StringUtil.isEmpty(info.title) ? info.question : info.title);
        contentTv.setText(info.answer);

        if (mode == 2) {
            choiceIv.setVisibility(View.VISIBLE);
            choiceIv.setImageResource(isSelected(position) ? R.mipmap.icon_choose : R.mipmap.icon_unchoose);
            // Set again on each bind because the view is recycled, so the listener always refers
            // to this row's current position.
            choiceIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An absent entry counts as false, so the first tap stores true;
                    // notifyDataSetChanged then redraws the icon.
                    selectedMap.put(position, !isSelected(position));
                    notifyDataSetChanged();
                }
            });
        } else {
            // Hidden rather than left as it was, because a recycled view may still show an icon
            // from mode 2.
            choiceIv.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean isSelected(int position) {
        // A missing key and a stored false both count as not selected.
        Boolean selected = selectedMap.get(position);
        return selected != null && selected;
    }
}
