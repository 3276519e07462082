/*
 * Field holder that fastjson serializes into one event's JSON; the field names become the JSON
 * keys, and fields left null are left out by fastjson's default settings, so each builder sends
 * only what it sets.
 */
package com.sf.gather.model.json;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Message {

    public String app_id = null;
    public String app_key=null;
    public String platform=null;
    public String uid=null;
    public String sec_uid=null;
    public String login_type=null;
    public String device_id = null;
    public long time=0;
    public String event_id=null;
    public String type=null;
    public String page_url=null;
    public String page_name=null;
    public String page_ref=null;
    public String app_v=null;
    public String sdk=null;
    public String sdk_v=null;
    public String manu = null;
    public String model=null;
    public String os = null;
    public String os_v=null;
    public Integer s_h=null;
    public Integer s_w=null;
    public String carrier=null;
    public String net_type=null;
    public Double longitude=null;
    public Double latitude=null;
    /**
     * Private but serialized through getProperties; stays null unless setProperties receives a
     * map.
     */
    private Map<String,String> properties = null;
    public String error_log=null;
    public String error_level=null;

    /**
     * Copies the map and keeps only entries whose key and value are both non-empty; a null
     * argument clears properties, while a map whose entries are all dropped yields an empty map.
     */
    public void setProperties(Map<String, String> properties) {
        if(properties != null) {
            this.properties = new HashMap<String, String>();
            for(Map.Entry<String, String> e : properties.entrySet()){
                if(!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    this.properties.put(e.getKey(), e.getValue());
                }
            }
        } else {
            this.properties = null;
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
