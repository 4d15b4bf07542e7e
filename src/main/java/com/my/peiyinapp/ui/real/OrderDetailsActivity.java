/*
 * Displays one voice-over order passed in through the launching intent and lets the user act on it
 * according to its numeric status. initView merges the order with anchor data and the local order
 * database, then bindData fills the views and hands off to refreshStatus, which calls
 * refreshProgressIcons and updatePriceInfo to draw the timeline and the price breakdown. Paying,
 * confirming receipt and editing the notes go through OrderSubmitter or RealPayActivity, and the
 * server results come back as handler messages that re-render the screen. Audition and result
 * clips share the single PlayerManager instance; onPrepared starts the progress loops, and
 * onCompletion and onDestroy clear them.
 */
package com.my.peiyinapp.ui.real;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aliyun.player.bean.ErrorInfo;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.request.OrderSubmitter;
import com.my.peiyinapp.bl.aliyunplayer.PlayerEventDispatcher;
import com.my.peiyinapp.bl.aliyunplayer.PlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.OrderDatabase;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.TryDialog;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.CacheStore;
import com.my.peiyinapp.util.DurationFormatter;
import com.my.peiyinapp.util.ToastUtil;

/**
 * The activity is its own click, seek-bar and player listener, so every view and bar callback
 * below reaches the same fields; both seek bars and both play buttons drive the one shared
 * PlayerManager instance.
 */
public class OrderDetailsActivity extends BaseActivity2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerManager.PlayerCallback {
    LinearLayout playLayout;
    TextView exportText;
    View peiyinedLine;
    SeekBar tryBar;
    TextView tryTotalDurText;
    EditText feelEdit;
    EditText otherEdit;
    ImageView headImage;
    LinearLayout payLayout;
    LinearLayout txtLayout;
    TextView auditingText;
    TextView tipText;
    TextView overText;
    ImageView auditedIcon;
    TextView changeText;
    TextView waitText;
    ImageView backButton;
    TextView totalPriceText;
    LinearLayout videoLayout;
    TextView priceText;
    TextView payText;
    TextView playDurText;
    TextView orderIdText;
    TextView auditedText;
    TextView peiyinedText;
    LinearLayout needLayout;
    View peiyiningLine;
    TextView peiyinNameText;
    ImageView playTryButton;
    View auditedLine;
    TextView tryPlayDurText;
    TextView discountText;
    TextView videoPriceText;
    ImageView peiyiningIcon;
    LinearLayout tryLayout;
    TextView peiyiningText;
    LinearLayout discountLayout;
    ImageView auditingIcon;
    TextView statusText;
    TextView txtText;
    View auditingLine;
    TextView titleText;
    ImageView playButton;
    TextView nameText;
    ImageView videoImage;
    EditText speedEdit;
    ImageView waitIcon;
    TextView totalDurText;
    RelativeLayout titleLayout;
    ImageView peiyinedIcon;
    LinearLayout shareLayout;
    TextView mobileText;
    TextView tryText;
    TextView tryPriceText;
    View auditingSpace;
    TextView couponPriceText;
    TextView musicText;
    View auditedSpace;
    LinearLayout priceInfoLayout;
    ImageView overIcon;
    EditText needEdit;
    View waitLine;
    EditText volumeEdit;
    TextView peiyinTimeText;
    SeekBar playBar;

    /**
     * Order being shown; it is mutated in place by refreshStatus, initView, the pay confirmation
     * and the note editor, and the same object is passed on to RealPayActivity, TryDialog and
     * ExportActivity.
     */
    RealInfo realInfo;
    
    /**
     * Integer copy of realInfo.status, written only by refreshStatus and read by
     * refreshProgressIcons and onClick to choose which action a button performs.
     */
    int status;
    
    /**
     * editing tracks whether the change button is in confirm mode; txtExpanded and videoExpanded
     * remember the toggled visibility of the text and video sections.
     */
    boolean editing, txtExpanded, videoExpanded;
    
    /**
     * Cost returned by CommonUtils2.calculateCost for the anchor price table and text length,
     * before video and audition charges are added.
     */
    int basePrice;
    
    /**
     * playing and auditionPlaying say which clip the shared player is serving; each play click
     * sets its own flag and clears the other, so the progress and completion callbacks update only
     * the matching bar.
     */
    boolean playing;
    
