package com.my.peiyinapp.bl.bizinterface.model;

/**
 * One entry of the personal-information records: what was collected and when (time, content,
 * timestamp), or a row of the personal-information list (objective, scene, count, key).
 */
public class PersonalInfo {
    public String time;
    public String content;
    public String timestamp;

    public String objective;
    public String scene;
    public String collectNum;
    public String look;
    public String key;
}
