/*
 * Shows the VIP product grid, the agreement notes with tappable links, the pay button and a coupon
 * countdown, and starts a payment for the chosen product. newInstance packs the product list into
 * the arguments. onCreateView registers on RxBus and then runs initViews, which selects product 0
 * and wires the click handlers. selectProduct, showPayDialog and the "refresh" bus handler all
 * read and write the same fields (payPrice, realPrice, productId, coupon, couponAvailable,
 * agreed), so the price sent to payment is whatever the most recent of them left behind. The bus
 * registration lasts until onDestroy.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.dialog.ConfirmDialog;
import com.my.peiyinapp.dialog.EquityDialog;
import com.my.peiyinapp.dialog.PayTypeDialog;
import com.my.peiyinapp.dialog.TipDialog;
import com.my.peiyinapp.dialog.VipAgreementDialog;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.payment.consume.VipManager;
import com.my.peiyinapp.PayRecorder;
import com.my.peiyinapp.ui.adapter.VipProductAdapter;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.peiyinapp.ui.usercenter.PointOilBagActivity;
import com.my.peiyinapp.ui.usercenter.PointsExplanationActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;
import com.my.widget.GridViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.my.peiyinapp.util.PrefUtil;

public class VipFragment extends Fragment implements View.OnClickListener {
    GridViewForScrollView vipGridView;
    /**
     * Set from the index returned by PayTypeDialog. 1 sends the order to WxPayManager, and any
     * other value sends it to PayManager.
     */
    private int payType = 2;
    TextView payTv, tipTv, couponPriceTv, couponNameTv;
    String productName, productId;
    /**
     * Amount actually charged, after any coupon discount. It is kept as a string and parsed again
     * at every payment call.
     */
    String payPrice;
    /**
     * The selected product's undiscounted real price, passed to payment alongside payPrice.
     */
    String realPrice;
    int selectedIndex = 0;
    String firstPromotePrice;
    /**
     * The list is cast to Serializable, so the list implementation passed in must itself implement
     * Serializable, or the cast throws ClassCastException.
     */
    public static VipFragment newInstance(List<VipProducts> vipProducts) {
        VipFragment fragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vips", (Serializable) vipProducts);
        fragment.setArguments(bundle);
        return fragment;
    }

    ImageView agreeIv;
    TextView agreementTv;
    LinearLayout couponLayout;
    /**
     * True only while a stored coupon may be applied. selectProduct re-derives it from the
     * "vip_coupon" preference, and the payment and expiry paths clear it.
     */
    boolean couponAvailable = false;
    /**
     * Set when a payment flow starts or a "coupon_pay" event arrives. A later "userinfo" event
     * uses it to decide whether the stored coupon has been consumed.
     */
    boolean couponPending = false;
    /**
     * Lets the "pay_vip_success" handler send analytics once per payment started here, and ignore
     * successes it did not start.
     */
    boolean waitingPayResult = false;
    CouponInfos coupon;
    /**
     * A value of 1 marks a subscription product. showPayDialog sends these straight to payByCoupon
     * and skips the pay-type dialog.
     */
    int isSubscribe;
    GradientView pointView;
    /**
     * Passed unchanged to both payment managers. Nothing in this class reassigns it.
     */
    private int sourceType = 1;
    /**
     * Id of the last product whose name contains "life". A coupon id is sent with an order only
     * when productId equals this value.
     */
    String lifeProductId;
    CountdownView countdownView;

    /**
     * Adds colour and click spans by searching the text for each marked phrase. Every phrase must
     * appear literally in the text, because indexOf returns -1 otherwise and setSpan rejects a
     * negative start.
     */
    private void initAgreementText() {
        String text = "1、请试听满意后再购买(如有疑问请查看《消费者权益保护法》）\n" +
                "2、若开通会员后10分钟内会员仍未到账，请在个人中心页面点击 “刷新会员”或联系客服\n" +
                "3、开通会员则默认您已同意《用户协议》、《隐私协议》及《会员协议》。\n" +
                "4、VIP特权仅限于智能配音的导出和分享，暂不支持真人配音，真人配音一单一价，若有其他疑问，请咨询客服。\n" +
                "5、特权时长中,1个月=30天。\n" +
                "6、查看会员权益对比。\n" +
                "7、查看积分说明。\n" +
                "如有其他疑问，请联系客服";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int xieyi = text.indexOf("《用户协议》");
        // Blue marks tappable links. The two red spans further down flag the consumer-law link and
        // the warning that live dubbing is not covered.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(userAgreementSpan, xieyi, xieyi + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, xieyi, xieyi + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int yinsi = text.indexOf("《隐私协议》");
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(privacySpan, yinsi, yinsi + "《隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, yinsi, yinsi + "《隐私协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int memXieyi = text.indexOf("《会员协议》");
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(memberAgreementSpan, memXieyi, memXieyi + "《会员协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span3, memXieyi, memXieyi + "《会员协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int xiaofei = text.indexOf("《消费者权益保护法》");
        ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(consumerRightsSpan, xiaofei, xiaofei + "《消费者权益保护法》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span4, xiaofei, xiaofei + "《消费者权益保护法》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This phrase gets colour only, with no ClickableSpan, so tapping it does nothing.
        int shenjin = text.indexOf("暂不支持真人配音");
        ForegroundColorSpan span5 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(span5, shenjin, shenjin + "暂不支持真人配音".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int quanyi = text.indexOf("权益对比");
        ForegroundColorSpan span6 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(equitySpan, quanyi, quanyi + "权益对比".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span6, quanyi, quanyi + "权益对比".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int jifen = text.indexOf("积分说明");
        ForegroundColorSpan span7 = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(pointsSpan, jifen, jifen + "积分说明".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span7, jifen, jifen + "积分说明".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView never forwards touches to the ClickableSpans,
        // and none of the links would respond.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);
    }

    /**
     * The span fields are built as the fragment is constructed, before initAgreementText uses
     * them. Each one calls getActivity() only when tapped, so it depends on the fragment being
     * attached at that moment.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.openWebView(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策",
                    "https://www.app.example/newapp/default/#/pages/privacy/py/privacy?app=ExampleApp&abb=ExampleSoft&c=ExampleSoftCo&type=py&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.openWebView(getActivity(), "用户服务条款",
                    "https://www.app.example/newapp/default/#/?app=ExampleApp&abb=ExampleSoft&c=ExampleSoftCo&type=py&appid=YOUR_APP_ID");
        }
    };

    ClickableSpan memberAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            HelpActivity.openWebView(getActivity(), "会员服务协议",
                    "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=ExampleApp&abb=ExampleSoft&c=ExampleSoftCo&type=py&appid=YOUR_APP_ID");
        }
    };

    /**
     * Shows the quoted consumer-law article, including its exceptions such as downloaded digital
     * goods, in a one-button tip dialog.
     */
    ClickableSpan consumerRightsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            TipDialog dialog = new TipDialog(requireActivity());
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

    ClickableSpan equitySpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            EquityDialog equityDialog = new EquityDialog(getActivity());
            equityDialog.setCanceledOnTouchOutside(true);
            equityDialog.show();

        }
    };

    ClickableSpan pointsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getActivity(), PointsExplanationActivity.class));

        }
    };

    VipProductAdapter adapter;

    List<VipProducts> vipProducts;

    /**
     * Must run after vipProducts is read from the arguments, because the adapter receives that
     * list.
     */
    private void initVipGrid() {
        adapter = new VipProductAdapter(getActivity());
        adapter.setData(vipProducts);
        vipGridView.setAdapter(adapter);
        vipGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the item that is already selected is ignored, so prices are not
                // recomputed needlessly.
                if (adapter.selectedPosition != i)
                    selectProduct(i);

            }
        });
    }

    boolean agreed = false;

    /**
     * Recomputes every price field for the product at index and updates the pay label and the grid
     * highlight. Both prices first take the product's real price. If the user is not a VIP, the
     * "vip_coupon" preference is non-empty and the price is above 90, coupon.price is subtracted.
     * For example, a real price of "198" with a coupon price of "30" gives the string "168.0".
     * This relies on a "coupon_get" event having set coupon whenever that preference is non-empty.
     */
    private void selectProduct(int index) {
        selectedIndex = index;
        payPrice = vipProducts.get(index).getRealprice();
        realPrice = payPrice;
        // couponAvailable is reset from the stored preference each time, so a coupon cleared
        // elsewhere stops applying on the next selection.
        if (StringUtil.isEmpty((String) PrefUtil.get(getActivity(), "vip_coupon", ""))) {
            couponAvailable = false;
        } else {
            couponAvailable = true;
        }
        firstPromotePrice = vipProducts.get(index).getFirstpromoteprice();
        productName = vipProducts.get(index).getProductname();
        productId = vipProducts.get(index).getProductid();
        isSubscribe = vipProducts.get(index).getIssubscribe();
        if (!VipManager.getInstance().isVip()) {
            // Both branches apply the same rule: a price above 90 with a coupon available gets the
            // discount.
            if (productName.contains("viplife")) {
                if (Float.parseFloat(payPrice) > 90 && couponAvailable) {
                    payPrice = "" + (Float.parseFloat(vipProducts.get(index).getRealprice()) - Float.parseFloat(coupon.price));
                    couponAvailable = true;
                }

            } else {
                if (Float.parseFloat(payPrice) > 90 && couponAvailable) {
                    payPrice = "" + (Float.parseFloat(vipProducts.get(index).getRealprice()) - Float.parseFloat(coupon.price));
                    couponAvailable = true;
                }

            }
        }
        // The label reads "confirm agreement and pay ¥" followed by payPrice. Because of the
        // string concatenation, a computed price shows as a float string such as "168.0".
        payTv.setText("确认协议并支付￥" + payPrice);
        // selectedPosition is the shared record of the current choice. The "userinfo" and
        // "coupon_over" handlers read it back later.
        adapter.selectedPosition = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the product list, looks up the views and builds the agreement text. When the list is
     * non-empty, it makes product 0 the default selection and sizes the grid to the product count.
     * A null or empty list leaves the prices null and the grid empty.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            vipProducts = (List<VipProducts>) getArguments().getSerializable("vips");
        }
        vipGridView = view.findViewById(R.id.m_vip_gv);
        payTv = view.findViewById(R.id.m_pay_tv);
        ImageView wxIv = view.findViewById(R.id.m_choose_wx_iv);
        ImageView aliIv = view.findViewById(R.id.m_choose_ali_iv);
        agreeIv = view.findViewById(R.id.m_agree_iv);
        agreementTv = view.findViewById(R.id.m_xieyi_tv);
        ImageView vipIv = view.findViewById(R.id.m_vip_iv);
        tipTv = view.findViewById(R.id.m_tip_tv);
        pointView = view.findViewById(R.id.m_point_tv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv = view.findViewById(R.id.m_coupon_price_tv);
        countdownView = view.findViewById(R.id.m_coupon_time_tv);
        couponNameTv = view.findViewById(R.id.m_coupon_name_tv);
        initAgreementText();
        if (vipProducts != null && vipProducts.size() > 0) {
            // The loop does not stop at the first match, so with several "life" products the last
            // one's id is kept.
            for (int i = 0; i < vipProducts.size(); i++) {
                if (vipProducts.get(i).getProductname().contains("life")) {
                    lifeProductId = vipProducts.get(i).getProductid();
                }
            }
            payPrice = vipProducts.get(0).getRealprice();
            realPrice = payPrice;
            firstPromotePrice = vipProducts.get(0).getFirstpromoteprice();
            productName = vipProducts.get(0).getProductname();
            productId = vipProducts.get(0).getProductid();
            if (vipProducts.get(0).getIssubscribe() != null){
                isSubscribe = vipProducts.get(0).getIssubscribe();
            }else {
                isSubscribe = 0;
            }
            // For subscription products the label shows firstPromotePrice. payPrice still holds
            // the real price, and that is the value the payment calls send.
            if (isSubscribe == 1) {
                payTv.setText("确认协议并支付￥" + firstPromotePrice);
            } else {
                payPrice = vipProducts.get(0).getRealprice();
                payTv.setText("确认协议并支付￥" + payPrice);
            }
            // With four or more products the grid uses two columns and wider margins. Otherwise
            // three columns fit the products in one row.
            if (vipProducts.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayHelper.dp2px(50f, getActivity()), DisplayHelper.dp2px(20f, getActivity()), DisplayHelper.dp2px(50f, getActivity()), DisplayHelper.dp2px(25f, getActivity()));
                vipGridView.setLayoutParams(params);
                vipGridView.setHorizontalSpacing(DisplayHelper.dp2px(30f, getActivity()));
                vipGridView.setVerticalSpacing(DisplayHelper.dp2px(25f, getActivity()));
                vipGridView.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DisplayHelper.dp2px(20f, getActivity()), DisplayHelper.dp2px(10f, getActivity()), DisplayHelper.dp2px(20f, getActivity()), DisplayHelper.dp2px(0f, getActivity()));
                vipGridView.setLayoutParams(params);
                vipGridView.setHorizontalSpacing(DisplayHelper.dp2px(15f, getActivity()));
                vipGridView.setVerticalSpacing(DisplayHelper.dp2px(0f, getActivity()));
                vipGridView.setNumColumns(3);
            }
        }
        agreementTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>《会员协议》</font>"));
        // The points entry is shown only to users who are already VIP.
        if (!VipManager.getInstance().isVip()) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
        payTv.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        pointView.setOnClickListener(this);
        // The adapter is created last. Bus handlers use it, but they run on the main thread and
        // cannot run while this method is still executing.
        initVipGrid();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_pay_tv:
                // A logged-in user has to accept the agreement before payment. Either the checkbox
                // is already set, or the dialog's onAgree sets it and then continues to
                // showPayDialog.
                if (UserManager.getInstance(getActivity()).isLoggedIn()) {
                    if (!agreed) {
                        VipAgreementDialog vipAgreementDialog = new VipAgreementDialog(getActivity());
                        vipAgreementDialog.setListener(new ActionListener() {
                            @Override
                            public void onAgree() {
                                agreeIv.setImageResource(R.mipmap.icon_choice_red);
                                agreed = true;
                                showPayDialog();
                            }
                        });
                        vipAgreementDialog.show();
                    } else {
                        showPayDialog();
                    }
                } else {
                    // Not logged in: confirming the dialog opens the login flow. The payment is
                    // not resumed afterwards, so the user has to tap pay again.
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            CommonUtils2.navigateToLogin(getActivity());
                        }
                    });
                    dialog.show();
                }
                break;
            // Toggles the agreement checkbox, and its icon, without starting a payment.
            case R.id.m_agree_iv:
                if (agreed) {
                    agreed = false;
                    agreeIv.setImageResource(R.mipmap.icon_unchoose);
                } else {
                    agreeIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }

                break;
            case R.id.m_point_tv:
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), PointOilBagActivity.class));
                } else {
                    CommonUtils2.navigateToLogin(getActivity());
                }
                break;

            case R.id.m_xieyi_tv:

                HelpActivity.openWebView(getActivity(), "会员协议",
                        "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=ExampleApp&abb=ExampleSoft&c=ExampleSoftCo&type=py&appid=YOUR_APP_ID");

                break;
        }
    }

    /**
     * Subscription products (isSubscribe 1) go straight to PayManager through payByCoupon. Other
     * products go through PayTypeDialog, then a confirmation dialog, then WxPayManager or
     * PayManager depending on the chosen type.
     */
    private void showPayDialog() {

        if (TextUtils.equals("1", String.valueOf(isSubscribe))) {
            // The tip for this pay type is shown until the user confirms it once (index 1). The
            // stored flag then skips the tip on every later subscription payment.
            boolean alipayAgreed = (boolean) PrefUtil.get(getActivity(), "alipay_pay_tip", false);
            if (alipayAgreed) {
                payByCoupon();
            } else {
                CommonUtils2.showPayDialog(getActivity(), 2, new CloseListener() {
                    @Override
                    public void onClose(int index) {
                        if (index == 1) {
                            PrefUtil.put(getActivity(), "alipay_pay_tip", true);
                            payByCoupon();
                        }
                    }
                });
            }
        } else {
            PayTypeDialog dialog = new PayTypeDialog(getActivity(), String.valueOf(isSubscribe));
            dialog.setPayCallback(new CloseListener() {
                                      @Override
                                      public void onClose(int index) {
                                          payType = index;
                                          // A coupon never applies when the undiscounted price is
                                          // below 90.
                                          if (Float.parseFloat(realPrice) < 90) {
                                              couponAvailable = false;
                                          }
                                          if (couponAvailable) {
                                              // end_time is compared in seconds against the
                                              // current time in seconds. For example, an end_time
                                              // of 1000 at 1,000,500 ms gives 1000 − 1000 = 0, so
                                              // the coupon has expired and payPrice falls back to
                                              // realPrice.
                                              long lastTime = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                                              if (lastTime <= 0) {
                                                  payPrice = realPrice;
                                              }
                                          }
                                          // Both flags are set before the confirmation dialog, so
                                          // they stay set even if the user cancels it.
                                          couponPending = true;
                                          waitingPayResult = true;
                                          CommonUtils2.showPayDialog(getActivity(), payType, new CloseListener() {
                                              @Override
                                              public void onClose(int index1) {
                                                  // Only index 1 from the confirmation dialog starts
                                                  // an order. Any other value ends the flow with no
                                                  // order.
                                                  if (index1 == 1) {
                                                      // "0" means no coupon. A real id is sent only for
                                                      // the lifetime product, when a coupon has been
                                                      // received and the user is not yet a VIP.
                                                      String couponId = "0";
                                                      if (productId.equals(lifeProductId) && coupon != null) {
                                                          if (!VipManager.getInstance().isVip()) {
                                                              couponId = String.valueOf(coupon.id);
                                                          }
                                                      }
                                                      // WeChat orders carry the literal "1" and PayManager
                                                      // orders carry "2", matching the payType values.
                                                      if (payType == 1) {
                                                          WxPayManager.getInstance(getActivity()).startWxDataPay(
                                                                  productName,
                                                                  "1",
                                                                  Double.parseDouble(payPrice),
                                                                  Double.parseDouble(realPrice),
                                                                  sourceType,
                                                                  couponId,
                                                                  productId,
                                                                  getActivity()
                                                          );
                                                      } else {
                                                          PayManager.getInstance(getActivity()).subscribeMemberPrice(
                                                                  productName,
                                                                  "2",
                                                                  Double.parseDouble(payPrice),
                                                                  Double.parseDouble(realPrice),
                                                                  sourceType,
                                                                  couponId,
                                                                  productId,
                                                                  getActivity());
                                                      }
                                                  }
                                              }
                                          });
                                      }
                                  }
            );

            dialog.show();
        }

    }

    /**
     * Used for subscription products. It attaches the coupon id for the lifetime product whenever
     * a coupon exists, without checking VIP status as the other path does. The order always goes
     * through PayManager with "2".
     */
    private void payByCoupon() {
        String couponId = "0";
        if (productId.equals(lifeProductId)) {
            if (coupon != null)
                couponId = String.valueOf(coupon.id);
        }
        PayManager.getInstance(getActivity()).subscribeMemberPrice(
                productName,
                "2",
                Double.parseDouble(payPrice),
                Double.parseDouble(realPrice),
                sourceType,
                couponId,
                productId,
                getActivity());
    }

    /**
     * The fragment subscribes to the bus before initViews runs, so events posted from then on
     * reach onRefresh once the views and adapter exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, null);
        RxBus.get().register(this);
        initViews(view);
        return view;
    }

    /**
     * Matches the register call in onCreateView, so this fragment stops receiving "refresh" events
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Dispatches on event.tag. Each branch updates the shared price, coupon and agreement state
     * that selectProduct and the payment paths read.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // An agreement accepted on another screen also ticks this screen's checkbox.
        if (event.tag.equals("agree_vip") || event.tag.equals("agree_xieyi")) {
            agreed = true;
            agreeIv.setImageResource(R.mipmap.icon_choice_red);
        } else if (event.tag.equals("pay_vip_success")) {
            Log.e("##############", "onRefresh   pay_vip_success -------");
            if (waitingPayResult) {
                float money = Float.parseFloat(payPrice);
                Map<String, String> map = new HashMap<>();
                map.put("userid", UserManager.getInstance(getActivity()).userId);
                map.put("orderid", vipProducts.get(selectedIndex).getProductid());
                // A quantity of 360 or more is reported as a lifetime membership. Otherwise it is
                // reported in months, so a quantity of 12 becomes "VIP-12个月".
                if (Integer.parseInt(vipProducts.get(selectedIndex).getQuantity() + "") >= 360) {
                    map.put("item", "VIP-终身会员");
                } else {
                    map.put("item", "VIP-" + vipProducts.get(selectedIndex).getQuantity() + "个月");
                }
                map.put("amount", money + "");
                MobclickAgent.onEvent(getActivity(), "__finish_payment", map);
                // The recorded amount is the discounted payPrice, not realPrice.
                PayRecorder.Holder.getInstance().recordPay(getActivity(), payPrice);
                waitingPayResult = false;
            }
        } else if (event.tag.equals("coupon_get")) {
            // VIP users never see the coupon, and their prices are left untouched.
            if (VipManager.getInstance().isVip()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            coupon = event.getCoupon();
            if (coupon == null)
                return;
            // A received coupon moves the selection back to product 0 and shows the coupon's
            // amount and description. Type "1" stops at that point and leaves the prices
            // unchanged.
            if (vipProducts.size() > 0) {
                couponPriceTv.setText("" + CommonUtils2.formatDecimal("#.##", coupon.price));
                couponNameTv.setText(coupon.desc);
                adapter.selectedPosition = 0;
                adapter.notifyDataSetChanged();
                couponLayout.setVisibility(View.VISIBLE);
                couponLayout.setClickable(false);
                couponAvailable = true;
                if ("1".equals(event.type))
                    return;
                realPrice = vipProducts.get(0).getRealprice();
                // The discount is applied here to product 0 without the above-90 check that
                // selectProduct uses.
                payPrice = "" + (Float.parseFloat(vipProducts.get(0).getRealprice()) - Float.parseFloat(coupon.price));
                productName = vipProducts.get(0).getProductname();
                productId = vipProducts.get(0).getProductid();
                couponLayout.setVisibility(View.VISIBLE);
                payTv.setText("确认协议并支付￥" + payPrice);
                // Remaining validity in seconds. For example, an end_time of 5000 at 4000 s leaves
                // 1000 s, which starts the countdown at 1,000,000 ms. A negative value hides the
                // coupon instead.
                long lastTime = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if (lastTime < 0) {
                    couponLayout.setVisibility(View.GONE);
                } else {
                    DynamicConfig.Builder configBuilder;
                    // base is the coupon's total validity. Validity of under one day shows hours,
                    // minutes and seconds, and both shorter branches build the same configuration.
                    // Longer validity also shows days.
                    long base = Long.parseLong(coupon.end_time) - Long.parseLong(coupon.start_time);
                    if (base < 60 * 60) {
                        configBuilder = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    } else if (base < 60 * 60 * 24) {

                        configBuilder = new DynamicConfig.Builder()
                                .setShowDay(false)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    } else {
                        configBuilder = new DynamicConfig.Builder()
                                .setShowDay(true)
                                .setShowHour(true)
                                .setShowMinute(true)
                                .setShowSecond(true)
                                .setShowMillisecond(false);
                    }
                    DynamicConfig config = configBuilder.build();
                    //设置倒计时相关配置
                    countdownView.dynamicShow(config);
                    //设置倒计时时间，以毫秒为单位
                    countdownView.start(lastTime * 1000);
                    // When the countdown reaches zero, a "coupon_over" event is posted, and this
                    // same method handles it.
                    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            RxBus.get().post("refresh", new RefreshEvent("coupon_over"));
                        }
                    });
                }
            }
        } else if (event.tag.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        } else if (event.tag.equals("coupon_over")) {
            // Deletes the stored coupon file, hides the coupon and turns the discount off. Only
            // the product-0 label is reset, because that is the product the "coupon_get" handler
            // discounted.
            File file = new File(StoragePaths.getCouponPath());
            file.delete();
            couponLayout.setVisibility(View.GONE);
            couponAvailable = false;
            if (adapter.selectedPosition == 0) {
                payPrice = vipProducts.get(0).getRealprice();
                realPrice = payPrice;
                payTv.setText("确认协议并支付￥" + payPrice);
            }
        } else if (event.tag.equals("userinfo")) {
            // This local string hides the coupon field within the branch and holds the stored
            // coupon preference.
            String coupon = (String) PrefUtil.get(getActivity(), "vip_coupon", "");
            // After a payment was started, a refreshed user profile with the coupon still stored
            // means the coupon has been spent. The preference is removed and "coupon_use" is
            // posted to hide the coupon row.
            if (couponPending) {
                //优惠券被使用了
                if (couponAvailable && !StringUtil.isEmpty(coupon)) {
                    PrefUtil.remove(getActivity(), "vip_coupon");
                    RxBus.get().post("refresh", new RefreshEvent("coupon_use"));
                }
            }
            // Re-runs the current selection. With the preference removed, couponAvailable becomes
            // false and payPrice returns to the real price.
            selectProduct(adapter.selectedPosition);
        } else if (event.tag.equals("coupon_pay")) {
            // Marks the coupon as pending so the next "userinfo" event can consume it.
            couponPending = true;
        }
    }
}
