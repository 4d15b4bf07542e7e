/*
 * Gathers the dubbing needs and a phone number for an order. initView registers with RxBus, reads
 * "content" and "realInfo" from the intent, and routes back and next to onClick. Next copies the
 * text and the fields into realInfo and hands it to an AppConfig dialog. The screen closes when
 * the dialog reports onAgree or when a "refresh" event with action "finish" arrives. The register
 * call in initView and the unregister call in onDestroy bracket the subscription.
 */
package com.my.peiyinapp.ui.real;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.AppConfig;
import com.my.peiyinapp.ui.main.BaseActivity2;

/**
 * Third step of the real-person dubbing flow: the dubbing needs (speed, volume, feeling, other)
 * and a phone number go into the order, which then goes to the audition-or-pay dialog.
 */
public class RealNeedsAcitivity extends BaseActivity2 implements View.OnClickListener {

    ImageView backIv;
    TextView titleTv, nextTv;
    EditText speedEt, volumeEt, feelEt, otherEt, mobileEt;
    String content;
    RealInfo realInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_needs;
    }

    @Override
    protected void initView() {
        // Needed so that onRefresh receives "refresh" events; it is paired with the unregister
        // call in onDestroy.
        RxBus.get().register(this);
        content = getIntent().getStringExtra("content");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        backIv = findViewById(R.id.m_back_iv);
        titleTv = findViewById(R.id.m_title_tv);
        speedEt = findViewById(R.id.m_speed_et);
        volumeEt = findViewById(R.id.m_volume_et);
        feelEt = findViewById(R.id.m_feel_et);
        otherEt = findViewById(R.id.m_other_et);
        mobileEt = findViewById(R.id.m_mobile_et);
        nextTv = findViewById(R.id.m_next_tv);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        titleTv.setText("配音需求");
        backIv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_next_tv) {
            // The note uses the "key：value|…" form OrderDetailsActivity reads back.
            realInfo.text = content;
            // Counts Java chars, so "你好" gives "2".
            realInfo.textlength = String.valueOf(content.length());
            realInfo.title = CommonUtils2.truncateTitle(content);
            // Empty fields keep their keys. For example, speed "快" with everything else blank
            // gives "语速：快|音量：|感情：|其他：". Each Editable is turned into text by the string
            // concatenation.
            realInfo.note = "语速：" + speedEt.getText() + "|音量：" + volumeEt.getText() + "|"
                    + "感情：" + feelEt.getText() + "|其他：" + otherEt.getText();
            // Taken exactly as typed; an empty field gives "".
            realInfo.telephone = mobileEt.getText().toString();
            AppConfig dialog = new AppConfig(this);
            dialog.setRealInfo(realInfo);
            // Agreeing in the dialog also closes this step, so Back does not return to a form
            // whose order has already been handed on.
            dialog.setListener(new ActionListener() {
                @Override
                public void onAgree() {
                    finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // Calling equals on the literal avoids a NullPointerException when the event has no
        // action.
        if ("finish".equals(event.action)) {
            finish();
        }
    }
}
