// Stand-in for the Tuya IoT SDK (not served): the signed-in cloud user.
package com.tuya.smart.android.user.bean;

public class User {
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + "}";
    }
}
