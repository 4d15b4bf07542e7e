/*
 * Static entry points that take a pay callback with either WXPayData or separate payment fields.
 * Both bodies are empty, so calls have no effect.
 */
package com.my.peiyinapp.api.request;

import com.my.peiyinapp.bl.bizinterface.model.WXPayData;

import com.my.peiyinapp.api.request.WxPayPresenter.PayCallback;

public final class MusicReporter {
    public static void reportData(PayCallback payCallback, WXPayData data) {
    }

    public static void reportPayment(PayCallback payCallback, String orderNo, String productName, String productId, String amount, String customerId, String paymentMethod, String status) {
    }
}
