/*
 * Describes one content item: an id and type, a detail page URL and title, a video URL, content
 * and user icon locations, and a title and description. All nine fields are Strings held exactly
 * as given, with no parsing or validation. The class is Serializable, so an item can travel as one
 * object.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

public class DetailBean implements Serializable {
    /**
     * Fixed serialization id. Changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 4592787350080090994L;

    private String id;
    private String type;
    private String detailPageUrl;
    private String detailPageTitle;
    private String videoUrl;
    private String contentIcon;
    private String title;
    private String desc;
    private String userIcon;

    /**
     * The no-argument form leaves every field null, for code that fills the item through setters.
     */
    public DetailBean() {
    }

    /**
     * Arguments follow the field order. Because all nine are Strings, swapping two at a call site
     * still compiles and silently stores values in the wrong fields.
     */
    public DetailBean(String id, String type, String detailPageUrl, String detailPageTitle, String videoUrl, String contentIcon, String title, String desc, String userIcon) {
        this.id = id;
        this.type = type;
        this.detailPageUrl = detailPageUrl;
        this.detailPageTitle = detailPageTitle;
        this.videoUrl = videoUrl;
        this.contentIcon = contentIcon;
        this.title = title;
        this.desc = desc;
        this.userIcon = userIcon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetailPageUrl() {
        return detailPageUrl;
    }

    public void setDetailPageUrl(String detailPageUrl) {
        this.detailPageUrl = detailPageUrl;
    }

    public String getDetailPageTitle() {
        return detailPageTitle;
    }

    public void setDetailPageTitle(String detailPageTitle) {
        this.detailPageTitle = detailPageTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContentIcon() {
        return contentIcon;
    }

    public void setContentIcon(String contentIcon) {
        this.contentIcon = contentIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null' and an empty one
        // as ''.
        return "DetailBean{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", detailPageUrl='" + detailPageUrl + '\'' +
                ", detailPageTitle='" + detailPageTitle + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", contentIcon='" + contentIcon + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", userIcon='" + userIcon + '\'' +
                '}';
    }
}
