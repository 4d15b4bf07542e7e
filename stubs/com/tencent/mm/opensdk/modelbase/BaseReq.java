// Stand-in for WeChat OpenSDK's BaseReq (not served on Maven Central).
package com.tencent.mm.opensdk.modelbase;

/**
 * A request sent to WeChat.
 */
public abstract class BaseReq {

    public String transaction;
}
