/*
 * Shows the voice-cloning entry screen, loads the user's voice count and clone list, and decides
 * where the clone button leads. initView registers the activity on RxBus, starts two independent
 * network requests and wires the click handlers. loadCloneInfo fills hasClone, cloneCount and
 * selectedClone asynchronously, and startCreate reads them. Until that response arrives, hasClone
 * stays false, so a clone tap goes to the charge page. Bus events tagged "refresh" either close
 * the screen or reload the clone list. The subscription is undone in onDestroy.
 */
package com.my.peiyinapp.ui.tools.clone;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.widget.ListViewForScrollView;
import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.bl.bizinterface.model.CloneInfo;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.VipAgreementDialog;
import com.my.peiyinapp.network.TtsApi;
import com.my.peiyinapp.ui.adapter.IntroAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloneActivity extends BaseActivity2 implements View.OnClickListener{

    TextView titleText;
    ImageView backImage;

    ImageView recordImage,agreeImage;
    TextView cloneText, agreementText,voiceNumText;

    LinearLayout rootLayout, voiceLayout;

    ListViewForScrollView introList;

    GradientView cloneNumView;

    IntroAdapter introAdapter;

    /**
     * Agreement state behind the checkbox icon. The icon tap toggles it, and the agreement
     * dialog's onAgree sets it. While it is false, a clone tap shows the agreement dialog instead
     * of proceeding.
     */
    boolean agreed = false;

    /**
     * Written only by loadCloneInfo's success callback. It is true only when at least one clone
     * with availableTrainingTimes "3" came back.
     */
    boolean hasClone = false;

    int cloneCount = 0;
    /**
     * Stays null until loadCloneInfo finds a matching clone. startCreate passes it as the
     * "cloneBag" extra only when hasClone is true.
     */
    CloneInfo selectedClone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clone;
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        recordImage = findViewById(R.id.m_record_iv);

        voiceNumText = findViewById(R.id.m_voice_num_tv);
        introList = findViewById(R.id.m_intro_lv);
        cloneText = findViewById(R.id.m_clone_tv);
        agreeImage = findViewById(R.id.m_agree_iv);
        agreementText = findViewById(R.id.m_xieyi_tv);
        cloneNumView = findViewById(R.id.m_clone_num_tv);
        voiceLayout = findViewById(R.id.m_voice_ll);

        titleText.setText("声音克隆");
        CommonUtils2.setStatusBarPadding(CloneActivity.this,rootLayout);
        // Registration is needed for onRefresh to receive "refresh" events. It is paired with the
        // unregister in onDestroy.
        RxBus.get().register(CloneActivity.this);

        String xieyi="我已阅读并同意"+"<font color='#3753FF'>"+"《个性化声音复刻协议》"+"</font>";
        agreementText.setText(Html.fromHtml(xieyi));

        introAdapter = new IntroAdapter(CloneActivity.this);
        introList.setAdapter(introAdapter);

        // Both requests complete asynchronously in either order. Neither depends on the other
        // because they write different fields and views.
        loadVoiceNum();
        loadCloneInfo();

        backImage.setOnClickListener(CloneActivity.this);
        recordImage.setOnClickListener(CloneActivity.this);
        voiceLayout.setOnClickListener(CloneActivity.this);
        cloneText.setOnClickListener(CloneActivity.this);
        agreeImage.setOnClickListener(CloneActivity.this);
        agreementText.setOnClickListener(CloneActivity.this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_record_iv:
                CommonUtils2.openChargePageFree(CloneActivity.this,1);
                break;
            case R.id.m_clone_tv:
                // Three outcomes. A logged-out user gets a login prompt. A logged-in user who has
                // not agreed gets the agreement dialog, whose onAgree ticks the box and continues.
                // An agreed user goes straight to startCreate.
                if(UserManager.getInstance(CloneActivity.this).isLogin()){
                    if(!agreed){
                        VipAgreementDialog agreementDialog=new VipAgreementDialog(CloneActivity.this);
                        agreementDialog.setAgreementType("clone");
                        agreementDialog.setListener(new ActionListener(){
                            @Override
                            public void onAgree() {
                                agreeImage.setImageResource(R.mipmap.icon_choice_red);
                                agreed=true;
                                startCreate();
                            }

                            @Override
                            public void onCancel() {
                                CloneDialogHelper.dismiss(this);
                            }

                            @Override
                            public void onPermissionResult(int[] ints) {
                                CloneDialogHelper.showRationale(this, ints);
                            }
                        });
                        agreementDialog.show();
                    } else{
                        startCreate();
                    }
                } else{
                    ConfirmDialog dialog=new ConfirmDialog(CloneActivity.this,"温馨提示","您尚未登录，请先登录!","登录","取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            CommonUtils2.navigateToLogin(CloneActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            // Flips the flag and the icon together so the image always reflects the state that the
            // clone button checks.
            case R.id.m_agree_iv:
                if(agreed){
                    agreed = false;
                    agreeImage.setImageResource(R.mipmap.icon_unchoose);
                } else{
                    agreeImage.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
            case R.id.m_xieyi_tv:
                HelpActivity.open(CloneActivity.this,"声音克隆服务协议","https://www.voiceapp.example/newapp/default/#/pages/privacy/clone/privacy?app=AI配音神器&abb=示例&c=示例企业&type=py&appid=YOUR_APP_ID");
                break;
            case R.id.m_voice_ll:
                startActivity(new Intent(CloneActivity.this,MyVoiceActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(CloneActivity.this);
    }

    private void startCreate(){
        // With a pending clone, VoiceIntroActivity opens in "create" mode for selectedClone.
        // Otherwise the charge page opens with argument 1, the same page the record icon opens.
        if(hasClone){
            Intent intent=new Intent(CloneActivity.this,VoiceIntroActivity.class);
            intent.putExtra("cloneBag",selectedClone);
            intent.putExtra("type","create");
            startActivity(intent);
        } else{
            CommonUtils2.openChargePageFree(CloneActivity.this,1);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(RefreshEvent event){
        // Action "finish" closes this screen. "pay_clone_success" blocks the main thread for one
        // second and then re-requests the clone list. Any other action is ignored.
        String from=event.action;
        if(from.equals("finish")){
            finish();
        } else if(from.equals("pay_clone_success")){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadCloneInfo();
        }
    }

    private void loadVoiceNum(){
        Map<String,String> params=new HashMap<>();
        // Sends an empty JSON object "{}" with request code "1057" and parses the reply as a
        // CloneInfo list. Only the list size is shown; for example, three entries display "3".
        TtsApi.requestTts(CloneActivity.this,"1057",new Gson().toJson(params),0,new ResultCallback(){
            @Override
            public void onSuccess(String s) {
                List<CloneInfo> clones= JsonUtil.fromJsonList(s,CloneInfo.class);
                voiceNumText.setText(""+clones.size());
            }

            @Override
            public void onFailed(String error) {
                ErrorHandler.handleError(this,error);
            }

            @Override
            public void onFailed(String error, String errorNo) {
                ErrorHandler.handleErrorWithCode(this,error,errorNo);
            }
        });
    }


    /*
      * 获取克隆信息，判断是否有克隆声音
     * */
    private void loadCloneInfo(){
        Map<String,String> params=new HashMap<>();
        TtsApi.requestTtsDefault(CloneActivity.this,"1052",new Gson().toJson(params),new ResultCallback(){
            @Override
            public void onSuccess(String s) {
                // A bare "SUCCESS" body is read as having no clones. It resets hasClone and
                // cloneCount but leaves the badge visibility and selectedClone as they were.
                if(s.equals("SUCCESS")){
                    hasClone = false;
                    cloneCount=0;
                } else{
                    List<CloneInfo> clones = JsonUtil.fromJsonList(s,CloneInfo.class);
                    List<CloneInfo> havingTimes=new ArrayList<>();
                    // Only clones whose availableTrainingTimes string equals exactly "3" count as
                    // pending. Others are dropped before counting and selection.
                    for(CloneInfo info:clones){
                        if(info.availableTrainingTimes.equals("3")){
                            havingTimes.add(info);
                        }
                    }
                    // For example, two matching clones set hasClone true and cloneCount 2, show
                    // the badge "2个声音待复刻", and select the one with the smaller endtime. With none,
                    // the badge is not hidden here.
                    if(havingTimes.size() > 0){
                        hasClone = true;
                        cloneCount=havingTimes.size();
                        selectedClone = pickEarliestClone(havingTimes);
                        cloneNumView.setVisibility(View.VISIBLE);
                        cloneNumView.setText(cloneCount + "个声音待复刻");
                    } else {
                        hasClone = false;
                        cloneCount=0;
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                ErrorHandler.handleError(this,error);
            }

            @Override
            public void onFailed(String error, String errorNo) {
                ErrorHandler.handleErrorWithCode(this,error,errorNo);
            }
        });
    }

    /**
     * Linear scan that returns the entry with the smallest endtime. It relies on a non-empty list,
     * which the caller guarantees by checking size first. On ties the earlier list position wins,
     * because only a strictly smaller value replaces the current pick. For example, endtimes 500,
     * 300, 300 give index 1.
     */
    private CloneInfo pickEarliestClone(List<CloneInfo> clones){
        if(clones.size() == 1){
            return clones.get(0);
        }
        CloneInfo earliest = clones.get(0);
        for(int i = 1;i < clones.size();i ++){
            CloneInfo clone = clones.get(i);
            // Compares by the sign of the difference rather than using a comparator. A negative
            // result means this clone ends earlier than the current pick.
            long result = clone.endtime - earliest.endtime;
            if(result < 0){
                earliest = clones.get(i);
            }
        }
        return earliest;
    }
}
