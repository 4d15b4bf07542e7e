// Stand-in for Umeng share's UMWeb (not served on Maven Central): a link to share, with its title and description.
package com.umeng.socialize.media;

/**
 * A link to share.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }
}