    boolean auditionPlaying;
    
    /**
     * totalPrice is basePrice plus video and audition charges, and paidAmount is that minus
     * giftCardAmount; all three are recomputed by updatePriceInfo and copied into the order when
     * paying from status 3.
     */
    int totalPrice;
    
    int paidAmount;
    
    int giftCardAmount;
    
    boolean anchorFound;  // 记录主播是否存在
    
    /**
     * Either 0 or 100, chosen by whether the order has a video URL.
     */
    int videoPrice;
    
    /**
     * The handler is bound to the looper of the thread that builds the activity. Message 2
     * refreshes the play progress every 200 ms. Message 2000 only reposts itself every second
     * while the player is not idle. Message 3000 re-renders the status, and message 4000 leaves
     * edit mode. Returning false lets nothing else consume a message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case 2:
                    refreshPlayProgress();
                    break;
                case 2000:
                    scheduleProgressUpdate();
                    break;
                case 3000://刷新状态
                    refreshStatus();
                    break;
                case 4000://修改
                    changeText.setText("修改");
                    speedEdit.setEnabled(false);
                    volumeEdit.setEnabled(false);
                    feelEdit.setEnabled(false);
                    otherEdit.setEnabled(false);
                    break;
            }
            return false;
        }
    });
    
    /**
     * Normalises the order before rendering: a missing isaudition counts as "1", and an order
     * without audition never shows status 3, which is mapped back to 1 so it renders as awaiting
     * payment. For example isaudition "0" with status "3" becomes status 1 and shows the pay
     * button. A status string that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void refreshStatus() {
        if(realInfo.isaudition == null){
            realInfo.isaudition = "1";
        }
        if(realInfo.isaudition.equals("0")){
            if(realInfo.status.equals("3")){
                realInfo.status = "1";
            }
        }
        // status must be set before refreshProgressIcons, which reads the field rather than
        // realInfo.status.
        status = Integer.parseInt(realInfo.status);
        refreshProgressIcons();
        // Each case only turns views on or colours labels, so the result depends on the layout's
        // default visibility for anything a case leaves untouched; statuses outside 0 to 6 only
        // get the timeline icons.
        switch (status){
            case 0://待支付
            case 1://待支付
                statusText.setText("待支付");
                payLayout.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                payText.setText("支付");
                // Without an audition the stored fee is shown directly in the discount text, since
                // updatePriceInfo is not called for statuses 0 and 1.
                if(realInfo.isaudition.equals("0")){
                    discountText.setText("￥" + realInfo.fee);
                }
                break;
            case 2://试音中
                statusText.setText("试音中");
                peiyinTimeText.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                break;
            case 3://试音完成
                statusText.setText("试音完成");
                changeText.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                updatePriceInfo();
                tryLayout.setVisibility(View.VISIBLE);
                // The audition length is asked of the player for the URL before playback starts,
                // and the value is cast to int for the formatter.
                long audDur = PlayerManager.getInstance().getDurationOf(realInfo.auditionurl);
                tryTotalDurText.setText(DurationFormatter.formatDuration((int)audDur));
                discountLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                tryText.setVisibility(View.VISIBLE);
                break;
            case 4://配音中
                statusText.setText("配音中");
                if(realInfo.isaudition.equals("0")){
                    tryLayout.setVisibility(View.GONE);
                }else{
                    tryLayout.setVisibility(View.VISIBLE);
                    long audDur2 = PlayerManager.getInstance().getDurationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationFormatter.formatDuration((int)audDur2));
                }
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                discountLayout.setVisibility(View.GONE);
                updatePriceInfo();
                break;
            case 5://配音完成
                statusText.setText("配音完成");
                playLayout.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                if(realInfo.isaudition.equals("0")){
                    tryLayout.setVisibility(View.GONE);
                }else{
                    tryLayout.setVisibility(View.VISIBLE);
                    long audDur2 = PlayerManager.getInstance().getDurationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationFormatter.formatDuration((int)audDur2));
                }
                // The finished clip's duration fills the main bar's total label, which onPrepared
                // later overwrites with the player's own duration.
                long dur = PlayerManager.getInstance().getDurationOf(realInfo.resulturl);
                totalDurText.setText(DurationFormatter.formatDuration((int)dur));
                discountLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.VISIBLE);
                updatePriceInfo();
                break;
            case 6://已完成
                statusText.setText("已完成");
                updatePriceInfo();
                playLayout.setVisibility(View.VISIBLE);
                auditingText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                auditedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyiningText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                overText.setTextColor(ContextCompat.getColor(this, R.color.blue));
                if(realInfo.isaudition.equals("0")){
                    tryLayout.setVisibility(View.GONE);
                }else{
                    tryLayout.setVisibility(View.VISIBLE);
                    long audDur2 = PlayerManager.getInstance().getDurationOf(realInfo.auditionurl);
                    tryTotalDurText.setText(DurationFormatter.formatDuration((int)audDur2));
                }
                dur = PlayerManager.getInstance().getDurationOf(realInfo.resulturl);
                totalDurText.setText(DurationFormatter.formatDuration((int)dur));
                shareLayout.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.GONE);
                // Status 6 relabels the export button; onClick treats any status other than 5 as
                // an export.
                exportText.setText("导出配音");
                break;
        }
    }
    
    /**
     * Inverse of setTextOrDefault: a field still showing the placeholder contributes an empty
     * string, so rebuilding the note does not store the placeholder as a real value.
     */
    private String getTextOrEmpty(EditText editText){
        return editText.getText().toString().equals("暂无") ? "" : editText.getText().toString();
    }
    
