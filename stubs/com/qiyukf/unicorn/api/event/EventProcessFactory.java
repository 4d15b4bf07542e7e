// Stand-in for NetEase Qiyu's EventProcessFactory (not served on Maven Central).
package com.qiyukf.unicorn.api.event;

/**
 * Gives the handler of an SDK event type, or null.
 */
public interface EventProcessFactory {

    UnicornEventBase eventOf(int eventType);
}
