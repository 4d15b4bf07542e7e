/*
 * Binds a list of voice anchors into rows that show each anchor's name, description, avatar, badge
 * and saved-favourite state, plus a nested list of emotion samples for some categories. One
 * PlayManager is created in the constructor with this adapter as its listener, and it plays an
 * anchor's preview URL when the row's play area is clicked. Its PlayListener callbacks then update
 * the play button and progress wheel of the row remembered in playingView. The fields
 * selectedPosition, playedPosition, listPosition and emotionSelections are shared by getView, the
 * click handlers and the callbacks, so redrawn rows show the right icons. Call setData before the
 * list is shown, and set the category, sample listener and callback before rows are clicked, since
 * the handlers read those fields directly.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.meetsl.scardview.SCardView;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.EmotionPlayback;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.play.PlayManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.CollectionDao;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorAdapter extends BaseAdapter implements PlayManager.PlayListener {
    /**
     * Holds the rows given to setData; it is null until then, and getCount reports zero rows in
     * that case.
     */
    private List<Anchor> anchors;
    Context context;
    private PlayManager playManager;
    /**
     * True from onStart until onStop or onPause; the play click reads it to decide whether current
     * playback must be stopped first.
     */
    private boolean playing = false;

    private PlayStartListener playStartListener;

    /**
     * Row index whose play area was clicked last, or -1 when none has been clicked.
     */
    private int selectedPosition = -1;
    /**
     * The listPosition in effect when playback started. Checking it against listPosition stops a
     * row on another page with the same index from showing as playing. Example: start row 0 with
     * listPosition 2, then call setData(..., 3); row 0 still equals selectedPosition, but 3 != 2,
     * so it gets anchor_pause.
     */
    private int playedPosition = -1;
    /**
     * The play_layout view of the row started last; the player callbacks change its child views.
     */
    private View playingView;
    ActionListener callback;
    int listPosition = 0;
    String category;
    /**
     * Rebuilt on each bind of an emotion row, so it always refers to the nested adapter of the row
     * bound most recently.
     */
    EmotionAdapter emotionAdapter;

    int selectedEmotionIndex = -1;
    int selectedAnchorIndex = -1;
    /**
     * Maps an anchor row index to its chosen emotion sample index. updatePlayingState clears the
     * map before each put, so it holds at most one entry.
     */
    HashMap<Integer, Integer> emotionSelections = new HashMap<>();
    public AnchorAdapter(Context context) {
        this.context = context;
        playManager = new PlayManager();
        playManager.setPlayListener(this);
    }

    @Override
    public int getCount() {
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than an Anchor; callers that need the anchor use
        // getAnchors.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setFilter(String type) {

    }

    /**
     * Caches the child views found once per inflated row, so recycled rows skip findViewById for
     * them.
     */
    private static class ViewHolder {

        TextView nameText;

        RelativeLayout playLayout;
        TextView descText;
        CircleImageView iconView;

        ImageView collectIcon;
        ImageView newIcon;
        ImageView recommendIcon;

        ListViewForScrollView emotionList;
        SCardView cardView;
        LinearLayout rootLayout;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.adapter_anchor, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = view.findViewById(R.id.name);
            viewHolder.playLayout = view.findViewById(R.id.play_layout);
            viewHolder.descText = view.findViewById(R.id.desc);
            viewHolder.iconView = view.findViewById(R.id.icon);
            viewHolder.newIcon = view.findViewById(R.id.m_new_iv);
            viewHolder.collectIcon = view.findViewById(R.id.m_collect_iv);
            viewHolder.recommendIcon = view.findViewById(R.id.m_recomment_iv);
            viewHolder.emotionList = view.findViewById(R.id.m_emotion_lv);
            viewHolder.cardView = view.findViewById(R.id.anchor);
            viewHolder.rootLayout = view.findViewById(R.id.m_root_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the clicked row on the page where playback started gets the anchor_play drawable,
        // and only while the player is playing or paused. Every other row gets anchor_pause. Both
        // branches show the button and hide the wheel, which resets recycled views.
        if (listPosition == playedPosition && i == selectedPosition && (playManager.isPlaying() || playManager.isPaused())) {
            viewHolder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            viewHolder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            ((ImageView)viewHolder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
        } else {
            viewHolder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            viewHolder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            ((ImageView)viewHolder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
        }
        // Captured as final so the collect click handler below can use this row's detail.
        final AnchorDetail anchorDetail = anchors.get(i).getDetail();
        if (StringUtil.isNotEmpty(anchorDetail.getAnchor().getName())) {
            viewHolder.nameText.setText(anchorDetail.getAnchor().getName());
        } else {
            viewHolder.nameText.setText("");
        }
        if (StringUtil.isNotEmpty(anchorDetail.getAnchor().getCharacter())) {
            viewHolder.descText.setText(anchorDetail.getAnchor().getCharacter());
        } else {
            viewHolder.descText.setText("");
        }
        // The favourite icon comes from CollectionDao, looked up by anchor id and name together.
        if (CollectionDao.getInstance().isCollected(anchorDetail.getAnchor().getId(), anchorDetail.getAnchor().getName())) {
            viewHolder.collectIcon.setImageResource(R.mipmap.icon_collect);
        } else {
            viewHolder.collectIcon.setImageResource(R.mipmap.icon_uncollect);
        }
        // Badges are checked in priority order. An issvip value of "1" shows the svip icon.
        // Otherwise an empty tag shows no badge for ids containing "clone" and the tag icon for
        // all other ids. Tag "1" shows the new icon, tag "2" the recommend icon, and any other tag
        // none. Example: issvip "0" with tag "2" leaves only recommendIcon visible.
        if (anchorDetail.getAnchor().getIssvip() != null && anchorDetail.getAnchor().getIssvip().equals("1")) {
            viewHolder.recommendIcon.setVisibility(View.GONE);
            viewHolder.newIcon.setVisibility(View.VISIBLE);
            viewHolder.newIcon.setImageResource(R.mipmap.icon_anchor_svip);
        } else if (StringUtil.isEmpty(anchorDetail.getAnchor().getTag())) {
            if (anchorDetail.getAnchor().getId().contains("clone")) {
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.newIcon.setVisibility(View.GONE);
            } else {
                viewHolder.recommendIcon.setVisibility(View.GONE);
                viewHolder.newIcon.setVisibility(View.VISIBLE);
                viewHolder.newIcon.setImageResource(R.mipmap.icon_anchor_tag);
            }
        } else if (anchorDetail.getAnchor().getTag().equals("1")) {
            viewHolder.newIcon.setVisibility(View.VISIBLE);
            viewHolder.newIcon.setImageResource(R.mipmap.icon_anchor_new);
            viewHolder.recommendIcon.setVisibility(View.GONE);
        } else if (anchorDetail.getAnchor().getTag().equals("2")){
            viewHolder.newIcon.setVisibility(View.GONE);
            viewHolder.recommendIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newIcon.setVisibility(View.GONE);
            viewHolder.recommendIcon.setVisibility(View.GONE);
        }

        // An empty icon URL falls back to the local resource from Anchor.getIcon(). Otherwise the
        // image loads remotely with the woman_1 placeholder, which needs context to be an Activity
        // because of the cast.
        if (anchors.get(i) != null) {
            if (StringUtil.isEmpty(anchors.get(i).getDetail().getAnchor().getIcon())) {
                viewHolder.iconView.setImageResource(anchors.get(i).getIcon());
            } else {
                ImageLoaderBuilder imageLoader = ImageLoaderBuilder.of((Activity) context);
                imageLoader.loadWithPlaceholder(R.mipmap.woman_1);
                imageLoader.setModel(anchors.get(i).getDetail().getAnchor().getIcon());
                imageLoader.intoView(viewHolder.iconView);
            }
        }

        // Emotion samples are listed for category "9", or for category "99" anchors whose type includes 9
        if ("9".equals(category) || "99".equals(category) && ("," + anchorDetail.getAnchor().getType() + ",").contains(",9,")) {
            viewHolder.emotionList.setVisibility(View.VISIBLE);
            viewHolder.rootLayout.setVisibility(View.VISIBLE);
            // Restores this row's emotion selection. Example: after sample 2 is chosen on row 4,
            // the map is {4:2}, so binding row 4 passes (2, 4) to the nested adapter and every
            // other row passes (-1, -1).
            if (emotionSelections.get(i) == null) {
                selectedEmotionIndex = -1;
                selectedAnchorIndex = -1;
            } else {
                selectedAnchorIndex = i;
                selectedEmotionIndex = emotionSelections.get(i);
            }
            // Samples with an empty style are dropped, so the index j in the callbacks below
            // points into the filtered samples list, not the anchor's full sample list.
            if (anchors.get(i).getDetail().getSample() != null && !anchors.get(i).getDetail().getSample().isEmpty()) {
                emotionAdapter = new EmotionAdapter(context);
                emotionAdapter.setPageIndex(i);
                emotionAdapter.setPlayingState(selectedEmotionIndex, selectedAnchorIndex);
                List<AnchorDetail.SampleBean> samples = new ArrayList<>();
                for (int j = 0; j < anchors.get(i).getDetail().getSample().size(); ++j) {
                    if (StringUtil.isEmpty(anchors.get(i).getDetail().getSample().get(j).getStyle())) {
                        continue;
                    }
                    samples.add(anchors.get(i).getDetail().getSample().get(j));
                }
                emotionAdapter.setItems(samples);
                emotionAdapter.setPlayback(new EmotionPlayback() {
                    @Override
                    public void onItemClick(int j, int listIndex) {
                        // Choosing a sample turns emotion on and stores its style and degree. The
                        // temp directory is emptied only when the style differs from the stored
                        // one. The list index is then passed to sampleListener.
                        VoiceSettingsStore.getInstance(context).setVoiceEmotionEnabled(true);
                        if (!VoiceSettingsStore.getInstance(context).getVoiceEmotion().equals(samples.get(j).getStyle())) {
                            FileUtils.clearDir(StoragePaths.getTmpDir());
                        }
                        VoiceSettingsStore.getInstance(context).setVoiceEmotion(samples.get(j).getStyle());
                        VoiceSettingsStore.getInstance(context).setVoiceDegree(samples.get(j).getDegree());
                        sampleListener.onClose(listIndex);
                    }

                    @Override
                    public void updatePlayingState(int j, int anchorPos) {
                        // Keeps only the latest selection and stops any anchor preview through
                        // refreshPlayState. It then redraws all rows so each picks up the new
                        // emotion state.
                        emotionSelections.clear();
                        emotionSelections.put(anchorPos, j);
                        refreshPlayState();
                        notifyDataSetChanged();
                    }
                });
                viewHolder.emotionList.setAdapter(emotionAdapter);
            } else {
                // rootLayout stays visible here; only the empty nested list is hidden.
                viewHolder.emotionList.setVisibility(View.GONE);
            }
        } else {
            viewHolder.emotionList.setVisibility(View.GONE);
            viewHolder.rootLayout.setVisibility(View.GONE);
        }

        viewHolder.playLayout.setVisibility(View.VISIBLE);
        // The tag holds the row index. The click handler reads it back to find the anchor and
        // compares it with playingView's tag to spot a repeat click.
        viewHolder.playLayout.setTag(i);
        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Before any preview, posts a "stop_play" refresh event on RxBus and stops
                // PlayerService, so other playback ends first.
                RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
                Intent intent = new Intent(context, PlayerService.class);
                context.stopService(intent);
                selectedPosition = Integer.parseInt(view.getTag().toString());
                // In category "9", also clears the emotion selection and resets the nested adapter
                // built most recently, then redraws the rows.
                if (category.equals("9")) {
                    selectedEmotionIndex = -1;
                    selectedPosition = Integer.parseInt(view.getTag().toString());
                    emotionAdapter.setPlayingState(-1, -1);
                    emotionAdapter.notifyDataSetChanged();
                    emotionSelections.clear();
                    notifyDataSetChanged();
                    PlayerManager.getInstance().start();
                }
                // Resets the previously playing row to the idle icon before deciding what happens
                // next.
                if (playingView != null) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView)playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
                }
                // A click while playing always stops the player. A second click on the same row on
                // the same page then returns, so the button works as a toggle. Example: row 3 is
                // playing on page 0; clicking row 3 only stops it, while clicking row 5 stops row
                // 3 and starts row 5.
                if (playing && playingView != null) {
                    if (playManager != null) {
                        playManager.stop();
                    }
                    if (view.getTag().equals(playingView.getTag()) && playedPosition == listPosition) {
                        return;
                    }
                }

                // The new row and page are recorded before play so the PlayListener callbacks
                // update this row's views.
                playingView = view;
                playedPosition = listPosition;
                String url = anchors.get(Integer.parseInt(view.getTag().toString())).getDetail().getAnchor().getUrl();
                //播放方法
                playManager.play(url);
                PlayerManager.getInstance().start();
            }
        });

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the card picks the anchor with no emotion. The temp directory is
                // emptied only if an emotion was stored, then style and degree are cleared and the
                // row index goes to sampleListener.
                VoiceSettingsStore.getInstance(context).setVoiceEmotionEnabled(false);
                if (!StringUtil.isEmpty(VoiceSettingsStore.getInstance(context).getVoiceEmotion())) {
                    FileUtils.clearDir(StoragePaths.getTmpDir());
                }
                VoiceSettingsStore.getInstance(context).setVoiceEmotion("");
                VoiceSettingsStore.getInstance(context).setVoiceDegree("");
                sampleListener.onClose(i);
            }
        });

        viewHolder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always inserts a collection record with the anchor's id, name and type; it does
                // not toggle. It then calls callback.onAgree and redraws so the icon reflects the
                // lookup again.
                AnchorDetail anchorDetail1 = anchorDetail;
                AnchorCollectionBean anchorCollectionBean = new AnchorCollectionBean();
                anchorCollectionBean.setAnchorId(anchorDetail1.getAnchor().getId());
                anchorCollectionBean.setName(anchorDetail1.getAnchor().getName());
                anchorCollectionBean.setType(anchorDetail1.getAnchor().getType());
                CollectionDao.getInstance().insert(anchorCollectionBean);
                callback.onAgree();
                notifyDataSetChanged();

            }
        });

        return view;
    }

    @Override
    public void onPrepared() {
        // Hides the wheel and shows the button with anchor_play. It relies on playingView having
        // been set by a play click.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView)playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_play);
    }

    @Override
    public void onStart() {
        // Marks playback active, shows the wheel in place of the button, and notifies
        // playStartListener if one is set.
        playing = true;
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (playStartListener != null) {
            playStartListener.onPlayStart();
        }
    }

    @Override
    public void onStop() {
        // Only clears the flag; the icons are reset by the next play click or by refreshPlayState.
        playing = false;
    }

    public void setSampleListener(CloseListener sampleListener) {
        this.sampleListener = sampleListener;
    }

    public String getCategory() {
        return this.category;
    }

    @Override
    public void onPause() {
        // Clears the flag and, if a row is playing, shows its button with the idle drawable.
        playing = false;
        if (playingView != null) {
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView)playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
        }
    }

    /**
     * Receives a notice each time playback actually starts, in onStart.
     */
    public interface PlayStartListener {
        void onPlayStart();
    }

    /**
     * Receives the row or list index when the user picks an anchor by its card or one of its
     * emotion samples.
     */
    CloseListener sampleListener;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPlayedPosition(int playedPosition) {
        this.playedPosition = playedPosition;
    }

    /**
     * Stops the player only while it reports playing, and restores the idle icon on the playing
     * row; a paused player is left as it is.
     */
    public void refreshPlayState() {
        if (playManager.isPlaying()) {
            playManager.stop();
            if (playingView != null) {
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView)playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.drawable.anchor_pause);
            }
        }
    }

    /**
     * Replaces the rows and page index but does not redraw. The caller must call
     * notifyDataSetChanged for the list to show the new data.
     */
    public void setData(List<Anchor> datas, int position) {
        this.anchors = datas;
        this.listPosition = position;
    }
}
