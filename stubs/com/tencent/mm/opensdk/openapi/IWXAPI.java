// Stand-in for WeChat OpenSDK's IWXAPI (not served on Maven Central).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * The WeChat app interface.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns false when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}
