// Stand-in for the Aliyun player's InfoCode (com.aliyun.player, not served on Maven Central).
package com.aliyun.player.bean;

/**
 * Kinds of player information.
 */
public enum InfoCode {
    /** The extra value is the playback position in milliseconds. */
    CurrentPosition
}
