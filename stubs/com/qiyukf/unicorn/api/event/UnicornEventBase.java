// Stand-in for NetEase Qiyu's UnicornEventBase (not served on Maven Central).
package com.qiyukf.unicorn.api.event;

import android.content.Context;

/**
 * Handler of one SDK event.
 */
public interface UnicornEventBase<T> {

    void onEvent(T event, Context context, EventCallback<T> callback);

    boolean onDenyEvent(Context context, T event);
}
