package com.my.peiyinapp.util;

import com.my.peiyinapp.handler.HandlerUtil;

/**
 * A screen whose content is drawn under a transparent status bar.
 */
public interface StatusBarHost {

    default void setStatusBar() {
        HandlerUtil.setStatusBar(this);
    }
}