    /**
     * Once message 2000 arrives it keeps reposting itself every second until onCompletion clears
     * the handler, the player is stopped, or the screen is destroyed.
     */
    private void scheduleProgressUpdate() {
        // Stops the one-second loop as soon as the player reports idle, for example after stop()
        // in onCompletion or the audition stop button.
        if(PlayerManager.getInstance().isIdle()){
            return;
        }
        handler.sendEmptyMessageDelayed(2000, 1000);
    }
    
    /**
     * Colours the timeline cumulatively: every step up to the current status gets the blue circle
     * and the connecting line behind it. With no audition the two audition steps and their lines
     * and spacers are hidden, and the audition icons are coloured only when isaudition is "1".
     * Must run after refreshStatus has set the status field.
     */
    private void refreshProgressIcons() {
        if(realInfo.isaudition.equals("0")){//没试音
            auditingIcon.setVisibility(View.GONE);
            auditingText.setVisibility(View.GONE);
            auditedSpace.setVisibility(View.GONE);
            auditingLine.setVisibility(View.GONE);
            auditedIcon.setVisibility(View.GONE);
            auditingSpace.setVisibility(View.GONE);
            auditedText.setVisibility(View.GONE);
            auditedLine.setVisibility(View.GONE);
        }
        switch (status){
            case 0://待支付
            case 1://待支付
                waitIcon.setImageResource(R.drawable.circle_blue);
                break;
            case 2://试音中
                waitIcon.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditingIcon.setImageResource(R.drawable.circle_blue);
                break;
            case 3://试音完成
                waitIcon.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditingIcon.setImageResource(R.drawable.circle_blue);
                auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                auditedIcon.setImageResource(R.drawable.circle_blue);
                break;
            case 4://配音中
                waitIcon.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if(realInfo.isaudition.equals("1")){
                    auditingIcon.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIcon.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_blue);
                break;
            case 5://配音完成
                waitIcon.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if(realInfo.isaudition.equals("1")){
                    auditingIcon.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIcon.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_blue);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedIcon.setImageResource(R.drawable.circle_blue);
                break;
            case 6://已完成
                waitIcon.setImageResource(R.drawable.circle_blue);
                waitLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                if(realInfo.isaudition.equals("1")){
                    auditingIcon.setImageResource(R.drawable.circle_blue);
                    auditingLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                    auditedIcon.setImageResource(R.drawable.circle_blue);
                    auditedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                }
                peiyiningIcon.setImageResource(R.drawable.circle_blue);
                peiyiningLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                peiyinedIcon.setImageResource(R.drawable.circle_blue);
                peiyinedLine.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
                overIcon.setImageResource(R.drawable.circle_blue);
                break;
        }
    }
    
