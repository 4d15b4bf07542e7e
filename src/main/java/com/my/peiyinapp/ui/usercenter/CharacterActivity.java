/*
 * Loads charge packs through ChargeProductTask into a RecyclerView, keeping the selected row in
 * chargeAdapter.selectedPosition and mirroring that pack's promotion price on the pay label.
 * Paying needs a login and the agreement: if agreed is not set, VipAgreementDialog must be
 * accepted first, which also ticks the icon. PayTypeDialog then picks the pay type,
 * CommonUtils2.showPayDialog runs, and when it closes with success the selected pack goes to
 * WxPayManager or PayManager.
 */
package com.my.peiyinapp.ui.usercenter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.api.request.ChargeProductTask;
import com.my.peiyinapp.bl.bizinterface.model.ChargeInfo;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.dialog.PayTypeDialog;
import com.my.peiyinapp.dialog.VipAgreementDialog;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.ui.adapter.ChargeInfoAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.List;

/**
 * 字符包页: the page the "buy characters" prompts open (ApiRequests, TtsApi, the me tab). It lists
 * the packs of ChargeProductTask and pays for the chosen one with pay type 5.
 */
public class CharacterActivity extends BaseActivity2 implements View.OnClickListener {

    ImageView backImage;
    TextView titleText;
    LinearLayout rootLayout;
    TextView payText;
    TextView xieyiText;
    ImageView agreeImage;
    RecyclerView charList;

    /**
     * Null until onProductsLoaded receives a non-null list. It then holds the same list the
     * adapter shows, so a row position indexes it directly.
     */
    List<ChargeInfo> charges;
    ChargeInfoAdapter chargeAdapter;
    /**
     * Mirrors the agree checkbox icon. It is set either by tapping the icon or by agreeing in
     * VipAgreementDialog.
     */
    boolean agreed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character;
    }

    @Override
    protected void initView() {
        backImage = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        charList = findViewById(R.id.m_char_rv);
        payText = findViewById(R.id.m_pay_tv);
        agreeImage = findViewById(R.id.m_agree_iv);
        xieyiText = findViewById(R.id.m_xieyi_tv);

        titleText.setText("字符包");
        CommonUtils2.setStatusBarPadding(this, rootLayout);

        chargeAdapter = new ChargeInfoAdapter(this);
        charList.setLayoutManager(new LinearLayoutManager(this));
        charList.setAdapter(chargeAdapter);
        // Taps arrive through CloseListener.onClose with the row position; a tap on the row that
        // is already selected changes nothing.
        chargeAdapter.setItemClickListener(new CloseListener() {
            @Override
            public void onClose(int position) {
                // The selection and the pay label's price move together.
                if (chargeAdapter.selectedPosition != position) {
                    chargeAdapter.selectedPosition = position;
                    chargeAdapter.notifyDataSetChanged();
                    showPrice(position);
                }
            }
        });

        // Html.fromHtml colours the agreement title inside the label, and tapping anywhere on the
        // label opens the agreement page.
        xieyiText.setText(Html.fromHtml("开通前请阅读<font color='#76BDFF'>《会员协议》</font>"));
        loadCharges();

        backImage.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        payText.setOnClickListener(this);
        xieyiText.setOnClickListener(this);
    }

    private void loadCharges() {
        new ChargeProductTask(this).loadChargeProducts(new ChargeProductTask.Callback() {
            @Override
            public void onProductsLoaded(List<ChargeInfo> products) {
                // A null list leaves both charges and the adapter as they were.
                if (products != null) {
                    charges = products;
                    chargeAdapter.setCharges(charges);
                    chargeAdapter.notifyDataSetChanged();
                    // The label starts with the first pack's price, the adapter's first selection.
                    if (charges.size() > 0) {
                        showPrice(0);
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                ErrorHandler.handleError(this, error);
            }
        });
    }

    /** The pay label with the price of the pack at that row. */
    private void showPrice(int position) {
        // Indexes charges directly, so this must only run once charges is set and position lies
        // within it.
        payText.setText("确认协议并支付" + " ￥" + CommonUtils2.formatDecimal("#.##", charges.get(position).promotionPrice));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_pay_tv:
                // 有同意协议才到显示支付弹窗
                if (UserManager.getInstance().isLogin()) {
                    if (!this.agreed) {
                        // Accepting the dialog both records the agreement and continues to
                        // payment, so the user does not have to tap pay a second time.
                        VipAgreementDialog dialog = new VipAgreementDialog(this);
                        dialog.setListener(new ActionListener() {
                            @Override
                            public void onAgree() {
                                agreeImage.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                showPaySelector();
                            }
                        });
                        dialog.show();
                    } else {
                        showPaySelector();
                    }
                } else {
                    CommonUtils2.navigateToLogin(this);
                }
                break;
            case R.id.m_agree_iv:
                // The icon is chosen from the old value before it flips: when agreed is false,
                // icon_choose is shown and agreed becomes true.
                this.agreeImage.setImageResource(this.agreed ? R.mipmap.icon_unchoose : R.mipmap.icon_choose);
                this.agreed = !this.agreed;
                break;
            case R.id.m_xieyi_tv:
                String url = "https://www.agreement-host.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例&c=示例科创集团&type=py&appid=YOUR_APP_ID";
                // Opens HelpActivity with the title 会员协议 and the address built on the line above.
                HelpActivity.start(this, "会员协议", url);
                break;
        }
    }

    private void showPaySelector() {
        PayTypeDialog dialog = new PayTypeDialog(this);
        // The pay type chosen in the dialog goes straight into payByType.
        dialog.setPayCallback(payType -> payByType(payType));
        dialog.show();
    }

    private void payByType(int payType) {
        CommonUtils2.showPayDialog(this, payType, new CloseListener() {
            @Override
            public void onClose(int isSuccess) {
                // The pack is read when the dialog closes, so it follows whichever row is selected
                // at that moment. payType 1 goes through WxPayManager and any other value through
                // PayManager, both for the character pay type 5.
                if (charges == null) {
                    return;
                }
                ChargeInfo charge = charges.get(chargeAdapter.selectedPosition);
                // Any isSuccess value other than 1 ends here without starting a payment.
                if (isSuccess == 1) {
                    if (payType == 1) {
                        // Both prices are stored as strings and parsed with Double.parseDouble,
                        // which throws NumberFormatException on text that is not a number. The
                        // promotion price is passed before the list price.
                        WxPayManager.getInstance(CharacterActivity.this).startCoinPay(charge.title, Double.parseDouble(charge.promotionPrice), Double.parseDouble(charge.price), 5, CharacterActivity.this);
                    } else {
                        PayManager.getInstance(CharacterActivity.this).fetchOrder(charge.title, Double.parseDouble(charge.promotionPrice), Double.parseDouble(charge.price), 5, CharacterActivity.this);
                    }
                }
            }
        });
    }
}
