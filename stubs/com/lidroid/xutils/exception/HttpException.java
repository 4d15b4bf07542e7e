// Stand-in for xUtils 2 (com.lidroid.xutils, not served on Maven Central):
// a failed request.
package com.lidroid.xutils.exception;

/** A request that failed: the HTTP status (0 when none came back) and the cause. */
public class HttpException extends Exception {
    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
