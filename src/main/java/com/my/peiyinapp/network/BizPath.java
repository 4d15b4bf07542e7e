/*
 * Fixed path segments for business endpoints; each constant keeps the string that getPath returns.
 */
package com.my.peiyinapp.network;

public enum BizPath {
    PRODUCT("/biz/product"),
    RIGHTS("/biz/rights"),
    BASE_API("/biz/base/api"),
    BASE("/biz/base");

    private final String path;

    BizPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
