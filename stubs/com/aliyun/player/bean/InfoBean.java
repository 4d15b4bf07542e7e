// Stand-in for the Aliyun player's InfoBean (com.aliyun.player, not served on Maven Central).
package com.aliyun.player.bean;

/**
 * One piece of player information.
 */
public class InfoBean {

    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
