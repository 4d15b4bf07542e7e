package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Reply of the points records request (cmd 10093).
 */
public class UseHistoryRsp {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The page of records. */
    public static class DataBean {
        private List<Record> records;

        public List<Record> getRecords() {
            return records;
        }
    }
}
