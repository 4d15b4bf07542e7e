// Stand-in for the Aliyun player's AliPlayerFactory (com.aliyun.player, not served on Maven
// Central).
package com.aliyun.player;

import android.content.Context;

/**
 * Makes players.
 */
public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new AliPlayer();
    }
}
