// Stand-in for WeChat OpenSDK's WXMiniProgramObject (not served on Maven Central).
package com.tencent.mm.opensdk.modelmsg;

/**
 * A mini-program card to share to WeChat.
 */
public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
    public String userName;
    public String path;
}
