/*
 * Callback pair through which CoinConsumeHelper.consumeCoins reports a completed spend or a
 * cancel.
 */
package com.my.peiyinapp.payment.consume;

public interface ConsumeCallback {

    /**
     * 消费成功后的回调
     */
    void onConsumed();

    /**
     * 取消消费的回调
     */
    void onCancelled();

}
