/*
 * Holds the user profile that fastjson fills through the setters: nickname, avatar address and
 * phone number, each null until set. toString prints all three fields, phone included, so logging
 * it exposes the number.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * 用户信息 (filled by fastjson)
 **/

public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String nickname;
    private String avatar;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
