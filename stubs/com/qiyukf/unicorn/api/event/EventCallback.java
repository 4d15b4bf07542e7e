// Stand-in for NetEase Qiyu's EventCallback (not served on Maven Central).
package com.qiyukf.unicorn.api.event;

/**
 * Tells the SDK how an event was handled.
 */
public interface EventCallback<T> {

    void onProcessEventSuccess(T event);
}
