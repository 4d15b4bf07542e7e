/*
 * Sound-effect record that Gson maps by the names in SerializedName and that Android can pass
 * through a Parcel. getUrlPath builds the playable address from fenlei and urlname. writeToParcel
 * and both read paths, the protected constructor and readFromParcel, must handle fields in one
 * fixed order: id, soundname, urlname, fenlei, duration. Changing that order on one side only
 * would shift every later value.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SoundEffectBean implements Parcelable {
    /**
     * Android uses this to rebuild beans from a Parcel, going through the protected constructor so
     * reads follow the same order as writeToParcel.
     */
    public static final Parcelable.Creator<SoundEffectBean> CREATOR = new Parcelable.Creator<SoundEffectBean>() {
        @Override
        public SoundEffectBean createFromParcel(Parcel source) {
            return new SoundEffectBean(source);
        }

        @Override
        public SoundEffectBean[] newArray(int size) {
            return new SoundEffectBean[size];
        }
    };

    /**
     * The JSON key is given explicitly, so renaming the Java field does not change which key Gson
     * reads.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("soundname")
    private String soundname;
    @SerializedName("urlname")
    private String urlname;
    @SerializedName("fenlei")
    private String fenlei;
    @SerializedName("duration")
    private int duration;

    /**
     * No-argument constructor for building the bean field by field through setters.
     */
    public SoundEffectBean() {

    }


    /**
     * Concatenates assetsUrl, "/voice/", fenlei, a slash, urlname and ".mp3"; with fenlei "rain"
     * and urlname "drop1" the result ends in "/voice/rain/drop1.mp3". A null field appears as the
     * text null.
     */
    public String getUrlPath() {
        return com.my.peiyinapp.network.crypto.ApiParams.assetsUrl + "/voice/"
                + fenlei + "/" + urlname + ".mp3";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public String getFenlei() {
        return fenlei;
    }

    public int getId() {
        return id;
    }

    public String getSoundname() {
        return soundname;
    }

    public String getUrlname() {
        return urlname;
    }

    /**
     * Overwrites this bean from the parcel in the same order writeToParcel uses, so it can refill
     * an existing object.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.soundname = source.readString();
        this.urlname = source.readString();
        this.fenlei = source.readString();
        this.duration = source.readInt();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFenlei(String fenlei) {
        this.fenlei = fenlei;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSoundname(String soundname) {
        this.soundname = soundname;
    }

    public void setUrlname(String urlname) {
        this.urlname = urlname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.soundname);
        dest.writeString(this.urlname);
        dest.writeString(this.fenlei);
        dest.writeInt(this.duration);
    }

    /**
     * Reads the five fields in write order; used by CREATOR.
     */
    protected SoundEffectBean(Parcel in) {
        this.id = in.readInt();
        this.soundname = in.readString();
        this.urlname = in.readString();
        this.fenlei = in.readString();
        this.duration = in.readInt();
    }
}
