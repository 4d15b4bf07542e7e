package com.my.peiyinapp.bl.bizinterface.model;

/**
 * A created pay order (cmds 10401/10402): the order number and what the pay SDK needs (WeChat
 * partner, nonce, time stamp, signature and prepay id, or the Alipay order string in the body).
 */
public class WXPayData {
    private String outtradeno;
    private String mchId;
    private String nonceStr;
    private String timestamp;
    private String sign;
    private PayData paydata;

    public String getOuttradeno() {
        return outtradeno;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public PayData getPaydata() {
        return paydata;
    }

    /** The SDK part of the order. */
    public static class PayData {
        private String prepayId;
        private String body;

        public String getPrepayId() {
            return prepayId;
        }

        public String getBody() {
            return body;
        }
    }
}
