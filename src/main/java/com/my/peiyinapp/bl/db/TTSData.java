package com.my.peiyinapp.bl.db;

import com.my.peiyinapp.bl.common.StoragePaths;

import java.io.Serializable;

/**
 * One dubbing work: its text, voice and mix settings, local files and cloud ids. Stored by
 * {@link TtsDbHelper} and passed between screens as a Serializable extra.
 */
public class TTSData implements Serializable {

    /** Local row id; 0 until the work is stored. */
    public int ID;
    /** Cloud work id (share cmd 2001); 0 until uploaded. */
    public int uploadId;
    public int type;
    public int fee;
    public int coins;
    public int textLength;
    public int loopTime;
    public int textInterval;
    public int beforeTextTime;
    public int afterTextTime;
    public int mBgmContinue;
    public int volDec;
    public int status;
    public int ischeck;
    public int checkstatus;
    public long duration;
    public boolean isVip;
    public boolean mp3Purchased;
    public boolean isCash;

    public String text;
    public String title;
    public String desc;
    public String time;
    public String filetime;
    public String voiceName = "";
    public String voiceId;
    public String anchorid;
    public String anchordegree;
    public String anchorstyle;
    public String anchorVolume;
    public String anchorImgUrl;
    public String language;
    public String speed;
    public String authorid;
    public String rawPcmFileName;
    public String mixPcmFileName;
    public String mixOldFileName;
    public String lrcFileName;
    public String orglrcFileName;
    public String mp3worksName;
    public String loaclfilepath;
    public String ossMp3Url;
    public String ossLrcUrl;
    public String shareUrl;
    public String iconurl;
    public String aigc;
    public String bgMusicName;
    public String musicurl;
    public String musicStartTime;
    public String musicEndTime;
    public String musicVolumeRatio;
    public String textVolumeRatio;
    public String totaltime;
    public String orderId;

    /** Path of the exported work in the works folder. */
    public String getMp3worksPath() {
        return StoragePaths.getWorksDir() + mp3worksName;
    }

    public long getDuration() {
        return duration;
    }

    public long getDurationLong() {
        return duration;
    }
}
