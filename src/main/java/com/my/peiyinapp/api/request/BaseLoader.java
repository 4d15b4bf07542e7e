/*
 * Base for the request helpers here, holding the Android Context their constructors set.
 */
package com.my.peiyinapp.api.request;

import android.content.Context;

public class BaseLoader {
    public Context context;
}
