/*
 * Shows the user's remaining points and lets them buy a point top-up product, with sales rules and
 * links shown under the list. initView binds the views, builds the linked rule text, and starts
 * two separate requests. One request sums the point balances into the header texts. The other
 * fills PointAdapter and the pay button price. The list's selected position picks both the price
 * shown and the product paid for. Paying requires login, agreement (asked by dialog if not yet
 * given), VIP status, a pay-type choice and a pay dialog whose close callback starts the payment.
 */
package com.my.peiyinapp.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.widget.ListViewForScrollView;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.PointInfo;
import com.my.peiyinapp.bl.bizinterface.model.PowerData;
import com.my.peiyinapp.bl.bizinterface.model.VipProductRsp;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.PayTypeDialog;
import com.my.peiyinapp.dialog.VipAgreementDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.util.ClickHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloneDialogHelper;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.ui.adapter.PointAdapter;
import com.my.peiyinapp.ui.main.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分加油包页
 */
public class PointOilBagActivity extends BaseActivity2 implements View.OnClickListener, ClickHandler {

    ImageView backImage;
    TextView titleText;
    LinearLayout rootLayout;
    TextView pointText;
    TextView monthText;
    TextView oilText;
    TextView tipText;
    TextView payText;
    TextView xieyiText;
    ImageView agreeImage;
    ListViewForScrollView pointList;

    /**
     * Replaced as a whole by the list from the loadPoints response.
     */
    List<PointInfo> pointInfos = new ArrayList<>();
    /**
     * These four sums start at zero and are only added to inside loadPoints, which initView calls
     * once.
     */
    float oilTotal = 0;
    float totalPoints = 0;
    float monthPoints = 0;
    float freePoints = 0;
    /**
     * Stays null until loadProducts succeeds; its indices match the adapter rows, so a list
     * position indexes it directly.
     */
    List<VipProducts> vipProducts;
    PointAdapter pointAdapter;
    /**
     * Set by tapping agreeImage (toggle) or by the agreement dialog's onAgree; it decides whether
     * paying must show that dialog first.
     */
    boolean agreed = false;

