// Stand-in for WeChat OpenSDK's SendMessageToWX (not served on Maven Central).
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Sharing a message to WeChat.
 */
public class SendMessageToWX {

    /** Request to share a message. */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public WXMediaMessage message;
        public int scene;
    }
}
