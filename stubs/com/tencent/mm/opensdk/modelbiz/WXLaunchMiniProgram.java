// Stand-in for WeChat OpenSDK's WXLaunchMiniProgram (not served on Maven Central).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Opening a WeChat mini program.
 */
public class WXLaunchMiniProgram {

    /** Request to open a mini program. */
    public static class Req extends BaseReq {
        public static final int MINIPTOGRAM_TYPE_RELEASE = 0;

        public String userName;
        public String path;
        public int miniprogramType;
    }
}
