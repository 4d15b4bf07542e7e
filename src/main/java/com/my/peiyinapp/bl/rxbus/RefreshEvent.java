/*
 * Carries a name and an optional payload on the refresh bus. Most setters and getters read or
 * write the single value field, so the last one written wins and the typed getters cast it.
 */
package com.my.peiyinapp.bl.rxbus;

import com.my.peiyinapp.bl.bizinterface.model.CouponInfos;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.db.TTSData;

/**
 * Event posted on the RxBus tag "refresh". The name given to the constructor is what subscribers
 * switch on (read as tag, action, type or key); an optional payload travels in {@link #value}.
 */
public class RefreshEvent<T> {

    public String tag;
    public String action;
    public String type;
    public String key;
    public int index;
    public int tabIndex;
    public int position;
    public T value;
    private Mp3Info mp3Info;
    private String mediaType;

    /**
     * Copies the one name into all four fields, so subscribers reading any of them see the same
     * string.
     */
    public RefreshEvent(String tag) {
        this.tag = tag;
        this.action = tag;
        this.type = tag;
        this.key = tag;
    }

    public void setData(T data) {
        this.value = data;
    }

    public T getData() {
        return value;
    }

    public T getValue() {
        return value;
    }

    public void setTask(T task) {
        this.value = task;
    }

    public void setFenlei(T fenlei) {
        this.value = fenlei;
    }

    @SuppressWarnings("unchecked")
    public void setTtsData(TTSData data) {
        this.value = (T) data;
    }

    /**
     * Throws ClassCastException if value holds something else, for example a CouponInfos from
     * setCoupon.
     */
    public TTSData getTtsData() {
        return (TTSData) value;
    }

    public TTSData getWorkData() {
        return (TTSData) value;
    }

    @SuppressWarnings("unchecked")
    public void setCoupon(CouponInfos coupon) {
        this.value = (T) coupon;
    }

    public CouponInfos getCoupon() {
        return (CouponInfos) value;
    }

    public void setMediaInfo(Mp3Info info) {
        this.mp3Info = info;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMediaType(String type) {
        this.mediaType = type;
    }

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Reads mediaType, not the type field, so it stays null until setMediaType is called.
     */
    public String getType() {
        return mediaType;
    }

    public String getFileType() {
        return mediaType;
    }
}
