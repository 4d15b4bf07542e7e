/*
 * Sells voice-clone products in a grid and starts their payment. When the view is built, the
 * fragment requests the product list; a successful reply fills the adapter and selects the first
 * item, which also sets the pay button's price text. Paying requires a loaded list, a logged-in
 * user and an accepted agreement, reached either by the check icon or by the agreement dialog. The
 * request then goes to the pay-type dialog and a confirm dialog, and finally to the payment
 * manager that matches the chosen type, using the product currently selected in the adapter.
 */
package com.my.peiyinapp.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ActionListener;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ErrorHandler;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.ResultCallback;
import com.my.peiyinapp.api.coinvip.PayManager;
import com.my.peiyinapp.bl.bizinterface.model.VipProductRsp;
import com.my.peiyinapp.bl.bizinterface.model.VipProducts;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.JsonUtil;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.coinvip.WxPayManager;
import com.my.peiyinapp.dialog.PayTypeDialog;
import com.my.peiyinapp.dialog.VipAgreementDialog;
import com.my.peiyinapp.network.BizPath;
import com.my.peiyinapp.network.PowerRequester;
import com.my.peiyinapp.ui.adapter.VipProductAdapter;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.widget.GridViewForScrollView;

import java.util.HashMap;
import java.util.List;

/**
 * Second page of {@link com.my.peiyinapp.ui.usercenter.ChargeActivity}: sells voice-clone training
 * slots, the clone products (producttype 104), paid as VipFragment pays for VIP with pay type 10.
 */
public class VoiceCloneFragment extends Fragment implements View.OnClickListener {
    GridViewForScrollView productGridView;
    TextView payTv;
    ImageView agreeIv;
    VipProductAdapter adapter;
    /**
     * Stays null until a non-empty list arrives, and the pay button does nothing until then.
     */
    List<VipProducts> cloneProducts;
    /**
     * Toggled by the check icon and set to true when the agreement dialog is accepted.
     */
    boolean agreed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice_clone, container, false);
        productGridView = view.findViewById(R.id.m_clone_gv);
        payTv = view.findViewById(R.id.m_pay_tv);
        agreeIv = view.findViewById(R.id.m_agree_iv);
        TextView agreementTv = view.findViewById(R.id.m_xieyi_tv);
        TextView tipTv = view.findViewById(R.id.m_tip_tv);
        tipTv.setText("声音克隆：录制或上传一段声音，训练出专属于你的配音主播。");
        agreementTv.setText(Html.fromHtml("开通前请阅读<font color='#3A9FFB'>《会员协议》</font>"));
        adapter = new VipProductAdapter(getActivity());
        productGridView.setAdapter(adapter);
        productGridView.setOnItemClickListener((parent, v, position, id) -> selectProduct(position));
        payTv.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        loadCloneProducts();
        return view;
    }

    private void selectProduct(int index) {
        // The adapter's selectedPosition is the single record of the choice; showPayDialog reads
        // it later.
        adapter.selectedPosition = index;
        adapter.notifyDataSetChanged();
        // For example, selecting index 1 changes the button to end with the second product's
        // realprice.
        payTv.setText("确认协议并支付￥" + cloneProducts.get(index).getRealprice());
    }

    private void loadCloneProducts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("apiversion", "0");
        params.put("producttype", "104");
        // The path from BizPath.PRODUCT, the code "10201" and the JSON parameters are sent as they
        // are.
        PowerRequester.requestPower(getActivity(), BizPath.PRODUCT.getPath(), "10201", JsonUtil.toJson(params), new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                VipProductRsp resp = JsonUtil.fromJson(result, VipProductRsp.class);
                // The reply is ignored once the view is gone, and also when it is empty, which
                // leaves cloneProducts null.
                if (getView() == null || resp == null || resp.getData() == null || resp.getData().isEmpty()) return;
                cloneProducts = resp.getData();
                adapter.setData(cloneProducts);
                // Selecting the first product right away gives the pay button a price before any
                // tap.
                selectProduct(0);
            }

            @Override
            public void onFailed(String error) {
                ErrorHandler.showError(this, error);
            }

            @Override
            public void onFailed(String code, String msg) {
                ErrorHandler.handleError(this, code, msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_pay_tv:
                // Taps are ignored until the products have loaded.
                if (cloneProducts == null) return;
                if (!UserManager.getInstance(getActivity()).isLoggedIn()) {
                    CommonUtils2.navigateToLogin(getActivity());
                } else if (!agreed) {
                    VipAgreementDialog dialog = new VipAgreementDialog(getActivity());
                    dialog.setListener(new ActionListener() {
                        @Override
                        public void onAgree() {
                            agreeIv.setImageResource(R.mipmap.icon_choice_red);
                            agreed = true;
                            showPayDialog();
                        }
                    });
                    dialog.show();
                } else {
                    showPayDialog();
                }
                break;
            case R.id.m_agree_iv:
                // The icon can also untick the agreement, and the next pay tap then shows the
                // dialog again.
                agreed = !agreed;
                agreeIv.setImageResource(agreed ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
                break;
            case R.id.m_xieyi_tv:
                // Opens the membership agreement in an in-app web view.
                HelpActivity.openWebView(getActivity(), "会员协议",
                        "https://www.app.example/newapp/default/#/pages/agreement/agreement?app=ExampleApp&abb=ExampleSoft&c=ExampleSoftCo&type=py&appid=YOUR_APP_ID");
                break;
        }
    }

    /** The pay type picker, then the confirm dialog; pay type 1 is WeChat, any other Alipay. */
    private void showPayDialog() {
        PayTypeDialog dialog = new PayTypeDialog(getActivity());
        dialog.setPayCallback(payType -> CommonUtils2.showPayDialog(getActivity(), payType, confirmed -> {
            // Only a confirm result of 1 continues; any other value ends the flow without paying.
            if (confirmed != 1) return;
            VipProducts product = cloneProducts.get(adapter.selectedPosition);
            // realprice is a string; it is parsed once and passed as both amount arguments.
            double price = Double.parseDouble(product.getRealprice());
            if (payType == 1) {
                // The pay channel argument is "1" here and "2" in the other branch, matching the
                // chosen pay type.
                WxPayManager.getInstance(getActivity()).startWxDataPay(product.getProductname(), "1", price, price,
                        10, "", product.getProductid(), getActivity());
            } else {
                PayManager.getInstance(getActivity()).subscribeMemberPrice(product.getProductname(), "2", price, price,
                        10, "", product.getProductid(), getActivity());
            }
        }));
        dialog.show();
    }
}