    /**
     * Fills the static order fields, then calls refreshStatus last, because the status rendering
     * depends on the normalised isaudition and on the views filled here.
     */
    private void bindData() {
        nameText.setText("配音人：" + realInfo.anchorname);
        //set name
        peiyinNameText.setText(CommonUtils2.truncateTitle(realInfo.text));
        // An empty anchor picture, which initView sets when the anchor is not found, falls back to
        // the default avatar instead of asking the image loader to load nothing.
        if(StringUtil.isEmpty(realInfo.anchorPic)){
            headImage.setImageResource(R.drawable.avatar_default);
        }else {
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.of(this);
            imageLoader.loadDefault();
            imageLoader.setModel(realInfo.anchorPic);
            imageLoader.intoView(headImage);
        }
        orderIdText.setText(realInfo.originTradeNo);
        txtText.setText(realInfo.text);
        // The video section is shown only for orders with a video URL, and that URL is also what
        // updatePriceInfo uses to decide the video charge.
        if(StringUtil.isEmpty(realInfo.videourl)){
            videoLayout.setVisibility(View.GONE);
        }else{
            videoLayout.setVisibility(View.VISIBLE);
            ImageLoaderBuilder imageLoader = ImageLoaderBuilder.of(this);
            imageLoader.loadDefault();
            imageLoader.setModel(realInfo.videourl);
            imageLoader.intoView(videoImage);
        }
        if(StringUtil.isEmpty(realInfo.bgmname)) {
            musicText.setText("暂无");
        }else{
            musicText.setText(realInfo.bgmname);
        }
        mobileText.setText(realInfo.telephone);
        // Orders without a note get the four empty labelled segments so the split below always
        // yields at least four parts in the expected order.
        if(StringUtil.isEmpty(realInfo.note)){
            realInfo.note = "语速：|音量：|感情：|其他：";
        }
        // The note is pipe-separated segments, each starting with a three-character label;
        // substring(3) drops that label. For example "语速：快|音量：|感情：|其他：" gives speed "快", while the
        // empty segments reach setTextOrDefault as "" and show the placeholder.
        String[] notes = realInfo.note.split("\\|");
        setTextOrDefault(speedEdit, notes.length > 0 ? (notes[0].startsWith("语速：") ? (notes[0]).substring(3, notes[0].length()) : notes[0]) : notes[0]);
        setTextOrDefault(volumeEdit, notes.length > 1 ? (notes[1].startsWith("音量：") ? (notes[1]).substring(3, notes[1].length()) : notes[1]) : notes[1]);
        setTextOrDefault(feelEdit, notes.length > 2 ? (notes[2].startsWith("感情：") ? (notes[2]).substring(3, notes[2].length()) : notes[2]) : notes[2]);
        setTextOrDefault(otherEdit, notes.length > 3 ? (notes[3].startsWith("其他：") ? (notes[3]).substring(3, notes[3].length()) : notes[3]) : notes[3]);
        // A fifth segment, only present when the order carried a requirement, reveals the
        // requirement row; its presence also decides whether the editor writes a fifth segment
        // back.
        if(notes.length > 4){
            needLayout.setVisibility(View.VISIBLE);
            setTextOrDefault(needEdit, (notes[4].startsWith("需求：") ? (notes[4]).substring(3, notes[4].length()) : notes[4]));
        }else{
            needLayout.setVisibility(View.GONE);
        }
        //set status
        refreshStatus();
    }
    
