// Stand-in for the Aliyun player's UrlSource (com.aliyun.player, not served on Maven Central).
package com.aliyun.player.source;

/**
 * A file path or URL to play.
 */
public class UrlSource {

    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
