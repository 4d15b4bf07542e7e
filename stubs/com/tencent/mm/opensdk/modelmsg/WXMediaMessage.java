// Stand-in for WeChat OpenSDK's WXMediaMessage (not served on Maven Central).
package com.tencent.mm.opensdk.modelmsg;

/**
 * A message to share to WeChat.
 */
public class WXMediaMessage {

    /** The content of a message. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public String mediaTagName;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
