// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served on Maven Central; the real one
// plays through native ijkplayer): the global scaling mode.
package com.shuyu.gsyvideoplayer.utils;

/** How every player scales its picture. */
public class GSYVideoType {
    /** The video's own aspect ratio. */
    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int showType = SCREEN_TYPE_DEFAULT;

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }
}
