package com.my.peiyinapp.bl.rxbus;

/**
 * Event on the RxBus tag "music" between the player screens and {@link PlayerService}: a play
 * request (paths, remote url, start position) or a player report (position, duration).
 */
public class PlayMusicEvent {

    public String type;
    public String action;
    public int position;
    public int duration;
    public String mixPcmPath;
    public String rawPcmPath;
    public String originPath;
    public String remoteUrl;
    public String uploadId;
    public int playType;
    public boolean isMix;
    public boolean loop;

    public PlayMusicEvent(String type) {
        this.type = type;
        this.action = type;
    }
}
