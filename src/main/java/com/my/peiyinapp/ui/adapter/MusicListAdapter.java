/*
 * Lists music items, each with a playable name, a "use" action and an edit-mode check box. Taps go
 * out through two callbacks, each given the row index and item: playMusic for the name and
 * importLocalMusic for the use label. The setters for data, edit mode, playing index and selection
 * map only store values, so the caller refreshes the list afterwards. Checked state lives in
 * selectedMap keyed by row position, and the caller can supply that map to read or reset
 * selections.
 */
package com.my.peiyinapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.MusicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the local music library: tap the name to preview, "use" to take the track as background
 * music; in edit mode each row has a check box kept in the selected map.
 */
public class MusicListAdapter extends BaseAdapter {

    public interface OnMusicClickListener {
        void importLocalMusic(int index, MusicItem item);

        void playMusic(int index, MusicItem item);
    }

    private final Context context;
    private final OnMusicClickListener listener;
    private List<MusicItem> data = new ArrayList<>();
    /**
     * A position missing from the map counts as unchecked.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    private boolean editMode;
    /**
     * -1 matches no position, so no name is shown as playing.
     */
    private int playingIndex = -1;

    public MusicListAdapter(Context context, OnMusicClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<MusicItem> data) {
        this.data = data;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setPlayingIndex(int playingIndex) {
        this.playingIndex = playingIndex;
    }

    public void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        this.selectedMap = selectedMap;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public MusicItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_local_music, parent, false);
        }
        final MusicItem item = data.get(position);
        TextView nameTv = convertView.findViewById(R.id.m_name_tv);
        TextView useTv = convertView.findViewById(R.id.m_use_tv);
        CheckBox checkBox = convertView.findViewById(R.id.m_check_cb);
        nameTv.setText(item.name);
        // Only the row whose position equals playingIndex is marked; for example, playingIndex 2
        // highlights just the third row.
        nameTv.setSelected(position == playingIndex);
        nameTv.setOnClickListener(v -> listener.playMusic(position, item));
        // The use label and the check box are exclusive: edit mode shows the check box and hides
        // use, and normal mode does the reverse.
        useTv.setVisibility(editMode ? View.GONE : View.VISIBLE);
        useTv.setOnClickListener(v -> listener.importLocalMusic(position, item));
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The old listener is removed first because a recycled row still holds the listener for
        // the position it showed before. Without this, setChecked would write into that old
        // position's entry, for example setting row 0 to false while binding row 12.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(Boolean.TRUE.equals(selectedMap.get(position)));
        checkBox.setOnCheckedChangeListener((b, checked) -> selectedMap.put(position, checked));
        return convertView;
    }
}
