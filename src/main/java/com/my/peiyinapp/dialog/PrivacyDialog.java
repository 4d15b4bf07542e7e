/*
 * A consent dialog that shows a welcome title and a notice whose two bracketed titles are
 * tappable. A tap opens HelpActivity with a page title and a web address. The agree and disagree
 * buttons post a RefreshEvent on the RxBus tag "refresh", carrying "agree_xieyi" or
 * "refuse_xieyi", and then close. Whatever subscribes to that tag decides what follows; this class
 * keeps no result itself.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.ui.usercenter.HelpActivity;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView m_title_tv;
    TextView m_content_tv;
    TextView m_agree_tv;
    TextView m_disagree_tv;

    public PrivacyDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.agreement) {
            RxBus.get().post("refresh", new RefreshEvent<String>("agree_xieyi"));
            PrivacyDialog.this.dismiss();
        } else if (viewId == R.id.disagreement) {
            RxBus.get().post("refresh", new RefreshEvent<String>("refuse_xieyi"));
            PrivacyDialog.this.dismiss();
        }

    }

    /**
     * Opens the user agreement page; the Activity cast requires the dialog to be created from an
     * Activity.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        public void onClick(View widget) {
            HelpActivity.start((Activity) context
                    , "用户协议"
                    , "https://www.app-docs.example/newapp/default/#/?app=AI配音神器&abb=ExampleCo&c=ExampleCorp&type=py&appid=YOUR_APP_ID"
            );

        }
    };

    /**
     * Same as the agreement span, but the page title is built from the app_name string resource.
     */
    ClickableSpan privacyPolicySpan = new ClickableSpan() {
        public void onClick(View widget) {
            HelpActivity.start((Activity) context
                    , context.getString(R.string.app_name) + "隐私政策"
                    , "https://www.app-docs.example/newapp/default/#/pages/privacy/py/privacy?app=AI配音神器&abb=ExampleCo&c=ExampleCorp&type=py&appid=YOUR_APP_ID"
            );

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.IOSAnimStyle);  //添加动画
            window.setGravity(Gravity.CENTER);
        }
        m_title_tv = (TextView) findViewById(R.id.m_title_tv);
        m_content_tv = (TextView) findViewById(R.id.content);
        m_agree_tv = (TextView) findViewById(R.id.agreement);
        m_disagree_tv = (TextView) findViewById(R.id.disagreement);
        m_title_tv.setText("欢迎使用" + context.getString(R.string.app_name));


        // The span offsets below are hard-coded character indexes into this exact text, so any
        // edit before or inside the bracketed titles shifts them and the links would cover the
        // wrong characters.
        SpannableStringBuilder spannable = new SpannableStringBuilder("感谢您选择并信赖我们的产品！为保障您的隐私与个人信息安全，我们将始终采用互联网行业通用的技术手段及数据安全防护措施。关于具体的保护细则，您可通过查阅完整的" +
                "《用户协议》和《隐私协议》进行深入了解。若您认可上述内容，请点击 “同意并继续”，开启我们的服务体验。");
        // Separate span objects are needed for the two ranges, because setting the same span
        // object again only moves it to the new range.
        ForegroundColorSpan agreeS = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        ForegroundColorSpan privacyS = new ForegroundColorSpan(Color.parseColor("#5490FF"));
        // 77-83 covers 《用户协议》, 84-90 covers 《隐私协议》
        spannable.setSpan(userAgreementSpan, 77, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ends are exclusive, so 84 to 90 covers six characters, brackets included.
        spannable.setSpan(privacyPolicySpan, 84, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(agreeS, 77, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(privacyS, 84, 90, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans only colour the text and never receive
        // taps.
        m_content_tv.setMovementMethod(LinkMovementMethod.getInstance());



        m_content_tv.setText(spannable);

        m_agree_tv.setOnClickListener(this);
        m_disagree_tv.setOnClickListener(this);
    }
}
