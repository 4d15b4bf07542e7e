/*
 * A ListView adapter over a list of title strings that draws each row with a selected or an
 * unselected background and text colour. setSelectedIndex records one highlighted position and
 * redraws every row, so the highlight moves without rebuilding the list.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.peiyinapp.R;

import java.util.List;

public class SamplesTitleAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    /**
     * Starts at 0, so the first title is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;

    public SamplesTitleAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not reached with a null titles.
        return titles != null ? titles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return titles != null ? titles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return titles != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.samples_title_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_layout);
        TextView typeName = (TextView) view.findViewById(R.id.name);
        typeName.setText(titles.get(position));
        if (selectedIndex == position) {
            layout.setBackgroundResource(R.drawable.samples_title_bg_select);
            typeName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            layout.setBackgroundResource(R.drawable.samples_title_bg_unselect);
            typeName.setTextColor(context.getResources().getColor(R.color.default_text_color));
        }
        return view;
    }

    /**
     * Passing a position outside the list leaves every row unselected.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
