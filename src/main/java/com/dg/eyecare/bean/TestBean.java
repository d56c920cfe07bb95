/*
 * Bundles a long time value, a message, a clock string, two flags and four counts into one
 * Serializable object. The fields keep underscore and upper-case names, and the accessors follow
 * them (isAlarm_switch, getUSER_time). Code that maps by field name therefore sees exactly those
 * names.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * des: 仅测试使用
 **/

public class TestBean implements Serializable {
    /**
     * Fixed serialization id. Changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = -1355971950603969725L;

    /**
     * The only long field. All the other numbers are int.
     */
    private long time;
    private String message;
    private String clock;
    private boolean alarm_switch;
    private boolean PWR;
    private int space;
    private int battery_percentage;
    private int head_count;
    private int USER_time;

    /**
     * Leaves the strings null, the flags false and the numbers 0.
     */
    public TestBean() {
    }

    /**
     * Nine positional arguments, including four ints in a row. A mixed-up order at a call site
     * still compiles.
     */
    public TestBean(long time, String message, String clock, boolean alarm_switch, boolean PWR, int space, int battery_percentage, int head_count, int USER_time) {
        this.time = time;
        this.message = message;
        this.clock = clock;
        this.alarm_switch = alarm_switch;
        this.PWR = PWR;
        this.space = space;
        this.battery_percentage = battery_percentage;
        this.head_count = head_count;
        this.USER_time = USER_time;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public boolean isAlarm_switch() {
        return alarm_switch;
    }

    public void setAlarm_switch(boolean alarm_switch) {
        this.alarm_switch = alarm_switch;
    }

    public boolean isPWR() {
        return PWR;
    }

    public void setPWR(boolean PWR) {
        this.PWR = PWR;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getBattery_percentage() {
        return battery_percentage;
    }

    public void setBattery_percentage(int battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    public int getHead_count() {
        return head_count;
    }

    public void setHead_count(int head_count) {
        this.head_count = head_count;
    }

    public int getUSER_time() {
        return USER_time;
    }

    public void setUSER_time(int USER_time) {
        this.USER_time = USER_time;
    }

    @Override
    public String toString() {
        // Lists every field. Null strings print as 'null'.
        return "TestBean{" +
                "time=" + time +
                ", message='" + message + '\'' +
                ", clock='" + clock + '\'' +
                ", alarm_switch=" + alarm_switch +
                ", PWR=" + PWR +
                ", space=" + space +
                ", battery_percentage=" + battery_percentage +
                ", head_count=" + head_count +
                ", USER_time=" + USER_time +
                '}';
    }
}
