/*
 * Pairs a type key with a title, a title logo and a content logo, all Strings. Unlike the other
 * beans here, it does not implement Serializable. Its only constructor takes all four values,
 * though setters can change them later.
 */
package com.dg.eyecare.bean;

public class KnowledgeTypeBean {

    private String type;
    private String titleLogo;
    private String title;
    private String contentLogo;


    /**
     * There is no no-argument constructor, so code that creates instances through one by
     * reflection cannot build this class.
     */
    public KnowledgeTypeBean(String type, String titleLogo, String title, String contentLogo) {
        this.type = type;
        this.titleLogo = titleLogo;
        this.title = title;
        this.contentLogo = contentLogo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitleLogo() {
        return titleLogo;
    }

    public void setTitleLogo(String titleLogo) {
        this.titleLogo = titleLogo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentLogo() {
        return contentLogo;
    }

    public void setContentLogo(String contentLogo) {
        this.contentLogo = contentLogo;
    }

    @Override
    public String toString() {
        return "KnowledgeTypeBean{" +
                "type='" + type + '\'' +
                ", titleLogo='" + titleLogo + '\'' +
                ", title='" + title + '\'' +
                ", contentLogo='" + contentLogo + '\'' +
                '}';
    }
}
