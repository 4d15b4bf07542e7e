// Stand-in for Umeng's UMSLEnvelopeBuild (not served on Maven Central): holds the application
// context given to UMConfigure.
package com.umeng.commonsdk.stateless;

import android.content.Context;

/**
 * The application context Umeng was started with.
 */
public class UMSLEnvelopeBuild {

    public static Context mContext;
}
