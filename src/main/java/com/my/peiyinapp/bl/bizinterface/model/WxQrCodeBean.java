package com.my.peiyinapp.bl.bizinterface.model;

/**
 * WeChat service QR code (cmd 1186). The reply holds the code in data; the code is cached with the
 * time it stops being shown.
 */
public class WxQrCodeBean {

    /** How long a fetched code is shown before a new one is asked for. */
    private static final long VALID_MS = 24 * 60 * 60 * 1000L;

    private WxQrCodeBean data;
    private String qr_code;
    private long expire_time;

    public WxQrCodeBean getData() {
        return data;
    }

    public String getQr_code() {
        return qr_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void initExpireTime() {
        expire_time = System.currentTimeMillis() + VALID_MS;
    }
}
