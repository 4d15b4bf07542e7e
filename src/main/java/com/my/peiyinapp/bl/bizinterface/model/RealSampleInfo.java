package com.my.peiyinapp.bl.bizinterface.model;

import java.io.Serializable;

/**
 * A real-person dubbing sample: its anchor, type, demo audio and price table.
 */
public class RealSampleInfo implements Serializable {
    public String id;
    public String type;
    public String anchorname;
    public String name;
    public String icon;
    public String sampleurl;
    public String price;
}
