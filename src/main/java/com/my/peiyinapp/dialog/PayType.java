package com.my.peiyinapp.dialog;

/**
 * What a pay page is opened for.
 */
public enum PayType {
    COIN_PAY
}
