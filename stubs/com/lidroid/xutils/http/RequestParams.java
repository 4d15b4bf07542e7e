// Stand-in for xUtils 2 (com.lidroid.xutils, not served on Maven Central):
// request parameters (none are read by this stand-in).
package com.lidroid.xutils.http;

/** Extra request parameters; downloads here take none. */
public class RequestParams {
}
