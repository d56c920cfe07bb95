/*
 * Describes one chosen query period as an immutable value: the constructor sets all four fields
 * once and only getters follow. A caller builds it with the period's start and end in
 * milliseconds, its type key and the label to display, and later code reads them back unchanged.
 */
package com.dg.eyecare.bean;

import java.io.Serializable;

/**
 * 查询时间段: start and end in ms, type (day/week/month) and the text shown for it
 **/

public class ChooseTimeBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Final fields mean a different period needs a new instance; nothing checks that endTime is
     * after startTime.
     */
    private final long startTime;
    private final long endTime;
    private final String type;
    private final String showTimeStr;

    public ChooseTimeBean(long startTime, long endTime, String type, String showTimeStr) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.showTimeStr = showTimeStr;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getShowTimeStr() {
        return showTimeStr;
    }

    @Override
    public String toString() {
        return "ChooseTimeBean{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", type='" + type + '\'' +
                ", showTimeStr='" + showTimeStr + '\'' +
                '}';
    }
}
