/*
 * A redeem-code dialog: the user types a code, and a logged-in user has it verified through
 * VerifyCodeTask. onCreate must run (via show()) before any click, since it binds m_coupon_et,
 * which both onClick and exchangeCoupon read. onClick checks for empty input and for login, and
 * offers a login prompt when the user is not logged in. exchangeCoupon opens progressDialog and
 * starts the verification from an AsyncTask. Its callback reports back only through handler, which
 * closes that progress dialog and shows a toast.
 */
package com.my.peiyinapp.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.coinvip.VipCoinManager;
import com.my.peiyinapp.api.request.VerifyCodeTask;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.utils.strings.StringUtil;

import com.my.peiyinapp.util.ToastUtil;

public class CouponDialog extends Dialog implements View.OnClickListener {

    Context context;
    ImageView m_close_iv;
    TextView m_pay_tv;
    EditText m_coupon_et;
    ProgressDialog progressDialog;

    /**
     * Built without an explicit Looper, so messages are handled on the thread that constructed the
     * dialog, whichever thread the verify callback fires on. what 0 means success and also closes
     * this dialog; what 1 means failure and leaves it open so the code can be edited.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    ToastUtil.show(context, (String) msg.obj);
                    dismiss();
                    break;
                case 1:
                    progressDialog.dismiss();
                    String info = (String) msg.obj;
                    ToastUtil.show(context, info);
                    break;
            }
        }
    };

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    void exchangeCoupon() {
        // Assigned before the task starts, because both handler branches dismiss this field.
        progressDialog = ProgressDialog.show(context, null, "兑换中，请稍候...");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                VerifyCodeTask verifyCodeTask = new VerifyCodeTask(context);
                // The status passed to onValue is never inspected, so any onValue call is reported
                // as a successful exchange.
                verifyCodeTask.verifyCode(new VerifyCodeTask.Callback() {
                    @Override
                    public void onValue(int status) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = "兑换成功!";
                        handler.sendMessage(msg);
                        VipCoinManager vipCoinManager = VipCoinManager.getInstance(context);
                        // Refreshes the cached VIP state after a redemption so that benefits
                        // granted by the code are picked up.
                        vipCoinManager.refreshVipStatus("", null);
                    }

                    @Override
                    public void onFailed(String error) {
                        Message msg = new Message();
                        msg.what = 1;
                        // The error text is reworded before display, e.g. "代金券无效" becomes "兑换码无效".
                        msg.obj = error.replace("代金券","兑换码");
                        handler.sendMessage(msg);
                    }
                }, m_coupon_et.getText().toString());
                // The task result is unused and there is no onPostExecute; completion is signalled
                // only by the handler messages.
                return null;
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            CouponDialog.this.dismiss();
        } else if (id == R.id.m_pay_tv) {
            String couponStr = m_coupon_et.getText().toString();
            if (StringUtil.isEmpty(couponStr)) {
                ToastUtil.show(context, "请输入兑换码号");
            } else {
                UserManager userManager = UserManager.getInstance(context);
                if (!userManager.isLogin()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Casts the context to Activity, so this dialog must be built from an
                            // Activity context or this throws ClassCastException.
                            CommonUtils2.navigateToLogin((Activity) context);
                        }

                        /**
                         * 取消按钮点击
                         */
                        @Override
                        public void onCancel() {
                            // Cancelling closes only the login prompt; the coupon dialog stays
                            // open with its input.
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    exchangeCoupon();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_coupon);
        Window win = this.getWindow();
        // Widens the window to full width after setContentView, with the height following the
        // content.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        m_coupon_et = (EditText) findViewById(R.id.m_coupon_et);
        m_close_iv = (ImageView) findViewById(R.id.m_close_iv);
        m_pay_tv = (TextView) findViewById(R.id.m_pay_tv);
        m_pay_tv.setOnClickListener(this);
        m_close_iv.setOnClickListener(this);
    }
}
