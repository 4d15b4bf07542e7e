/*
 * Pages through the anchors that RealAnchorManager holds, starting at the one whose id arrives in
 * the "id" extra, and shows the intro, price and sample list of the anchor in view. Choosing
 * another page stops playback and refreshes through showAnchor. Samples play through PlayerManager
 * with this activity as callback; on a player error the url saved in sampleUrl is replayed through
 * AudioPlayer2. The make button or a sample row builds a RealInfo from the current anchor and
 * opens MakeActivity, finishing this screen. Every lookup is indexed by currentPosition, which
 * must stay inside the manager's anchor list.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.AudioPlayer;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.SampleActionDispatcher;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.AudioPlayer2;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.TimeUtils;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.ui.adapter.AnchorPagerAdapter;
import com.my.peiyinapp.ui.adapter.AnchorSampleAdapter2;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class RealAnchorDetailActivity extends BaseActivity2 implements View.OnClickListener,
        AnchorPagerAdapter.PagerListener, ViewPager.OnPageChangeListener,
        PlayerManager.PlayerCallback {

    List<AnchorDetails.AnchorsBean> anchors;
    List<AnchorDetails.AnchorsBean.SampleBean> samples;
    TextView titleTextView;
    TextView introTextView;
    TextView priceTextView;
    ListViewForScrollView sampleListView;
    Button makeButton;
    ImageView backButton;
    ViewPager viewPager;
    int currentPosition;
    AnchorPagerAdapter pagerAdapter;
    String anchorId;
    AnchorSampleAdapter2 sampleAdapter;
    String sampleUrl;

    public RealAnchorDetailActivity() {
        new ArrayList<>();
    }

    /**
     * Refreshes the panel below the pager for currentPosition, reading intro from anchors and
     * samples and price from the manager list at the same index.
     */
    private void showAnchor() {
        introTextView.setText(anchors.get(currentPosition).getAnchor().getDesc());
        samples = RealAnchorManager.instance().getAnchors().getAnchors().get(currentPosition).getSample();
        sampleAdapter.setSamples(samples);
        // -1 marks no row as playing, so no row of the new anchor's samples shows as playing.
        sampleAdapter.setPlayingPosition(-1);
        sampleAdapter.notifyDataSetChanged();

        String price = RealAnchorManager.instance().getAnchors().getAnchors().get(currentPosition).getAnchor().getPrice();
        priceTextView.setText(CommonUtils2.buildPriceDesc(price));
    }



    private void playSample(String url) {
        // Passing this routes the player's prepared, progress, error and completion events to this
        // activity's callback methods.
        PlayerManager.getInstance().play(url, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_anchor_detail;
    }

    @Override
    protected void initView() {
        anchorId = getIntent().getStringExtra("id");

        backButton = findViewById(R.id.back);
        titleTextView = findViewById(R.id.title);
        viewPager = findViewById(R.id.viewpager);
        introTextView = findViewById(R.id.m_intro_tv);
        priceTextView = findViewById(R.id.m_anchor_price_tv);
        sampleListView = findViewById(R.id.m_sample_lv);
        makeButton = findViewById(R.id.m_make_btn);

        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        titleTextView.setText("主播详情");
        backButton.setOnClickListener(this);
        makeButton.setOnClickListener(this);

        anchors = RealAnchorManager.instance().getAnchors().getAnchors();
        // Turns the incoming id into the pager index the rest of the screen uses.
        currentPosition = RealAnchorManager.instance().getPositionById(anchorId);

        pagerAdapter = new AnchorPagerAdapter(RealAnchorDetailActivity.this, this);
        pagerAdapter.setAnchors(anchors);
        // Keeps up to four pages on each side of the current one alive instead of rebuilding them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new TimeUtils());
        // Jumping to the start page before adding the listener means onPageSelected does not fire
        // for it, so showAnchor is called directly at the end of initView.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(this);

        sampleAdapter = new AnchorSampleAdapter2(this);
        sampleAdapter.setPlayCallback(new AudioPlayer() {
            @Override
            public void play(String isTryListen, int position) {
                SampleActionDispatcher.dispatch(this, isTryListen, position);
            }

            @Override
            public void play(String url, boolean isPlay) {
                // Play only with a non-empty url, which is saved first so onError can replay it; a
                // stop request halts both players, since either one may be sounding.
                if (isPlay) {
                    if (!StringUtil.isEmpty(url)) {
                        sampleUrl = url;
                        playSample(url);
                    }
                } else {
                    PlayerManager.getInstance().stop();
                    AudioPlayer2.pause();
                }
            }

            @Override
            public void onItemClick(int position) {
                // Unlike the make button, a sample row also passes that sample's name and url
                // along.
                Intent intent = new Intent(RealAnchorDetailActivity.this, MakeActivity.class);
                AnchorDetails.AnchorsBean anchor = RealAnchorManager.instance().getAnchors().getAnchors().get(currentPosition);
                RealInfo realInfo = new RealInfo();
                realInfo.anchorid = anchor.getAnchor().getId();
                realInfo.anchorname = anchor.getAnchor().getName();
                realInfo.anchorprice = anchor.getAnchor().getPrice();
                realInfo.anchorPic = anchor.getAnchor().getIcon();
                realInfo.samplename = anchor.getSample().get(position).getName();
                realInfo.sampleurl = anchor.getSample().get(position).getUrl();
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                finish();
            }
        });

        sampleListView.setAdapter(sampleAdapter);

        showAnchor();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.m_make_btn) {
            // Stops playback before leaving for the making screen.
            PlayerManager.getInstance().stop();
            Intent intent = new Intent(RealAnchorDetailActivity.this, MakeActivity.class);
            AnchorDetails.AnchorsBean.AnchorBean anchor = RealAnchorManager.instance().getAnchors().getAnchors().get(currentPosition).getAnchor();
            RealInfo realInfo = new RealInfo();
            realInfo.anchorid = anchor.getId();
            realInfo.anchorname = anchor.getName();
            realInfo.anchorprice = anchor.getPrice();
            realInfo.anchorPic = anchor.getIcon();
            intent.putExtra("realInfo", realInfo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The sample list is about to change to another anchor, so any sample still playing is
        // stopped in both players.
        PlayerManager.getInstance().stop();
        AudioPlayer2.pause();
        showAnchor();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onCompletion() {
        // Stops PlayerManager when a sample ends; false is returned to the caller.
        PlayerManager.getInstance().stop();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both players, so nothing keeps playing after the screen is destroyed.
        PlayerManager.getInstance().stop();
        AudioPlayer2.release();
    }

    @Override
    public void onError(ErrorInfo info) {
        // Falls back to AudioPlayer2 with the last requested url, starting when prepared and
        // releasing when it finishes.
        AudioPlayer2.play(sampleUrl, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                AudioPlayer2.start2();
            }
        }, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放结束释放资源
                AudioPlayer2.release();
            }
        });
    }

    @Override
    public void onPrepared() {
        // Registers this activity with PlayerEventDispatcher once the player is prepared.
        PlayerEventDispatcher.register(this);
    }

    @Override
    public void onProgress(long progress) {
        // Progress updates are forwarded through PlayerEventDispatcher.
        PlayerEventDispatcher.dispatchProgress(this, progress);
    }

    @Override
    public void onPlayerReleased() {

    }
}
