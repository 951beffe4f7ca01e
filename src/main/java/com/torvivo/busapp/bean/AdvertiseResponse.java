/*
 * Gson model of an ad list reply; SerializedName maps the upper-case wire keys onto the fields.
 */
package com.torvivo.busapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The BODY of the ad/list reply: the ads of a screen position.
 */
public class AdvertiseResponse {
    /**
     * Null when the reply has no AD_LIST, because Gson leaves absent fields null.
     */
    @SerializedName("AD_LIST")
    private List<AdBean> adList;

    public List<AdBean> getAdList() {
        return adList;
    }

    /**
     * One ad: its image, the page it opens, and the days it runs ("yyyy-MM-dd", empty for no
     * bound).
     */
    public static class AdBean {
        @SerializedName("PIC_URL")
        private String picUrl;
        @SerializedName("PIC_GOTO")
        private String picGoTo;
        /**
         * The dates are kept as raw text; nothing here parses them or checks a range.
         */
        @SerializedName("START_TIME")
        private String startTime;
        @SerializedName("END_TIME")
        private String endTime;

        public String getPicUrl() {
            return picUrl;
        }

        public String getPicGoTo() {
            return picGoTo;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
