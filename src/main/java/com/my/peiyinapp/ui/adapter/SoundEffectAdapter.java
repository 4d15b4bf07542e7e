/*
 * Lists sound effects with one play or pause icon per row and plays the tapped effect through
 * AudioPlayer2. Every row holder shares the isPlaying and playingPosition fields with the
 * completion callback and the PlayManager.PlayListener callbacks. bind reads these fields to pick
 * each icon, and the code that writes them calls notifyDataSetChanged so all rows are redrawn. A
 * tap first stops other playback in the app, then either stops the tapped effect or switches to
 * it.
 */
package com.my.peiyinapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.PlayManager;
import com.my.peiyinapp.bl.bizinterface.model.SoundEffectBean;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.LogUtil;

public class SoundEffectAdapter extends BaseListAdapter<SoundEffectBean> implements PlayManager.PlayListener {

    public SoundEffectAdapter(Context context) {
        super(context);
    }

    @Override
    public SoundEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return new SoundEffectViewHolder();
    }
    
    /**
     * Together with playingPosition, decides which row shows the pause icon; -1 means no row.
     */
    private boolean isPlaying = false;
    private int playingPosition = -1; //当前播放的position
	
	private final class SoundEffectViewHolder extends BaseViewHolder2 {

        private final TextView titleText;
        private final ImageView playIcon;

        public SoundEffectViewHolder() {
            super(R.layout.adapter_sound_effect);
            titleText = (TextView) findView(R.id.name_tv);
            playIcon = (ImageView) findView(R.id.play_iv);
        }

        private void onItemClick(final int position, final SoundEffectBean bean, View view) {

            // Clears the saved loop index, posts stop_play on the "refresh" bus topic and stops
            // PlayerService, so other audio ends before an effect plays.
            PrefUtil.remove(MyApplication.getInstance(), "loop_index");
            RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
            Intent serviceIntent = new Intent(SoundEffectAdapter.this.getContext(), PlayerService.class);
            SoundEffectAdapter.this.getContext().stopService(serviceIntent);

            // Tapping the playing row stops it and returns; tapping another row releases the
            // current sound and falls through to start the new one.
            if (isPlaying) {
                AudioPlayer2.release();

                LogUtil.log("mPlayInt = " + playingPosition + ";position = " + position);
                if (playingPosition == position) {
                    isPlaying = false;
                    playingPosition = -1;

                    playIcon.setImageResource(R.mipmap.ic_sound_effect_play);
                    return; //点击的是当前播放音效，只做停止
                } else {
                    isPlaying = false;
                    playingPosition = -1;
                    //不return，继续执行播放
                }
            }

            // An effect with no URL falls back to a file in the music directory.
            if (StringUtil.isEmpty(bean.getUrlPath())) {
                playSound(StoragePaths.getMusicDirPath() + "diamond.mp3");
            } else {
                playSound(bean.getUrlPath());
            }

            isPlaying = true;
            playingPosition = position;
            // A full refresh, so the row that was playing before also goes back to the play icon.
            notifyDataSetChanged();
        }

		@Override
        public void bind(final int position) {
			final SoundEffectBean bean = getItem(position);
			titleText.setText(bean.getSoundname());

            // Pause shows only when this row is playingPosition and isPlaying is true; every other
            // case shows play.
            if (playingPosition == position) {
                if (isPlaying) {
                    playIcon.setImageResource(R.mipmap.ic_sound_effect_pause);
                } else {
                    playIcon.setImageResource(R.mipmap.ic_sound_effect_play);
                }
            } else {
                playIcon.setImageResource(R.mipmap.ic_sound_effect_play);
            }

            playIcon.setOnClickListener(v -> onItemClick(position, bean, v));
		}
	}

    private void playSound(String musicFile) {
        // The first callback starts the given player; the second clears isPlaying, releases the
        // player and redraws, leaving playingPosition set, which bind still renders as play.
        AudioPlayer2.play(musicFile, mediaPlayer -> mediaPlayer.start(),
            mediaPlayer -> {
                isPlaying = false;
                AudioPlayer2.release();
                notifyDataSetChanged();
            });
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onStart() {
        isPlaying = true;
        notifyDataSetChanged();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStop() {
        // Only clears the flag; the icons change on the next redraw.
        isPlaying = false;
    }

    /**
     * A full reset for outside callers: it clears both fields, releases the player and redraws.
     */
    public void stopPlay() {
        LogUtil.log("################", "stopPlay **************");
        isPlaying = false;
        playingPosition = -1;
        AudioPlayer2.release();
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPlayStopped() {
        isPlaying = false;
        notifyDataSetChanged();
    }
}
