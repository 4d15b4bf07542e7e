// Stand-in for the old WeChat SDK's BaseReq (not served on Maven Central).
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {

    public String transaction;
}
