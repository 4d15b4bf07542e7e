// Stand-in for NetEase Qiyu's StatusBarNotificationConfig (not served on Maven Central).
package com.qiyukf.nimlib.sdk;

/**
 * Notification settings of the customer-service SDK.
 */
public class StatusBarNotificationConfig {
}
