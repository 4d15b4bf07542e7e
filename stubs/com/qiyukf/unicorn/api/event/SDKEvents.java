// Stand-in for NetEase Qiyu's SDKEvents (not served on Maven Central).
package com.qiyukf.unicorn.api.event;

/**
 * Event handlers of the customer-service SDK.
 */
public class SDKEvents {

    public EventProcessFactory eventProcessFactory;
}
