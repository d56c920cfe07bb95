/*
 * Holds one page of the article list as fastjson fills it through the setters, one RecordsBean per
 * entry in records, with total kept as received. Both classes implement Serializable with a fixed
 * serialVersionUID of 1L, so a page or a single record can go through Java serialization as long
 * as the field set stays compatible.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表, one page (filled by fastjson)
 **/

public class ArticleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until the setter runs, for example when the response has no records field, so readers
     * should check before iterating.
     */
    private List<RecordsBean> records;
    private int total;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ArticleBean{" +
                "records=" + records +
                ", total=" + total +
                '}';
    }

    /**
     * One article entry; the nested class is static, so a record can be created and serialized
     * without an enclosing ArticleBean.
     */
    public static class RecordsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String createUser;
        private String title;
        private String preview;
        private String avatar;
        private int type; // 1 = 视频
        private String link;

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * preview and avatar are left out of this text.
         */
        @Override
        public String toString() {
            return "RecordsBean{" +
                    "createUser='" + createUser + '\'' +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", link='" + link + '\'' +
                    '}';
        }
    }
}
