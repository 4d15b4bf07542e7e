// Stand-in for NetEase Qiyu's YSFOptions (not served on Maven Central).
package com.qiyukf.unicorn.api;

import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.event.SDKEvents;

/**
 * Options of the customer-service SDK.
 */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
    public SDKEvents sdkEvents;
}
