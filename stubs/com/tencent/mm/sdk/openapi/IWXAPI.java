// Stand-in for the old WeChat SDK's IWXAPI (not served on Maven Central).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The WeChat app interface.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns false when the request could not be handed to WeChat. */
    boolean sendReq(BaseReq req);
}
