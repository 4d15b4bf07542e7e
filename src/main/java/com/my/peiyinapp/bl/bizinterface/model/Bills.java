package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Invitation and commission records (cmd 1054 GetInviteRecord).
 */
public class Bills {

    private List<HistoryBean> history;

    public List<HistoryBean> getHistory() {
        return history;
    }

    /** One record: the agent level, the commission and its time. */
    public static class HistoryBean {
        private String lvl;
        private String fee;
        private String time;

        public String getLvl() {
            return lvl;
        }

        public String getFee() {
            return fee;
        }

        public String getTime() {
            return time;
        }
    }
}
