// Stand-in for Alibaba NUI's KwsResult (not served on Maven Central).
package com.alibaba.idst.nui;

/**
 * A keyword-spotting result (never produced here).
 */
public class KwsResult {
}
