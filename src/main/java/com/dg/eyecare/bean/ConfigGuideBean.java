/*
 * Carries the network-setup guide's picture and video addresses as two plain strings that fastjson
 * sets through the setters; either stays null when the response lacks it.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * 配网引导: picture and video url (filled by fastjson)
 **/

public class ConfigGuideBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String picture;
    private String url;

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ConfigGuideBean{" +
                "picture='" + picture + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
