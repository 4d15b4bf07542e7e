package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Anchor list reply: the anchors, each with its detail and samples (cmd 1101 and the real-person
 * anchors), and the real-person samples (cmd 1084).
 */
public class AnchorDetails {

    private List<AnchorsBean> anchors;
    private List<RealSampleInfo> samples;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    public List<RealSampleInfo> getSamples() {
        return samples;
    }

    /** One anchor of the list; the same shape as {@link AnchorDetail}. */
    public static class AnchorsBean extends AnchorDetail {
    }
}
