/*
 * Shows a consent screen for the privacy policy and user agreement and reports the user's choice
 * over RxBus. onCreate builds two styled texts whose linked ranges carry the two ClickableSpan
 * fields, each opening a page through HelpActivity.openUrl. The confirm button posts "agree_xieyi"
 * on the "refresh" tag. The cancel button and the back key both post "refuse_xieyi", and each of
 * these three paths then finishes the activity.
 */
package com.my.peiyinapp.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.BaseActivity;
import com.my.peiyinapp.ui.usercenter.HelpActivity;

public class StatementActivity  extends BaseActivity implements View.OnClickListener{

    TextView nameView;
    TextView contentView;
    TextView agreementView;
    TextView cancelView;
    TextView sureView;

    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new RefreshEvent<>("refuse_xieyi"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        nameView = findViewById(R.id.m_name_tv);
        agreementView = findViewById(R.id.m_xieyi_tv);
        cancelView = findViewById(R.id.m_cancle_tv);
        sureView = findViewById(R.id.m_sure_tv);
        contentView = findViewById(R.id.m_content_tv);
        nameView.setText("感谢您使用"+getString(R.string.app_name));

        // The span offsets below are counted in chars of this exact text, so editing it means
        // recounting them.
        String str = new String( "您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder styledText = new SpannableStringBuilder(str);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Range 9 to 15 (end exclusive) covers 《隐私政策》, because index 8 is 的 and index 14 is the
        // closing bracket. The span fields are already set here because field initializers run
        // when the activity is constructed, before onCreate.
        styledText.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(foregroundColorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Range 16 to 22 covers 《用户协议》, skipping the 及 at index 15.
        styledText.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(foregroundColorSpan1,16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(styledText);

        String str1 = new String("     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（Android ID/IDFA/OPENUDID/GUID/ICCID）、设备序列号（MEID）、产品序列号（SN码）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    5.其它权限请查看隐私政策详情。");

        SpannableStringBuilder styledText2 = new SpannableStringBuilder(str1);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Offsets count back from the end: with length L, L-7 to L-3 covers 隐私政策 and leaves 详情。
        // outside the link.
        styledText2.setSpan(privacySpan, str1.length()-7, str1.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText2.setSpan(foregroundColorSpan2, str1.length()-7, str1.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(styledText2);

        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }


    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            String url = "https://www.voicehub.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=示例科技&c=示例网络科技有限公司&type=py&appid=peiyinapp";
            HelpActivity.openUrl(StatementActivity.this, getString(R.string.app_name)+"隐私政策", url);
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            String url = "https://www.voicehub.example/newapp/default/#/?app=AI配音神器&abb=示例科技&c=示例网络科技有限公司&type=py&appid=peiyinapp";
            HelpActivity.openUrl(StatementActivity.this, "用户服务条款", url);

        }
    };

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled, and any other view falls through with no effect.
        switch (v.getId()){
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh", new RefreshEvent<>("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh", new RefreshEvent<>("agree_xieyi"));
                finish();
                break;
        }
    }
}
