// Stand-in for Umeng's OnGetOaidListener (not served on Maven Central).
package com.umeng.commonsdk.listener;

/**
 * Receives the device's OAID (empty when the device has none).
 */
public interface OnGetOaidListener {

    void onGetOaid(String oaid);
}
