/*
 * A ListView adapter that shows each string of a String array as a single text row. setTexts
 * stores the array reference. getView reuses convertView and keeps the TextView in the view's tag,
 * so lookups happen once per inflated row.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.peiyinapp.R;

public class PolyphonicAdapter extends BaseAdapter {

    Context context;
    String[] texts;

    public PolyphonicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows, so rows are not requested before setTexts.
        return texts == null ? 0 : texts.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw string at the position; there is no model object behind it.
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes if the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PolyphonicViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is available; otherwise the holder
            // comes from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_polyphonic, null);
            holder = new PolyphonicViewHolder();
            holder.textView = convertView.findViewById(R.id.m_txt_tv);
            convertView.setTag(holder);
        } else {
            holder = (PolyphonicViewHolder) convertView.getTag();
        }
        // Writing the text on every call overwrites whatever a recycled view last showed.
        holder.textView.setText(texts[position]);
        return convertView;
    }

    public void setTexts(String[] polyphonics) {
        this.texts = polyphonics;
    }

    private static class PolyphonicViewHolder {
        TextView textView;
    }
}
