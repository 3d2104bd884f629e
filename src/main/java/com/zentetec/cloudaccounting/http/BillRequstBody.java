package com.zentetec.cloudaccounting.http;

/**
 * Body of every call to the sync server: data is the payload already turned into JSON text, with
 * the common header fields beside it.
 */
public class BillRequstBody {
    private String data;
    private String deviceTag;
    private String token;
    private String userId;
    private String lg;
    private String ver;

    public BillRequstBody(String data) {
        this.data = data;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
