/*
 * Gson model for an ads response: a status code and message, plus the "info" array parsed into a
 * list of Info entries that each describe one app by id, package name, name, icon and two further
 * fields.
 */
package com.britetec.mp3player.musicplayer.Object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdsData {
    @SerializedName("status_code")
    public String status_code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("info")
    public List<Info> adsList;

    /**
     * Every field is a String, so any numeric or time value arrives as text for the caller to
     * parse.
     */
    public class Info {
        @SerializedName("app_id")
        public String app_id;
        @SerializedName("app_package_name")
        public String app_package_name;
        @SerializedName("app_name")
        public String app_name;
        @SerializedName("app_send")
        public String app_send;
        @SerializedName("app_created")
        public String app_created;
        @SerializedName("app_icon")
        public String app_icon;


    }
}
