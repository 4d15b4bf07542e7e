/*
 * Lists cloned voices in rows built from the adapter_voice layout, with one CloneViewHolder per
 * row. bind fills each row from a CloneInfo and wires its play, status, use and edit-info
 * controls. The click handlers either show a toast or pass the row position to the ClickListener
 * given to setListener. playingPosition is shared state the caller sets so that bind draws the
 * pause icon on one row. timbreState, compared case-insensitively, and whether endtime has passed
 * decide the status badge and what the use button does.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.widget.GradientView;
import com.my.peiyinapp.FfmpegCallbacks;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.AudioPlayer;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.ui.tools.clone.VoiceIntroActivity;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.ToastUtil;

public class CloneVoiceAdapter extends BaseListAdapter<CloneInfo> {

    // Position of the item whose demo shows the pause icon, -1 for none
    public int playingPosition = -1;

    /**
     * The play, train and use handlers call this without a null check, so setListener must be
     * called before any of those clicks is forwarded.
     */
    FfmpegCallbacks.ApiCallback.ClickListener listener;


    public CloneVoiceAdapter(Context context) {
        super(context);
    }

    public void setListener(FfmpegCallbacks.ApiCallback.ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolderAdapter<?>.BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloneViewHolder();
    }


    public final class CloneViewHolder extends BaseViewHolder2 {

        ImageView headImage = (ImageView) findView(R.id.ivHead);

        private final TextView nameView = (TextView) findView(R.id.tvName);

        private final TextView descView = (TextView) findView(R.id.tvDes);
        ImageView playView = (ImageView) findView(R.id.m_play_iv);
        private final TextView editInfoView = (TextView) findView(R.id.tvEditInfo);
        private final TextView useView = (TextView) findView(R.id.tvUse);

        private final TextView remainingView = (TextView) findView(R.id.tvRemaining);

        private final TextView dateView = (TextView) findView(R.id.tvDateBecome);

        GradientView statusView = (GradientView) findView(R.id.m_status_tv);


        public CloneViewHolder() {
            super(R.layout.adapter_voice);
            // Storing the holder as the row view's tag lets code that only has the view get back
            // to its holder.
            itemView.setTag(this);
        }


        private void onPlayClick(CloneInfo item, int position, View view) {
            // An empty demoUrl shows a toast and the listener is not called; otherwise only the
            // position is passed on.
            if (StringUtil.isEmpty(item.demoUrl)) {
                ToastUtil.show(CloneVoiceAdapter.this.getContext(), "无可用次数~");
            } else {
                listener.onPlay(position);
            }
        }

        private void onTrainClick(CloneInfo item, int position, View view) {
            // The count is compared as text, so only the exact string "0" blocks retraining, and a
            // null value would throw here.
            if(item.availableTrainingTimes.equals("0")){
                ToastUtil.show(CloneVoiceAdapter.this.getContext(), "无可用次数~");
            }else {
                listener.onTrain(position);
            }
        }

        private void onUseClick(CloneInfo item, int position, View view) {
            // This matches the badge branches in bind: only the success state forwards to onUse,
            // while training, active and any other value show a toast. timbreState must be
            // non-null because toLowerCase is called on it.
            if (item.timbreState.toLowerCase().equals("training")) {
                ToastUtil.show(CloneVoiceAdapter.this.getContext(), "正在克隆中...");
            } else if (item.timbreState.toLowerCase().equals("success")) {
                listener.onUse(position);
            } else if (item.timbreState.toLowerCase().equals("active")) {
                ToastUtil.show(CloneVoiceAdapter.this.getContext(), "已失效...");
            } else {
                ToastUtil.show(CloneVoiceAdapter.this.getContext(), "克隆失败,无法使用...");
            }
        }

        private void onRenewClick(View view) {
            // Any playing audio is released before the charge page opens, so playback does not
            // continue behind it. The context must be an Activity for the cast to succeed.
            if (AudioPlayer.isPlaying()){
                AudioPlayer.release();
            }
            CommonUtils2.openChargePage((Activity) CloneVoiceAdapter.this.getContext(), 1);
        }

        @Override
        public void bind(int position) {

            CloneInfo item = CloneVoiceAdapter.this.getItem(position);

            if (StringUtil.isEmpty(item.name)) {
                nameView.setText("未设置声音名称");
            } else {
                nameView.setText(item.name);
            }

            if (StringUtil.isEmpty(item.introduction)) {
                descView.setText("未设置简介");
            } else {
                descView.setText(item.introduction);
            }

            // This uses the same Activity cast as onRenewClick, and both placeholder arguments get
            // avatar_default.
            ImageLoaderBuilder builder = ImageLoaderBuilder.of((Activity) CloneVoiceAdapter.this.getContext());
            builder.setPlaceholders(R.drawable.avatar_default, R.drawable.avatar_default);

            builder.setModel(item.headShot);
            builder.intoView(headImage);

            if (playingPosition == position) {
                playView.setImageResource(R.mipmap.icon_pause_blue);
            } else {
                playView.setImageResource(R.mipmap.icon_play_blue);
            }

            playView.setOnClickListener(view -> onPlayClick(item, position, view));
            // Cleared on every bind because rows are reused and only the success branch below sets
            // a listener; without this, a recycled row would keep another item's retrain handler.
            statusView.setOnClickListener(null);

            // Each branch sets visibility itself because a recycled view may still carry the
            // visibility left by the previous item.
            if (item.timbreState.toLowerCase().equals("training")) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("克隆中...");
                statusView.setBgColor(Color.parseColor("#50BC1B"));
            } else if (item.timbreState.toLowerCase().equals("success")) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("重新训练");
                statusView.setBgColor(Color.parseColor("#4661FF"));
                statusView.setOnClickListener(view -> onTrainClick(item, position, view));
            } else if (item.timbreState.toLowerCase().equals("active")) {
                statusView.setVisibility(View.INVISIBLE);
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("克隆失败");
                statusView.setBgColor(Color.parseColor("#FF5858"));
            }

            // textsize goes through formatWanCount before display, while availableTrainingTimes is
            // shown as stored.
            remainingView.setText("剩余克隆字数：" + CommonUtils2.formatWanCount(item.textsize) + "   " + "剩余训练次数：" + item.availableTrainingTimes);

            // endtime is in milliseconds, the same unit as currentTimeMillis. Once it has passed,
            // the badge is hidden whatever state set above, and the use button switches to the
            // renew handler.
            if (item.endtime - System.currentTimeMillis() < 0 ) {
                useView.setText("去续费");
                dateView.setText("声音已过期！");
                statusView.setVisibility(View.GONE);
                useView.setOnClickListener(view -> onRenewClick(view));
            } else {
                useView.setText("去使用");
                useView.setOnClickListener(view -> onUseClick(item, position, view));
                statusView.setClickable(true);
                // formatDateTime receives seconds as a string: an endtime of 1700000000123 becomes
                // "1700000000", because the integer division drops the milliseconds.
                dateView.setText("克隆声音到期时间：" + CommonUtils2.formatDateTime(item.endtime / 1000 + "", "yyyy-MM-dd HH:mm:ss"));
            }

            editInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing is refused only while training. Any other state releases playing
                    // audio and opens VoiceIntroActivity with the item under "cloneBag" and "edit"
                    // as the type.
                    if (item.timbreState.toLowerCase().equals("training")) {
                        ToastUtil.show(CloneVoiceAdapter.this.getContext(), "正在克隆中...");
                    } else {
                        if (AudioPlayer.isPlaying()){
                            AudioPlayer.release();
                        }
                        Intent intent=new Intent(CloneVoiceAdapter.this.getContext(),VoiceIntroActivity.class);
                        intent.putExtra("cloneBag",item);
                        intent.putExtra("type","edit");
                        CloneVoiceAdapter.this.getContext().startActivity(intent);
                    }
                }
            });

        }


    }



}
