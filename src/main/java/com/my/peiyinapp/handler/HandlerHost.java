package com.my.peiyinapp.handler;

/**
 * An object that runs work on the main thread; what it posts can be removed all at once.
 */
public interface HandlerHost {

    default boolean post(Runnable runnable) {
        return HandlerUtil.post(this, runnable);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayed(this, runnable, delayMillis);
    }

    default boolean postDelayedOnMain(Runnable runnable, long delayMillis) {
        return HandlerUtil.postDelayedOnMain(this, runnable, delayMillis);
    }

    default void removeAllCallbacks() {
        HandlerUtil.removeAllCallbacks(this);
    }
}
