/*
 * Parses a login-state reply and exposes its user key, token, expiry time and user name through
 * getters; it declares no database columns.
 */
package com.zalveno.appbase.prj.upm.model;

import org.json.JSONObject;

public class CheckLoginStateData extends ModelBase {
    private String expireTime = "";
    private String userKey = "";
    private String token = "";
    /**
     * Unlike the other fields this starts as null, so getUserName returns null until a successful
     * parse; after one, an absent key yields an empty string.
     */
    private String userName;
    
    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            json.optString("account");
            json.optInt("accountType");
            userKey = json.optString("userKey");
            token = json.optString("token");
            expireTime = json.optString("expireTime");
            userName = json.optString("userName");
            return true;
        }
        return false;
    }
    
    public String getExpireTime(){
        return expireTime;
    }
    
    public String getToken(){
        return token;
    }
    
    public String getUserKey(){
        return userKey;
    }
    
    public String getUserName(){
        return userName;
    }
}
