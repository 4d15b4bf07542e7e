/*
 * Shows the titles of the device's audio files from LocalAudioLoader in a plain list. Tapping one
 * stores it as a music item under category "ChoiceMusic" through BaseLoader and closes the screen.
 * The title list and the loaded list share one order, which lets a tapped position pick the right
 * file.
 */
package com.my.peiyinapp.ui.bgmusic;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.bizinterface.model.MusicItem;
import com.my.peiyinapp.bl.common.LocalAudioLoader;
import com.my.peiyinapp.bl.db.BaseLoader;
import com.my.peiyinapp.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files on the device. A tapped file is added to the local music library
 * (category "ChoiceMusic") and the screen closes back to the library.
 */
public class LocalMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        final List<Mp3Info> audios = LocalAudioLoader.loadAudioList(this);
        List<String> names = new ArrayList<>();
        for (Mp3Info info : audios) {
            names.add(info.getTitle());
        }
        ListView listView = findViewById(R.id.m_music_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Mp3Info info = audios.get(position);
            MusicItem item = new MusicItem();
            item.name = info.getTitle();
            item.path = info.getUrl();
            // File.length() returns 0 when the path does not exist, so such an item is stored with
            // size 0 rather than failing.
            item.size = new File(info.getUrl()).length();
            BaseLoader.getInstance(this).insertMusic(item, "ChoiceMusic");
            finish();
        });
    }
}
