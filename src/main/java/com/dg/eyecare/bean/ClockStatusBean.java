/*
 * Holds one timer switch setting: an hour and minute, whether it counts down, whether it repeats,
 * an execution type and a countdown time, plus the raw string it was built from. Instances
 * implement Serializable, so the whole setting can be written and read with Java serialization.
 * Each field has a plain getter and setter, and none of them check ranges.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * 定时开关
 **/

public class ClockStatusBean implements Serializable {
    /**
     * Fixed serialization id. If it changes, instances serialized under the old id fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8190625401536847307L;
    private String originData; // 原始数据
    private int hour; // 小时
    private int minute; // 分钟
    private boolean isCountdownClock; // 是否为倒计时闹钟
    private boolean isRepeat; // 是否重复
    private int executionType;
    private int countdownClockTime;

    public ClockStatusBean() {
    }

    /**
     * Builds a setting without its raw source. originData stays null, so toString prints
     * originData='null'.
     */
    public ClockStatusBean(int hour, int minute, boolean isCountdownClock, boolean isRepeat, int executionType, int countdownClockTime) {
        this.hour = hour;
        this.minute = minute;
        this.isCountdownClock = isCountdownClock;
        this.isRepeat = isRepeat;
        this.executionType = executionType;
        this.countdownClockTime = countdownClockTime;
    }

    /**
     * Same as the six-argument constructor, but it also keeps the raw source string the values
     * came from.
     */
    public ClockStatusBean(String originData, int hour, int minute, boolean isCountdownClock, boolean isRepeat, int executionType, int countdownClockTime) {
        this.originData = originData;
        this.hour = hour;
        this.minute = minute;
        this.isCountdownClock = isCountdownClock;
        this.isRepeat = isRepeat;
        this.executionType = executionType;
        this.countdownClockTime = countdownClockTime;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isCountdownClock() {
        return isCountdownClock;
    }

    /**
     * The field carries an is prefix while the accessor pair is
     * isCountdownClock/setCountdownClock, so property-based code sees the name countdownClock.
     */
    public void setCountdownClock(boolean countdownClock) {
        isCountdownClock = countdownClock;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    /**
     * The same naming applies here: the field is isRepeat and the accessors are
     * isRepeat/setRepeat.
     */
    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public int getExecutionType() {
        return executionType;
    }

    public void setExecutionType(int executionType) {
        this.executionType = executionType;
    }

    public int getCountdownClockTime() {
        return countdownClockTime;
    }

    public void setCountdownClockTime(int countdownClockTime) {
        this.countdownClockTime = countdownClockTime;
    }

    @Override
    public String toString() {
        // Lists every field for logging. Unset strings print as the text null instead of failing.
        return "ClockStatusBean{" +
                "originData='" + originData + '\'' +
                ", hour=" + hour +
                ", minute=" + minute +
                ", isCountdownClock=" + isCountdownClock +
                ", isRepeat=" + isRepeat +
                ", executionType='" + executionType + '\'' +
                ", countdownClockTime=" + countdownClockTime +
                '}';
    }
}
