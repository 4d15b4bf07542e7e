/*
 * Shows the current user's stored TTS recordings in a list and passes play or pause choices to the
 * player through RxBus. onCreateView binds the views, registers with RxBus and then builds the
 * list, which also starts PlayerService. When an item is chosen, the adapter callback records it
 * in selectedData and selectedIndex. A pause posts straight to the "music" tag. A play goes
 * through messageHandler, which reads selectedData to build the event. The next button posts the
 * selected record on the "refresh" tag and closes the activity. onDestroy unregisters from the bus
 * and clears any queued messages.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.PlayMusicEvent;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.ui.adapter.SeleteAudioAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkSelectFragment extends Fragment {


    @BindView(R.id.m_audio_lv)
    ListView mAudioLv;


    private List<TTSData> audioList = new ArrayList<>();

    SeleteAudioAdapter audioAdapter;
    int selectedIndex;
    TTSData selectedData;

    /**
     * Only messages with what == 4 do anything, and they read selectedData. That field must be set
     * before sendPlayMessage queues the message.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 4) {
                PlayMusicEvent event = new PlayMusicEvent("play_music_pcm");
                event.mixPcmPath = selectedData.mixPcmFileName;
                event.rawPcmPath = selectedData.rawPcmFileName;
                event.playType = 1;
                event.remoteUrl = selectedData.ossMp3Url;
                event.position = msg.arg1;
                // Concatenating with an empty string turns uploadId into its string form, which
                // the event field stores.
                event.uploadId = selectedData.uploadId+"";
                RxBus.get().post("music", event);

            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    private void sendPlayMessage() {
        Message msg = new Message();
        msg.what = 4;
        // arg1 carries the list index, which the handler copies into event.position.
        msg.arg1 = selectedIndex;
        messageHandler.sendMessage(msg);
    }

    private void initAudioList(){
        TtsDbHelper helper = TtsDbHelper.getInstance(getActivity());
        UserManager.init(getActivity());
        // audioList is replaced by the query result. The same list object is later given to the
        // adapter, so positions from the adapter index into it.
        audioList = helper.queryByUser(UserManager.userId);
        Intent intent = new Intent(getActivity(), PlayerService.class);
        getActivity().startService(intent);
        audioAdapter = new SeleteAudioAdapter (getActivity());
        audioAdapter.setAudios(audioList);
        audioAdapter.setListener(new SeleteAudioAdapter.AudioChoiceListener() {
            @Override
            public void onChoiceChanged(TTSData data, boolean isPlaying) {
                selectedData=data;
                // indexOf returns -1 if data is not in audioList. For a three-item list where the
                // second item was chosen, selectedIndex is 1.
                selectedIndex = audioList.indexOf(data);
                if(isPlaying) { // 当前正在播放，点击后暂停播放
                    PlayMusicEvent event=new PlayMusicEvent("pause_music_pcm");
                    RxBus.get().post("music",event);
                }else{
                    sendPlayMessage();
                }
            }
        });
        // mAudioLv must already be bound here, which is why onCreateView calls ButterKnife.bind
        // first.
        mAudioLv.setAdapter(audioAdapter);
    }

    @OnClick(R.id.m_next_tv)
    public void onClick(View view){
        if (view.getId()==R.id.m_next_tv){
            int pos = audioAdapter.getSelectedPosition();
            // A position of -1 means nothing is selected, so the user gets the error dialog and
            // the activity stays open.
            if (pos!=-1){
                TTSData ttsData = audioList.get(pos);
                RefreshEvent event=new RefreshEvent("update_audio_work");
                event.setData(ttsData);
                RxBus.get().post("refresh", event);
                getActivity().finish();
            }else{
                TipDialog dialog=new TipDialog(getActivity());
                dialog.setTitle("出错了");
                dialog.setMessage("请先选择音频，然后才可以进入下一步！");
                dialog.setButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, null);
        // Binding has to come before initAudioList, because that method uses mAudioLv.
        ButterKnife.bind(this, view);
        RxBus.get().register(this);
        initAudioList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Passing null removes every pending play message, so none can post an event after the
        // fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
