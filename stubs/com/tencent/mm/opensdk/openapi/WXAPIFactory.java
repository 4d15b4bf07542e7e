// Stand-in for WeChat OpenSDK's WXAPIFactory (not served on Maven Central): WeChat is not
// installed, so no request is handed on.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

/**
 * Gives a WeChat interface that answers "not installed": sign-in, share and mini programs do not
 * open, sendReq returns false.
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
                return false;
            }
        };
    }
}
