package com.my.peiyinapp.payment.base;

/**
 * A holder of data loaded from the server that can be told to load it again.
 */
public abstract class BaseDataManager {

    /** Reloads the data; msg says which part (its meaning is up to the manager). */
    public abstract void onRefresh(String msg);
}
