/*
 * Pairs a category type key with an int background image reference; both are final and set only by
 * the constructor, so an entry cannot change after creation.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * 知识/训练分类: type key and background image
 **/

public class KnowledgeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String type;
    private final int bg;

    public KnowledgeBean(String type, int bg) {
        this.type = type;
        this.bg = bg;
    }

    public String getType() {
        return type;
    }

    public int getBg() {
        return bg;
    }

    @Override
    public String toString() {
        return "KnowledgeBean{" +
                "type='" + type + '\'' +
                ", bg=" + bg +
                '}';
    }
}
