// Stand-in for xUtils 2 (com.lidroid.xutils, not served on Maven Central):
// the answer handed to a callback.
package com.lidroid.xutils.http;

/** A finished request's status code and result (for a download, the written file). */
public class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
