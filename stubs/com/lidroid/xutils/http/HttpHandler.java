// Stand-in for xUtils 2 (com.lidroid.xutils, not served on Maven Central):
// the handle of a running request.
package com.lidroid.xutils.http;

/** Handle of a running request; {@link #cancel} stops it and silences its callback. */
public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
