package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Text sample rows that also show which row's audio is playing: updatePlayState(selected,
 * played) marks the row (activated); -1, -1 clears it.
 */
public class SampleItemAdapter extends VoiceSamplesAdapter {
    private int selectedIndex = -1;
    private int playedIndex = -1;

    public SampleItemAdapter(Context context) {
        super(context);
    }

    public void updatePlayState(int selectedIndex, int playedIndex) {
        this.selectedIndex = selectedIndex;
        this.playedIndex = playedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setActivated(position == selectedIndex && selectedIndex == playedIndex);
        return view;
    }
}