    /**
     * Saves the order as JSON in CacheStore, then derives the price breakdown. For example a base
     * cost of 200, a video and an audition give 200 + 100 + 10 = 310; a gift card of 50 leaves 260
     * to pay. A gift card of zero or below leaves the discount text as it was, and a non-numeric
     * gift card makes parseInt throw NumberFormatException.
     */
    private void updatePriceInfo() {
        CacheStore.saveRealInfo(JsonUtil.toJson(realInfo));
        priceInfoLayout.setVisibility(View.VISIBLE);
        basePrice = CommonUtils2.calculateCost(realInfo.anchorprice, realInfo.textlength);
        
        totalPriceText.setText("￥" + basePrice);
        
        if (StringUtil.isEmpty(realInfo.videourl)) {
            videoPriceText.setText("￥0");  // 显示视频价格
            videoPrice = 0;
        } else {
            videoPrice = 100;
            videoPriceText.setText("￥100");  // 显示视频价格
        }
        if(StringUtil.isEmpty(realInfo.giftcard)){
            giftCardAmount = 0;
            discountText.setText("￥0");  // 显示优惠券金额
        }else {
            giftCardAmount = Integer.parseInt(realInfo.giftcard);
            if (giftCardAmount > 0) {
                discountText.setText("-￥" + giftCardAmount);  // 显示优惠券金额
            }
        }
        
        totalPrice = basePrice + videoPrice;
        // 如果有试音订单，显示试音费用
        if("1".equals(realInfo.isaudition)){
            tryPriceText.setText("￥10");
            totalPrice += 10;
        }else{
            tryPriceText.setText("￥0");
        }

        paidAmount = totalPrice - giftCardAmount;
        
        priceText.setText("￥" + paidAmount);
    }
    
    /**
     * Sends the order and an action code through OrderSubmitter behind a progress dialog. On
     * success, action "2" marks the order as status 6 locally and posts message 3000 to re-render;
     * any other action posts 4000 to leave edit mode. Going through the handler runs those view
     * updates on the handler's looper rather than wherever the callback arrives.
     */
    private void requestOrderAction(final RealInfo realInfo, final String action) {
        final ProgressDialog dialog = ProgressDialog.show(this, null, "请求确认中...");
        OrderSubmitter orderSubmitter = new OrderSubmitter(this);
        orderSubmitter.submitOrder(action, realInfo, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if(action.equals("2")){
                    //刷新状态
                    OrderDetailsActivity.this.realInfo.status = "6";
                    handler.sendEmptyMessage(3000);
                }else{
                    //退出编辑
                    handler.sendEmptyMessage(4000);
                }
                dialog.dismiss();
            }
    
            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
            }
    
