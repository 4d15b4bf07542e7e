package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Reply of the link parser (cmd 1108): the media address found in a shared link.
 */
public class VideoParseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The parsed media. */
    public static class DataBean {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }
    }
}
