// Stand-in for WeChat OpenSDK's WXAPIFactory (not served on Maven Central): WeChat is not
// installed, so no request is handed on; a mini-program share is printed to standard output.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

/**
 * Gives a WeChat interface that answers "not installed": sign-in, share and mini programs do not
 * open, sendReq returns false. A mini-program share handed to it prints its title and path.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
                if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message.mediaObject instanceof WXMiniProgramObject) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    System.out.println("WeChat mini-program share (not installed): " + share.message.title + " "
                            + ((WXMiniProgramObject) share.message.mediaObject).path);
                }
                return false;
            }
        };
    }
}
