// Stand-in for WeChat OpenSDK's WXFileObject (not served on Maven Central).
package com.tencent.mm.opensdk.modelmsg;

/**
 * A file to share to WeChat.
 */
public class WXFileObject implements WXMediaMessage.IMediaObject {

    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
