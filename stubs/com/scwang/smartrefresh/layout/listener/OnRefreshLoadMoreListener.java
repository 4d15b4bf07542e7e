// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served on Maven Central):
// both listeners in one.
package com.scwang.smartrefresh.layout.listener;

/** Told of both refresh and load-more. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
