package com.prileren.android.tsport3.presentation.model;

public class MessageInfo {

    /**
     * "qq"
     * "wechat"
     * "weibo"
     * "alipay"
     * "mail"
     * "call"
     * "missed"
     * "contact"
     * "message"
     * "taobao"
     * "whatsapp"
     * "facebook"
     * "twitter"
     * "linkedin"
     * "google+"
     * "line"
     * "dingding"
     */
    public String type;
    public String message;

    /**
     * Type should be one of the names listed on the field; it is stored as given without checking.
     */
    public MessageInfo(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