            @Override
            public void onFailed(String result, String msg) {
                ErrorHandler.handleError(this, result, msg);
            }
        });
    }
    
    /**
     * Runs every 200 ms while the player is not idle and writes the shared position into whichever
     * bar's flag is set, so only the clip that was started moves. The bar's maximum was set from
     * the player's duration in onPrepared, so position and progress share the same units.
     */
    private void refreshPlayProgress() {
        if(PlayerManager.getInstance().isIdle()){
            return;
        }
        if (auditionPlaying) {
            int position = PlayerManager.getInstance().getPosition();
            tryPlayDurText.setText(DurationFormatter.formatDuration(position));
            tryBar.setProgress(PlayerManager.getInstance().getPosition());
        }
        if (playing) {
            int position = PlayerManager.getInstance().getPosition();
            playDurText.setText(DurationFormatter.formatDuration(position));
            playBar.setProgress(PlayerManager.getInstance().getPosition());
        }
        Message msg = handler.obtainMessage(2);
        handler.sendMessageDelayed(msg, 200);
    }
    
    /**
     * Empty or null values show the placeholder text, which getTextOrEmpty turns back into an
     * empty string when the note is rebuilt.
     */
    private void setTextOrDefault(EditText editText, String value) {
        if (StringUtil.isEmpty(value)) {
            editText.setText("暂无");
        } else {
            editText.setText(value);
        }
    }

    @Override
    protected void initView() {
        // The order arrives as a serialized intent extra and must be present; everything below
        // dereferences it.
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        // originTradeNo keeps the trade number shown on screen, taken from out_trade_no as
        // received.
        realInfo.originTradeNo = realInfo.out_trade_no;
        AnchorDetails.AnchorsBean anchorById = RealAnchorManager.instance().getAnchorById(realInfo.anchorid);
        // When the anchor is no longer listed, a fixed built-in price table and an empty picture
        // are used so the price and avatar still render, and anchorFound blocks payment later.
        if(anchorById == null){
            anchorFound = false;
            realInfo.anchorprice = "100,40|200,80|300,120|400,160|500,200|600,240";
            realInfo.anchorPic = "";
        }
        else{
            anchorFound = true;
            realInfo.anchorprice = anchorById.getAnchor().getPrice();
            realInfo.anchorPic = anchorById.getAnchor().getIcon();
        }
        // A local record with a non-zero ID means the order is already stored, so its share URL,
        // title and work name are carried over onto the incoming order.
        RealInfo localRealInfo = OrderDatabase.getInstance(this).findById(realInfo.id);
        if(localRealInfo.ID != 0){
            realInfo.ID = localRealInfo.ID;
            realInfo.shareUrl = localRealInfo.shareUrl;
            realInfo.title = localRealInfo.title;
            realInfo.mp3worksName = localRealInfo.mp3worksName;
        }
        
        titleLayout = findViewById(R.id.title_layout);
        backButton = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        waitIcon = findViewById(R.id.m_wait_iv);
        waitLine = findViewById(R.id.wait_line);
        auditingIcon = findViewById(R.id.m_auditing_iv);
        auditingLine = findViewById(R.id.auditing_line);
        auditedIcon = findViewById(R.id.m_audited_iv);
        auditedLine = findViewById(R.id.audited_line);
        peiyiningIcon = findViewById(R.id.m_peiyining_iv);
        peiyiningLine = findViewById(R.id.peiyining_line);
        peiyinedIcon = findViewById(R.id.m_peiyined_iv);
        peiyinedLine = findViewById(R.id.peiyined_line);
        overIcon = findViewById(R.id.m_over_iv);
        waitText = findViewById(R.id.m_wait_tv);
        auditingText = findViewById(R.id.m_auditing_tv);
        auditedText = findViewById(R.id.m_audited_tv);
        peiyiningText = findViewById(R.id.m_peiyining_tv);
        peiyinedText = findViewById(R.id.m_peiyined_tv);
        overText = findViewById(R.id.m_over_tv);
        auditingSpace = findViewById(R.id.auditing_space);
        auditedSpace = findViewById(R.id.audited_space);
        peiyinNameText = findViewById(R.id.m_peiyin_name_tv);
        nameText = findViewById(R.id.m_name_tv);
        headImage = findViewById(R.id.m_head_iv);
        statusText = findViewById(R.id.m_status_tv);
        peiyinTimeText = findViewById(R.id.m_peiyin_time_tv);
        priceInfoLayout = findViewById(R.id.m_price_info_ll);
        totalPriceText = findViewById(R.id.m_total_price_tv);
        videoPriceText = findViewById(R.id.m_video_price_tv);
        tryPriceText = findViewById(R.id.m_try_price_tv);
        couponPriceText = findViewById(R.id.m_coupon_price_tv);
        priceText = findViewById(R.id.m_price_tv);  // 实付价格
        LinearLayout orderIdLayout = findViewById(R.id.m_order_id_ll);
        orderIdText = findViewById(R.id.m_order_id_tv);
        discountLayout = findViewById(R.id.m_discount_ll);
        discountText = findViewById(R.id.m_discount_tv);
        txtLayout = findViewById(R.id.m_txt_ll);
        ImageView txtImage = findViewById(R.id.m_txt_iv);
        txtText = findViewById(R.id.m_txt_tv);
        videoLayout = findViewById(R.id.m_video_ll);
        LinearLayout showVideoLayout = findViewById(R.id.m_show_video_ll);
        ImageView showVideoImage = findViewById(R.id.m_show_video_iv);
        videoImage = findViewById(R.id.m_video_iv);
        musicText = findViewById(R.id.m_music_tv);
        mobileText = findViewById(R.id.m_mobile_tv);
        changeText = findViewById(R.id.m_change_tv);
        speedEdit = findViewById(R.id.m_speed_et);
        volumeEdit = findViewById(R.id.m_volume_et);
        feelEdit = findViewById(R.id.m_feel_et);
        otherEdit = findViewById(R.id.m_other_et);
        needLayout = findViewById(R.id.m_need_ll);
        needEdit = findViewById(R.id.m_need_et);
        tryLayout = findViewById(R.id.m_try_ll);
        playTryButton = findViewById(R.id.m_play_try_iv);
        tryBar = findViewById(R.id.m_try_bar);
        tryPlayDurText = findViewById(R.id.m_try_play_dur);
        tryTotalDurText = findViewById(R.id.m_try_total_dur);
        playLayout = findViewById(R.id.m_play_ll);
        playButton = findViewById(R.id.m_play_iv);
        playBar = findViewById(R.id.m_play_bar);
        playDurText = findViewById(R.id.m_play_dur);
        totalDurText = findViewById(R.id.m_total_dur);
        shareLayout = findViewById(R.id.m_share_ll);
        exportText = findViewById(R.id.m_export_tv);
        payLayout = findViewById(R.id.m_pay_ll);
        tryText = findViewById(R.id.m_try_tv);
        payText = findViewById(R.id.m_pay_tv);
        tipText = findViewById(R.id.m_tip_tv);
    
        // All view lookups must finish before bindData runs at the end, since binding writes
        // straight into these fields.
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
    
        titleLayout.setBackgroundResource(R.color.white);
        backButton.setImageResource(R.mipmap.icon_arrow_left_black);
        titleText.setTextColor(ContextCompat.getColor(this, R.color.title_txt));
        titleText.setText("订单详情");
        backButton.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        tryText.setOnClickListener(this);
        payText.setOnClickListener(this);
        exportText.setOnClickListener(this);
    
        playTryButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        changeText.setOnClickListener(this);
        tryBar.setOnSeekBarChangeListener(this);
        playBar.setOnSeekBarChangeListener(this);
        // Populating happens last, after the listeners, so the first render already reflects the
        // normalised status.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            // Payment is refused with a toast when the anchor was not found in initView; otherwise
            // a confirmation dialog decides the next screen.
            case R.id.m_pay_tv:
                if(!anchorFound) {
                    ToastUtil.show(this, "主播已离职，请重新选择一个主播");
                    return;
                }
                final ConfirmDialog confirmDialog = new ConfirmDialog(this, "温馨提示", "请仔细核对您的配音文本！尤其是地址、电话和产品名称，一经确认不予修改", "确定", "取消");
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Statuses 0 and 1 go to payment, typed "pay" without audition or
                        // "audition" with one. Status 3 first copies the computed total, paid
                        // amount and gift card into the order so the payment screen charges the
                        // full price. This screen closes after confirming in every status, even
                        // one that starts no activity.
                        if(status == 1 || status == 0) {
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            if (realInfo.isaudition.equals("0")) {
                                intent.putExtra("type", "pay");
                            } else {
                                intent.putExtra("type", "audition");
                            }
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        }else if(status == 3){
                            realInfo.fee = "" + totalPrice;
                            realInfo.paid = "" + paidAmount;
                            realInfo.giftcard = "" + giftCardAmount;
                            intent.setClass(OrderDetailsActivity.this, RealPayActivity.class);
                            intent.putExtra("type", "pay");
                            intent.putExtra("realInfo", realInfo);
                            startActivity(intent);
                        }
                        OrderDetailsActivity.this.finish();
                    }
    
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
            case R.id.m_try_tv:
                TryDialog tryDialog = new TryDialog(this);
                tryDialog.setRealInfo(realInfo);
                tryDialog.show();
                break;
            case R.id.m_play_try_iv:
                // Stopping the audition uses stop(), which leaves the player idle and so ends both
                // progress loops; the main clip below uses pause() instead.
                if(auditionPlaying){
                    auditionPlaying = false;
                    playTryButton.setImageResource(R.drawable.anchor_pause);
                    PlayerManager.getInstance().stop();
                }else{
                    // Without an audition URL nothing is played and the user is told to contact
                    // support.
                    if(StringUtil.isEmpty(realInfo.auditionurl)){
                        ToastUtil.show(this, "试听获取异常，请联系客服");
                    }else{
                        // Starting one clip clears the other clip's flag and resets its icon,
                        // since both use the single player and only the flagged bar is updated.
                        auditionPlaying = true;
                        playing = false;
                        playTryButton.setImageResource(R.drawable.anchor_play);
                        playButton.setImageResource(R.drawable.anchor_pause);
                        PlayerManager.getInstance().play(realInfo.auditionurl.trim(), this);
                    }
                }
                break;
            case R.id.m_play_iv:
                if(playing){
                    playing = false;
                    playButton.setImageResource(R.drawable.anchor_pause);
                    PlayerManager.getInstance().pause();
                }else{
                    playing = true;
                    auditionPlaying = false;
                    playTryButton.setImageResource(R.drawable.anchor_pause);
                    playButton.setImageResource(R.drawable.anchor_play);
                    PlayerManager.getInstance().play(realInfo.resulturl.trim(), this);
                }
                break;
            case R.id.m_export_tv:
                // In status 5 this button confirms receipt: a minimal order with only the trade
                // number and status "6" is sent as action "2", and success re-renders the screen
                // as status 6.
                if(status == 5){//确认收货
                    RealInfo order = new RealInfo();
                    order.out_trade_no = realInfo.out_trade_no;
                    order.status = "6";
                    requestOrderAction(order, "2");
                }else{//导出配音
                    ExportActivity.start(this, "real", realInfo);
                }
                break;
            case R.id.m_change_tv:
                // Leaving edit mode rebuilds the note in the same label-and-pipe format bindData
                // parses, adding the requirement segment only if its row is visible, then submits
                // it as action "4"; message 4000 disables the fields once the server answers.
                if(editing){
                    editing = false;
                    videoImage.setVisibility(View.GONE);
                    if(needLayout.getVisibility() == View.VISIBLE){// 需求
                        realInfo.note = "语速：" + getTextOrEmpty(speedEdit) + "|音量：" + getTextOrEmpty(volumeEdit) + "|"
                                + "感情：" + getTextOrEmpty(feelEdit) + "|其他：" + getTextOrEmpty(otherEdit) + "|需求：" + getTextOrEmpty(needEdit);
                    }else{
                        realInfo.note = "语速：" + getTextOrEmpty(speedEdit) + "|音量：" + getTextOrEmpty(volumeEdit) + "|"
                                + "感情：" + getTextOrEmpty(feelEdit) + "|其他：" + getTextOrEmpty(otherEdit);
                    }
                    
                    requestOrderAction(realInfo, "4");
                }else{
                    // Entering edit mode enables only the speed, volume, feeling and other fields;
                    // the requirement field keeps its enabled state.
                    editing = true;
                    changeText.setText("确定");
                    speedEdit.setEnabled(true);
                    volumeEdit.setEnabled(true);
                    feelEdit.setEnabled(true);
                    otherEdit.setEnabled(true);
                }
                break;
            case R.id.m_txt_ll:
                if(txtExpanded) {
                    txtExpanded = false;
                    txtText.setVisibility(View.GONE);
                }else{
                    txtExpanded = true;
                    txtText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.m_show_video_ll:
                if(videoExpanded){
                    videoExpanded = false;
                    videoImage.setVisibility(View.GONE);
                }else{
                    videoExpanded = true;
                    videoImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(PlayerManager.getInstance().isIdle()){
            return;
        }
        PlayerManager.getInstance().pause();
        int progress = seekBar.getProgress();
        PlayerManager.getInstance().seekTo(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onPositionChanged(long position) {
        PlayerEventDispatcher.dispatchPosition(this, position);
    }

    @Override
    public boolean onCompletion() {
        handler.removeCallbacksAndMessages(null);
        if (auditionPlaying) {
            tryPlayDurText.setText("00:00");
            playTryButton.setImageResource(R.drawable.anchor_pause);
            tryBar.setProgress(0);
        }
        if (playing) {
            playDurText.setText("00:00");
            playButton.setImageResource(R.drawable.anchor_pause);
            playBar.setProgress(0);
        }
        PlayerManager.getInstance().stop();
        return false;
    }

    @Override
    public void onPrepared() {
        if (auditionPlaying) {
            tryPlayDurText.setText("00:00");
            tryTotalDurText.setText(DurationFormatter.formatDuration(Math.toIntExact(PlayerManager.getInstance().getDuration())));
            tryBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
        }
        if (playing) {
            playDurText.setText("00:00");
            totalDurText.setText(DurationFormatter.formatDuration(Math.toIntExact(PlayerManager.getInstance().getDuration())));
            playBar.setMax(Math.toIntExact(PlayerManager.getInstance().getDuration()));
        }
        Message msg = handler.obtainMessage(2);
        handler.sendMessageDelayed(msg, 200);
        handler.sendEmptyMessageDelayed(2000, 1000);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        PlayerEventDispatcher.dispatchError(this, errorInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress loops end with the screen, so a paused or playing clip keeps no message
        // posting into it.
        handler.removeCallbacksAndMessages(null);
    }
}
