/*
 * Shows the dubbing-process screen: initView reads the text and RealInfo passed in the launching
 * intent, loads a fixed picture and wires two buttons. The make button forwards both extras
 * unchanged to RealNeedsAcitivity and then closes this screen. The activity registers with RxBus
 * in initView and unregisters in onDestroy. While registered, a "refresh" event with action
 * "finish" closes it.
 */
package com.my.peiyinapp.ui.real;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.main.BaseActivity2;

public class DubActivity extends BaseActivity2 implements View.OnClickListener {

    ImageView backIv, picIv;
    TextView titleTv;
    Button makeBtn;
    /**
     * Text typed on the previous screen, taken from the "content" extra; getStringExtra gives null
     * when the extra is absent, and the value is passed on as is.
     */
    String content;
    RealInfo realInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dub;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without this call the onRefresh subscriber
        // would never receive events.
        RxBus.get().register(this);
        content = getIntent().getStringExtra("content");
        realInfo = (RealInfo) getIntent().getSerializableExtra("realInfo");
        backIv = (ImageView) findViewById(R.id.m_back_iv);
        titleTv = (TextView) findViewById(R.id.m_title_tv);
        picIv = (ImageView) findViewById(R.id.m_pic_iv);
        makeBtn = (Button) findViewById(R.id.m_make_btn);
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));
        ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of(this);
        imageLoaderBuilder.loadDefault();
        imageLoaderBuilder.setModel("https://assets.example/realVoice/resource/realVoice.png");
        imageLoaderBuilder.intoView(picIv);
        titleTv.setText("配音流程");
        makeBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_make_btn: {
                Intent intent = new Intent(this, RealNeedsAcitivity.class);
                intent.putExtra("content", content);
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                // Because this finishes right after starting the next screen, pressing back from
                // there skips this one.
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String action = event.action;
        // Only the "finish" action is handled here; every other refresh action is ignored.
        if (action.equals("finish")) {
            finish();
        }
    }

}