    /**
     * Tapping the law title in the tip text opens a TipDialog quoting the relevant article with a
     * single dismiss button.
     */
    ClickableSpan protocolSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            TipDialog dialog = new TipDialog(PointOilBagActivity.this);
            dialog.setTitle("消费者权益保护法");
            dialog.setContent("第二十五条 经营者采用网络、电视、电话、邮购等方式销售商品，消费者有权自收到商品之日起七日内退货，且无需说明理由，但下列商品除外：\n" +
                    "（一）消费者定作的；\n" +
                    "（二）鲜活易腐的；\n" +
                    "（三）在线下载或者消费者拆封的音像制品、计算机软件等数字化商品；\n" +
                    "（四）交付的报纸、期刊。");
            dialog.setConfirmButton("知道了", R.drawable.bg_tip, R.color.white, null);
            dialog.show();
        }
    };
    /**
     * Tapping the points-explanation link opens PointsExplanationActivity.
     */
    ClickableSpan explainSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            startActivity(new Intent(PointOilBagActivity.this, PointsExplanationActivity.class));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point_oil_bag;
    }

    /**
     * Views are bound before setupAgreementText, and the adapter is created before loadProducts,
     * because those steps write to the views and the adapter.
     */
    @Override
    protected void initView() {
        backImage = findViewById(R.id.m_back_iv);
        titleText = findViewById(R.id.m_title_tv);
        rootLayout = findViewById(R.id.m_root_ll);
        pointText = findViewById(R.id.m_point_tv);
        monthText = findViewById(R.id.m_month_tv);
        oilText = findViewById(R.id.m_oil_tv);
        pointList = findViewById(R.id.m_point_lv);
        tipText = findViewById(R.id.m_tip_tv);
        payText = findViewById(R.id.m_pay_tv);
        agreeImage = findViewById(R.id.m_agree_iv);
        xieyiText = findViewById(R.id.m_xieyi_tv);

        titleText.setText("积分加油包");
        CommonUtils2.setStatusBarPadding(this, rootLayout);

        pointAdapter = new PointAdapter(this);
        pointList.setAdapter(pointAdapter);
        pointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping the row that is already selected does nothing; any other row moves the
                // highlight and rewrites the pay label with that product's price.
                if (pointAdapter.getSelectedPosition() != position) {
                    pointAdapter.setSelectedPosition(position);
                    pointAdapter.notifyDataSetChanged();
                    payText.setText("确认协议并支付"+" ￥"+
                            CommonUtils2.formatDecimal("#.#", vipProducts.get(position).getRealprice()));
                }
            }
        });

        setupAgreementText();
        loadPoints();
        loadProducts();

        backImage.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        payText.setOnClickListener(this);
        xieyiText.setOnClickListener(this);
    }

    /**
     * Asks the rights endpoint with code "10006" and an empty body, then sums only the entries
     * whose sellgroup is "3", for example entries (free 10, monthly 100, oil 50) and (0, 20, 30)
     * give free 10, monthly 120, oil 80, total 210.
     */
    private void loadPoints() {
        PowerRequester.requestPower(this, BizPath.RIGHTS.getPath(), "10006", "", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                PowerData data = JsonUtil.fromJson(response, PowerData.class);
                pointInfos = data.data.numberdetail;
                for (int i = 0; i < pointInfos.size(); i++) {
                    // The balances come as strings, so each is parsed to float before adding.
                    if (pointInfos.get(i).sellgroup.equals("3")) {
                        freePoints += Float.parseFloat(pointInfos.get(i).remainingfree);
                        monthPoints += Float.parseFloat(pointInfos.get(i).remainingquantity);
                        oilTotal += Float.parseFloat(pointInfos.get(i).oil);
                    }
                }
                // The header total includes the free points, while the two detail lines show only
                // the monthly and oil parts.
                totalPoints = freePoints + monthPoints + oilTotal;
                // The int cast drops the fraction, so 210.7 shows as "210".
                pointText.setText(""+(int) totalPoints);
                monthText.setText("月剩余量（按月重置）："+(int) monthPoints+"积分");
                oilText.setText("加油包剩余量（长期有效）："+(int) oilTotal+"积分");
            }

            @Override
            public void onFailed(String msg) {
                // Inside the anonymous callback, this refers to the ResultCallback, not the
                // activity.
                ErrorHandler.handleError(this, msg);
            }

            @Override
            public void onFailed(String code, String error) {
                ErrorHandler.handleError(this, code, error);
            }
        });
    }

    /**
     * Both link ranges come from indexOf on the fixed text, so editing the wording must keep
     * "《消费者权益保护法》" and "积分说明" present or the start index becomes -1.
     */
    private void setupAgreementText() {
        String fullText = new String("1.必须开通VIP会员后，方可购买加油包，加油包购买后永久有效\n" +
                "2.加油包仅在会员有效期内能够使用，一旦会员资格过期，加油包将无法继续使用，您未使用的加油包积分会被保留\n" +
                "3.加油包可重复进行购买，容量会相应叠加\n" +
                "4.优先消耗会员包，当会员包消耗完毕后，再消耗加油包\n" +
                "5.购买后不支持退款，请试用满意后再购买，如有疑问请查看《消费者权益保护法》\n" +
                "6.查看积分说明");

        SpannableStringBuilder spannable = new SpannableStringBuilder(fullText);
        int startIndex = fullText.indexOf("《消费者权益保护法》");
        int endIndex = startIndex + "《消费者权益保护法》".length();
        spannable.setSpan(this.protocolSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spannable.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "积分说明" appears only in item 6, so the first match is the link.
        startIndex = fullText.indexOf("积分说明");
        endIndex = startIndex + "积分说明".length();
        spannable.setSpan(this.explainSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        colorSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        spannable.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setText(spannable);

        // Only the title is colored; the whole TextView is clickable through onClick.
        xieyiText.setText(Html.fromHtml("开通前请阅读<font color='#76BDFF'>《会员协议》</font>"));
    }

    /**
     * Requests products with body {"apiversion":"0","producttype":"103"} sent as JSON under code
     * "10201".
     */
    private void loadProducts() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("apiversion", "0");
        body.put("producttype", "103");
        PowerRequester.requestPower(this, BizPath.PRODUCT.getPath(), "10201", JsonUtil.toJson(body), new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                VipProductRsp vipProductRsp = JsonUtil.fromJson(response, VipProductRsp.class);
                // A null response or null data leaves vipProducts and the adapter unchanged.
                if (vipProductRsp != null && vipProductRsp.getData() != null) {
                    vipProducts = vipProductRsp.getData();
                    pointAdapter.setProducts(vipProducts);
                    pointAdapter.notifyDataSetChanged();
                    // The pay label starts with the first product's price; later row taps update
                    // it.
                    if (vipProducts != null && vipProducts.size() > 0) {
                        payText.setText("确认协议并支付"+" ￥"+
                                CommonUtils2.formatDecimal("#.#", vipProducts.get(0).getRealprice()));
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                ErrorHandler.handleError(this, msg);
            }

            @Override
            public void onFailed(String code, String error) {
                ErrorHandler.handleError(this, code, error);
            }
        });
    }

    /**
     * Dispatches the back, pay, agreement checkbox and agreement link taps.
     */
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
                        VipAgreementDialog dialog = new VipAgreementDialog(this);
                        dialog.setListener(new ActionListener() {
                            @Override
                            public void onAgree() {
                                agreeImage.setImageResource(R.mipmap.icon_choose);
                                agreed = true;
                                // Agreeing in the dialog also ticks the checkbox, so the next pay
                                // tap skips the dialog.
                                showPaySelector();
                            }

                            @Override
                            public void onPermissionResult(int[] productIds) {
                                // this here is the ActionListener, not the activity.
                                CloneDialogHelper.onResult(this, productIds);
                            }

                            @Override
                            public void onCancel() {
                                CloneDialogHelper.onCancel(this);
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
                // The icon is chosen from the old value before agreed is flipped, so it always
                // shows the new state.
                this.agreeImage.setImageResource(this.agreed?R.mipmap.icon_unchoose:R.mipmap.icon_choose);
                this.agreed = !this.agreed;
                break;
            case R.id.m_xieyi_tv:
                // The agreement page is opened through HelpActivity with the title "会员协议".
                String url = "https://www.agreement-host.example/newapp/default/#/pages/agreement/agreement?app=AI配音神器&abb=示例&c=示例科创集团&type=py&appid=YOUR_APP_ID";
                HelpActivity.start(this, "会员协议", url);
                break;
        }
    }

    /**
     * The VIP check comes after agreement, so a non-VIP user can agree and then get only the
     * toast.
     */
    private void showPaySelector() {
        if (!VipManager.getInstance().isVip()) {
            showToast("请先开通会员");
            return;
        }
        PayTypeDialog dialog = new PayTypeDialog(this);
        // The chosen pay type is passed on to payByType.
        dialog.setPayCallback(payType -> payByType(payType));
        dialog.show();
    }

    /**
     * Shows the pay dialog first; a product is bought only when that dialog closes with isSuccess
     * equal to 1.
     */
    private void payByType(int payType) {
        CommonUtils2.showPayDialog(this, payType, new CloseListener() {
            @Override
            public void onClose(int isSuccess) {
                // The selected position is read when the dialog closes, so the row selected at
                // that moment is the product charged.
                int position = pointAdapter.getSelectedPosition();
                // If products never loaded there is nothing to buy, so closing the dialog does
                // nothing.
                if (vipProducts == null) {
                    return;
                }
                String productName = vipProducts.get(position).getProductname();
                String productId = vipProducts.get(position).getProductid();
                if (isSuccess == 1) {
                    // Pay type 1 goes to WxPayManager and any other value goes to PayManager; both
                    // get the same arguments: product name, "7", the real price parsed to double
                    // twice, 1, an empty string, the product id and this activity.
                    if (payType == 1) {
                        WxPayManager.getInstance(PointOilBagActivity.this).startWxDataPay(productName, "7" , Double.parseDouble(vipProducts.get(position).getRealprice()), Double.parseDouble(vipProducts.get(position).getRealprice()), 1, "", productId, PointOilBagActivity.this);
                    } else {
                        PayManager.getInstance(PointOilBagActivity.this).subscribeMemberPrice(productName, "7", Double.parseDouble(vipProducts.get(position).getRealprice()), Double.parseDouble(vipProducts.get(position).getRealprice()), 1, "", productId, PointOilBagActivity.this);
                    }
                }
            }
        });
    }
}
